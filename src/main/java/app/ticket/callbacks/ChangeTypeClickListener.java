/*
 * Opens the service-type editor for the ticket shown in EditTicketActivity when its button is
 * clicked. It bundles the ticket id, type, current item and a fixed "changeServiceType" operation.
 * It then shows a dialog fragment on tablets, or starts TicketUpdateBaseActivity for a result on
 * other devices.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

public class ChangeTypeClickListener implements View.OnClickListener {
    public final EditTicketActivity activity;

    public ChangeTypeClickListener(EditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the activity has unsaved changes pending.
        if (activity.changesPending) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("extraId", activity.ticketId);
        extras.putString("extraType", activity.ticketType);

        if (activity.ticketItem != null) {
            IntentDataHelper.put(extras, activity.ticketItem, "extraParams");
        }

        extras.putBoolean("extraIsNewTicket", activity.isNewTicket());
        extras.putString("extraEditOperationType", "changeServiceType");

        if (activity.ticketItem != null) {
            // The current service type is passed only for incident tickets that have a loaded
            // item.
            if ("incident".equals(activity.ticketType)) {
                extras.putString("serviceType", activity.ticketItem.getServiceType());
            }
        }

        if (activity.isTablet) {
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
            if (dialogFragment != null) {
                dialogFragment.setArguments(extras);
                dialogFragment.show(activity.getFragmentManager(), "IncidentTypeUpdate");
            }
            // Set even if createFragment returned null and no dialog was shown.
            activity.fragmentLaunched = true;
            return;
        }

        Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
        intent.putExtras(extras);
        // The result comes back to the activity under request code 60301.
        activity.startActivityForResult(intent, 60301);
    }
}
