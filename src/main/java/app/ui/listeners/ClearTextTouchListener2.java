/*
 * Clears the location search text when a touch lands on the remove icon at the right edge of the
 * search field.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeLocationFragment;

public class ClearTextTouchListener2 implements View.OnTouchListener {

    public final ChangeLocationFragment fragment;

    public ClearTextTouchListener2(ChangeLocationFragment changeLocationFragment) {
        fragment = changeLocationFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With width 400, right padding 16 and icon width 48, any touch event with x above 336
        // clears the text; returning false lets the field still handle the touch.
        if (event.getX() > ChangeLocationFragment.getSearchEdit(fragment).getWidth() - ChangeLocationFragment.getSearchEdit(fragment).getPaddingRight() -
                ChangeLocationFragment.getRemoveIcon(fragment).getIntrinsicWidth()) {
            ChangeLocationFragment.getSearchEdit(fragment).setText("");
        }
        return false;
    }
}
