/*
 * Opens the date picker for the ticket's actual start date, starting from the current start of the
 * activity's actual date range.
 */
package app.ticket.callbacks;

import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.util.DateUtil;

public class ActualStartClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public ActualStartClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        // fragmentLaunched is shared by the activity's edit listeners, so no picker opens while
        // another one is marked open.
        if(!activity.fragmentLaunched)
        {
            activity.clearFieldError(activity.actualStartValueView);
            DateRange.Edge edge = DateRange.Edge.START;
            activity.showDatePicker(activity.actualDateRange.getStartDate(), DateUtil.DateType.ACTUAL_START);
            activity.fragmentLaunched = true;
        }
    }
}
