/*
 * Clears the visibility-group search field when a touch lands on the clear icon at the field's end
 * edge. It then resets the customer name from the customer company, or to an empty string when
 * there is none.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;

public class VisibilityGroupClearTouchListener implements View.OnTouchListener {

    public final AddVisibilityGroupActivity activity;

    public VisibilityGroupClearTouchListener(AddVisibilityGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // touch on the clear icon at the end of the search field
        if (motionEvent.getX() > (AddVisibilityGroupActivity.getSearchEdit(activity).getWidth()
                - AddVisibilityGroupActivity.getSearchEdit(activity).getPaddingRight()
                - AddVisibilityGroupActivity.getClearIcon(activity).getIntrinsicWidth())) {
            // For example, a 600 px field with 20 px of end padding and a 48 px icon treats a
            // touch at x above 532 as a hit; every motion event action is checked.
            AddVisibilityGroupActivity.getSearchEdit(activity).setText("");
            AddVisibilityGroupActivity.setCustomerName(activity,
                    AddVisibilityGroupActivity.getCustomerCompany(activity) != null
                            ? AddVisibilityGroupActivity.getCustomerCompany(activity).getName() : "");
        }

        // Returning false leaves the event unconsumed, so the field still handles the touch
        // itself.
        return false;
    }
}
