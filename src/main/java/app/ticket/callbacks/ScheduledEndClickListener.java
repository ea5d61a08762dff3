/*
 * Opens the date picker for the ticket's scheduled end date, starting from the current end of the
 * activity's scheduled date range.
 */
package app.ticket.callbacks;

import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.util.DateUtil;

public class ScheduledEndClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public ScheduledEndClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        // The shared fragmentLaunched flag stops a repeated tap from opening a second picker; it
        // is raised after the request.
        if (!activity.fragmentLaunched)
        {
            activity.clearFieldError(activity.scheduledEndValueView);
            DateRange.Edge edge = DateRange.Edge.END;
            activity.showDatePicker(activity.scheduledDateRange.getEndDate(), DateUtil.DateType.SCHEDULED_END);
            activity.fragmentLaunched = true;
        }
    }
}
