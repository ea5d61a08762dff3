/*
 * Stand-in (stubs/): the in-window notice ("crouton") that MessageToaster shows at the top of an
 * activity, with the members MessageToaster and RemoveClickListener use. CroutonManager shows it.
 */
package app.crouton;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

public class Crouton {

    public final Activity activity;
    public View view;
    /** Milliseconds the crouton stays up when it is not persistent. */
    public int duration;
    /** A persistent crouton stays until it is removed. */
    public boolean persistent;
    public Animation inAnimation;
    public Animation outAnimation;

    public Crouton(Activity activity) {
        this.activity = activity;
    }

    /** Display time and background of a kind of crouton. */
    public static class Style {
        public final int duration;
        public final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }
}
