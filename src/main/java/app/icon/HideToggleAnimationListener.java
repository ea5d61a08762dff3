/*
 * When an animation ends, sets the content view's visibility from the show flag: gone while
 * progress is shown, visible otherwise.
 */
package app.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zaldetra.myitsm.components.ProgressShowToggle;

public class HideToggleAnimationListener extends AnimatorListenerAdapter {

    // Provides a memory reference of the host component
    public final ProgressShowToggle toggle;

    /**
     * True sets the content view to GONE at animation end; false sets it to VISIBLE.
     */
    public final boolean show;

    public HideToggleAnimationListener(ProgressShowToggle toggle, boolean show) {
        this.toggle = toggle;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.toggle.contentView.setVisibility(this.show ? View.GONE : View.VISIBLE);
    }
}
