/*
 * Starts the assignee selection screen for the ticket being edited, passing the ticket, its
 * parent, its type and its current assignee as extras; the result returns to the activity under
 * request code 60101, which ManagerUpdateClickListener also uses.
 */
package app.ticket.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

import app.util.SmartItUtils;
import app.util2.ViewStyler;

public class AssigneeUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public AssigneeUpdateClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        final Bundle data = new Bundle();
        IntentDataHelper.put(data, activity.ticketItem, "extraParams");
        data.putString("extraId", activity.ticketId);
        data.putString("extraType", activity.ticketType);
        data.putBoolean("extraIsNewTicket", activity.isNewTicket());
        data.putString("extraEditOperationType",
                "assignee");
        
        IntentDataHelper.put(data, activity.parentTicket, "parent_ticket_item");
        data.putString("parent_ticket_type", activity.parentTicketType);
        // ticketItem must not be null here, as getAssignee is called on it without a check.
        data.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(activity.ticketItem.getAssignee()));
        IntentDataHelper.put(data, activity.ticketItem.getAssignee(), "extraPerson");
        
        // The auto-assign flag is sent only once an edited copy of the ticket exists.
        if (activity.updatedTicket != null)
        {
            data.putBoolean("extraIsAutoAssign", activity.updatedTicket.isAutoAssign());
        }
        final Intent intent = new Intent(activity, AssigneeUpdateActivity.class);
        intent.putExtras(data);
        // A launch failure is caught and only logged when logging is enabled, so the tap does
        // nothing visible.
        try
        {
            activity.startActivityForResult(intent, 60101);
        }
        catch (Exception e)
        {
            if (SmartItUtils.loggingEnabled)
            {
                SmartItUtils.logger.error(EditTicketActivity.LOG_TAG + " error occurred while launching assigneed update activity ", e);
            }
        }
    }
}
