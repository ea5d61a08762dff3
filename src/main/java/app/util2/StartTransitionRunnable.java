/*
 * Flashes a TransitionDrawable: it runs the forward transition over 333 ms, then posts the reverse
 * on the view 333 ms later, when the forward half has finished.
 */
package app.util2;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;

public final class StartTransitionRunnable implements Runnable {
    public final TransitionDrawable drawable;
    public final View view;

    public StartTransitionRunnable(TransitionDrawable drawable, View view) {
        this.drawable = drawable;
        this.view = view;
    }

    @Override
    public void run() {
        drawable.startTransition(333);
        view
                .postDelayed(new ReverseTransitionRunnable(this), 333L);
    }
}
