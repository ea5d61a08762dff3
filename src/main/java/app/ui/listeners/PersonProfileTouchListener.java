/*
 * Shared stateless touch listener that passes every touch to
 * PersonProfileEditFragment.requestFocusOnTouch and returns false, so the touch is not consumed
 * and the view still handles it.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public final class PersonProfileTouchListener implements View.OnTouchListener {

    /*----------Member variables----------*/
    public static final PersonProfileTouchListener instance = new PersonProfileTouchListener();

    private PersonProfileTouchListener() {}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PersonProfileEditFragment.requestFocusOnTouch(v, event);
        return false;
    }

}
