/*
 * Opens the status editor for the ticket, as a dialog tagged statusUpdate on tablets or as
 * TicketUpdateBaseActivity under request code 60301 on phones. Besides id and type, it sends the
 * loaded ticket, any locally edited copy and the custom attributes changed on the form.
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

import java.io.Serializable;

public class StatusUpdateClickListener implements View.OnClickListener
{
    public final EditTicketActivity activity;
    
    public StatusUpdateClickListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if(!activity.fragmentLaunched)
        {
            final Bundle data = new Bundle();
            data.putString("extraId", activity.ticketId);
            data.putString("extraType", activity.ticketType);
            // customModifiedAttributes is cast to Serializable, so its runtime type must implement
            // that interface or the cast throws ClassCastException; a null value passes the cast.
            data.putSerializable("custom_attributes", (Serializable) activity.customModifiedAttributes);

            TicketItem ticketDetails = activity.ticketItem;
            if (ticketDetails != null)
            {
                IntentDataHelper.put(data, ticketDetails, "extraParams");
            }
            
            // The edited copy goes under its own key, next to the loaded ticket under extraParams,
            // and is left out while updatedTicket is null.
            if(activity.updatedTicket != null)
                IntentDataHelper.put(data, activity.updatedTicket, "extraModifiedTicket");
            data.putBoolean("extraIsNewTicket", activity.isNewTicket());
            data.putString("extraEditOperationType", "status");
            
            if(activity.isTablet)
            {
                DialogFragment dialog = TicketUpdateBaseActivity.createFragment(data);
                // fragmentLaunched is raised only when createFragment returned a dialog.
                if(dialog != null)
                {
                    dialog.setArguments(data);
                    dialog.show(activity.getFragmentManager(), "statusUpdate");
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
