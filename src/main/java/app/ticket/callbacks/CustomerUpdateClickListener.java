/*
 * Opens the customer editor for the ticket, as a dialog on tablets or as TicketUpdateBaseActivity
 * under request code 60301 on phones. It sends the ticket's customer and that customer's company
 * name, plus the company chosen elsewhere on the form when there is one.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

public class CustomerUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public CustomerUpdateClickListener(EditTicketActivity activity)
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
            if (ticketDetails != null)
            {
                Person customer = ticketDetails.getCustomer();
                IntentDataHelper.put(data, customer, "extraCustomer");
                // extraCustomerCompany is written only for a known customer, and then holds null
                // if the customer has no company, unlike ContactUpdateClickListener, which omits
                // the key in that case.
                if (customer != null)
                {
                    Company customerCompany = customer.getCompany();
                    data.putSerializable("extraCustomerCompany",
                            customerCompany == null ? null : customerCompany.getName());
                }
                
            }
            data.putBoolean("extraIsNewTicket", activity.isNewTicket());
            data.putString("extraEditOperationType", "customer");
            
            // selectedCompany is sent by name under extraCompany, next to the customer's own
            // company, and is left out when it is null.
            if (activity.selectedCompany != null)
            {
                data.putString("extraCompany", activity.selectedCompany.getName());
            }
            if (activity.isTablet)
            {
                DialogFragment dialog = TicketUpdateBaseActivity.createFragment(data);
                // As in the contact listener, fragmentLaunched is set only after a dialog is
                // actually shown, and both listeners use PersonUpdateFragment.TAG as the fragment
                // tag.
                if (dialog != null)
                {
                    dialog.setArguments(data);
                    dialog.show(activity.getFragmentManager(), PersonUpdateFragment.TAG);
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
