/*
 * Opens the target-date picker for the problem being edited. The click is ignored while a fragment
 * is already launched.
 */
package app.ticket.callbacks;

import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.util.DateUtil;

public class TargetDateClickListener implements View.OnClickListener {

    public final EditProblemActivity activity;

    public TargetDateClickListener(EditProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fragmentLaunched) {
            return;
        }

        // The field's error is cleared first, so a stale validation message does not stay next to
        // the newly picked date.
        activity.clearFieldError(activity.targetDateView);
        activity.showDatePicker(activity.targetDate, DateUtil.DateType.TARGET);
    }
}
