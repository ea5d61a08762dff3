/*
 * Clears the support group search field and reloads the groups when a touch lands on the remove
 * icon at the end of the field.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.SupportGroupUpdateFragment;

public class ClearTextTouchListener3 implements View.OnTouchListener {
    public final SupportGroupUpdateFragment fragment;

    public ClearTextTouchListener3(SupportGroupUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The hit test uses only the x position. With a width of 400, right padding of 16 and icon
        // width of 48, touches with x above 336 count; returning false leaves the event to the
        // view's normal handling.
        if (event.getX() > SupportGroupUpdateFragment.getSearchInput(fragment).getWidth() - SupportGroupUpdateFragment.getSearchInput(fragment).getPaddingRight() - SupportGroupUpdateFragment.getRemoveIcon(fragment).getIntrinsicWidth()) {
            SupportGroupUpdateFragment.getSearchInput(fragment).setText("");
            SupportGroupUpdateFragment.reloadSupportGroups(fragment);
        }
        return false;
    }
}
