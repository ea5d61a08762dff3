/*
 * Starts the same assignee selection screen with extraEditOperationType set to manager, passing
 * the ticket's current manager as the selected person; the result returns under request code
 * 60101.
 */
package app.ticket.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

import app.util2.ViewStyler;

public class ManagerUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public ManagerUpdateClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        final Bundle data = new Bundle();
        data.putString("extraId", activity.ticketId);
        data.putString("extraType", activity.ticketType);
        IntentDataHelper.put(data, activity.ticketItem, "extraParams");
        data.putBoolean("extraIsNewTicket", activity.isNewTicket());
        data.putString("extraEditOperationType",
                "manager");
        
        // ticketItem is dereferenced without a check, so it must be loaded before this listener
        // runs.
        IntentDataHelper.put(data, activity.ticketItem.getManager(), "extraPerson");
        // extraIsAssignToMe tells the screen whether the current manager is the current user.
        data.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(activity.ticketItem.getManager()));
        
        final Intent intent = new Intent(activity, AssigneeUpdateActivity.class);
        intent.putExtras(data);
        activity.startActivityForResult(intent, 60101);
    }
}
