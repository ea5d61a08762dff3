/*
 * Opens the contact editor for the ticket, as a dialog on tablets or as TicketUpdateBaseActivity
 * under request code 60301 on phones. When a ticket is loaded, its current contact and its
 * customer's company name go along.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

public class ContactUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public ContactUpdateClickListener(EditTicketActivity activity)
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
            TicketItem ticketDetails = activity.ticketItem;
            // With no ticketItem, only the id, type, new-ticket flag and operation type are sent.
            if (ticketDetails != null)
            {
                IntentDataHelper.put(data, ticketDetails.getContact(),
                        "extraCustomer");
            
                // The company comes from the customer, not the contact, and is stored as a name
                // string under extraCustomerCompany, whereas CompanyUpdateClickListener stores a
                // Company object under that key.
                if (activity.ticketItem.getCustomer() != null && activity.ticketItem.getCustomer().getCompany() != null)
                {
                    data.putSerializable("extraCustomerCompany",
                            activity.ticketItem.getCustomer().getCompany().getName());
                }
            }
            data.putBoolean("extraIsNewTicket", activity.isNewTicket());
            data.putString("extraEditOperationType", "contact");
            if (activity.isTablet)
            {
                DialogFragment dialog = TicketUpdateBaseActivity.createFragment(data);
                // fragmentLaunched is raised only when a dialog was actually shown, so a null
                // fragment leaves taps enabled.
                if (dialog != null)
                {
                    dialog.setArguments(data);
                    dialog.show(activity.getFragmentManager(), PersonUpdateFragment.TAG);
                    activity.fragmentLaunched = true;
                }
            }
            else
            {
                // Phones get a full activity; its result arrives through the activity's
                // onActivityResult with code 60301, which the other update listeners share.
                final Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
                intent.putExtras(data);
                activity.startActivityForResult(intent, 60301);
            }
        }
    }
}
