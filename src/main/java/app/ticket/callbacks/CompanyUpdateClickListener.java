/*
 * Opens the company picker for the ticket, as a dialog fragment on tablets or as a
 * TicketUpdateBaseActivity started under request code 60301 on phones. The company currently shown
 * in the company field is sent as the starting choice.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.model.Company;

public class CompanyUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public CompanyUpdateClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if (!activity.fragmentLaunched)
        {
            // Builds the current company from the field's text rather than from the ticket model,
            // so edits not yet saved are carried over.
            final Company customerCompany = new Company(activity.companyValueView.getText().toString());
            
            final Bundle data = new Bundle();
            // The same update screen serves priority, status, contact and customer edits; this key
            // is what differs between them.
            data.putString("extraType", activity.ticketType);
            data.putString("extraEditOperationType", "categoryCompany");
            data.putSerializable("extraCustomerCompany", customerCompany);
            
            if (activity.isTablet)
            {
                DialogFragment dialog = TicketUpdateBaseActivity.createFragment(data);
                if(dialog != null)
                {
                    dialog.setArguments(data);
                    dialog.show(activity.getFragmentManager(), "companyUpdate");
                }
                activity.fragmentLaunched = true;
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
