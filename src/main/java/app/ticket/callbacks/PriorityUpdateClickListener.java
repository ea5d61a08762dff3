/*
 * Opens the priority editor for the ticket, as a dialog tagged priorityUpdate on tablets or as
 * TicketUpdateBaseActivity under request code 60301 on phones. When a ticket is loaded its
 * priority is sent, and incidents also send impact, urgency and the customer's company name.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;

public class PriorityUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public PriorityUpdateClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if (!activity.fragmentLaunched)
        {
            final Bundle data = new Bundle();
            data.putString("extraId", activity.ticketId);
            data.putString("extraType", activity.ticketType);
            data.putBoolean("extraIsNewTicket", activity.isNewTicket());
            data.putString("extraEditOperationType", "priority");
            if (activity.ticketItem != null)
            {
                // Only incidents carry impact and urgency; for any other type, such as a task,
                // just the priority is passed.
                if ("incident".equals(activity.ticketType))
                {
                    data.putString("extraImpact", activity.ticketItem.getImpact());
                    data.putString("extraUrgency", activity.ticketItem.getUrgency());

                    // The company name is null when either the customer or its company is missing,
                    // so the key is still present with a null value.
                    data.putString("extraCustomerCompany",
                            activity.ticketItem.getCustomer() != null && activity.ticketItem.getCustomer().getCompany() != null ? activity.ticketItem.getCustomer().getCompany().getName() : null);
                }
                data.putString("extraPriority", activity.ticketItem.getPriority());
            }
            if (activity.isTablet)
            {
                DialogFragment dialog = TicketUpdateBaseActivity.createFragment(data);
                if (dialog != null)
                {
                    dialog.setArguments(data);
                    dialog.show(activity.getFragmentManager(), "priorityUpdate");
                    // Set only when a dialog was shown, so a null fragment leaves the field
                    // clickable.
                    activity.fragmentLaunched = true;
                }
            }
            else
            {
                final Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
                intent.putExtras(data);
                activity.startActivityForResult(intent, 60301);
            }
        }
    }
}
