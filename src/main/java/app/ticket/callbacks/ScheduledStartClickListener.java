/*
 * Opens the date picker for the ticket's scheduled start date, starting from the current start of
 * the activity's scheduled date range.
 */
package app.ticket.callbacks;

import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.util.DateUtil;

public class ScheduledStartClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public ScheduledStartClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if(!activity.fragmentLaunched)
        {
            // Clears any error on the start field before the new pick, and the shared
            // fragmentLaunched flag blocks a second picker.
            activity.clearFieldError(activity.scheduledStartValueView);
            DateRange.Edge edge = DateRange.Edge.START;
            activity.showDatePicker(activity.scheduledDateRange.getStartDate(), DateUtil.DateType.SCHEDULED_START);
            activity.fragmentLaunched = true;
        }
    }
}
