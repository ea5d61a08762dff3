/*
 * When an animation ends, sets the progress view's visibility from the show flag.
 */
package app.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zaldetra.myitsm.components.ProgressShowToggle;

public class ShowToggleAnimationListener extends AnimatorListenerAdapter {

    // Provides a memory reference of the host component
    public final ProgressShowToggle toggle;

    /**
     * True leaves the progress view VISIBLE at animation end; false sets it to GONE.
     */
    public final boolean show;

    public ShowToggleAnimationListener(ProgressShowToggle toggle, boolean show) {
        this.toggle = toggle;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.toggle.progressView.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
