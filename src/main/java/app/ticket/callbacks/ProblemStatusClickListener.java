/*
 * Opens the status editor for the problem being edited. It bundles the ticket id, type, original
 * and modified tickets, a new-ticket flag and the operation "status". On tablets this is shown as
 * a dialog fragment; on other devices it goes to TicketUpdateBaseActivity for a result.
 */
package app.ticket.callbacks;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

public class ProblemStatusClickListener implements View.OnClickListener {

    public final EditProblemActivity activity;

    public ProblemStatusClickListener(EditProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // fragmentLaunched blocks a second editor while one is open. Only the tablet branch below
        // sets it.
        if (activity.fragmentLaunched) {
            return;
        }

        Bundle statusUpdateExtras = new Bundle();
        statusUpdateExtras.putString("extraId", activity.ticketId);
        statusUpdateExtras.putString("extraType", activity.ticketType);
        if (activity.ticket != null) {
            IntentDataHelper.put(statusUpdateExtras, activity.ticket, "extraParams");
        }

        if (activity.updatedTicket != null) {
            IntentDataHelper.put(statusUpdateExtras, activity.updatedTicket,
                "extraModifiedTicket");
        }

        // The flag is true when any of the three conditions holds: a new ticket, opened from edit,
        // or a known-error draft.
        statusUpdateExtras.putBoolean("extraIsNewTicket",
            activity.isNewTicket() || activity.isFromEdit || activity.isKnownErrorDraft);
        statusUpdateExtras.putString("extraEditOperationType", "status");
        if (activity.isTablet) {
            DialogFragment statusUpdateDialog =
                TicketUpdateBaseActivity.createFragment(statusUpdateExtras);
            // If no fragment is created, nothing is shown and fragmentLaunched stays false, so a
            // later click can try again.
            if (statusUpdateDialog == null) {
                return;
            }
            statusUpdateDialog.setArguments(statusUpdateExtras);
            statusUpdateDialog.show(activity.getFragmentManager(), "statusUpdate");
            activity.fragmentLaunched = true;
        } else {
            Intent updateActivityIntent = new Intent(activity, TicketUpdateBaseActivity.class);
            updateActivityIntent.putExtras(statusUpdateExtras);
            // The result arrives in the activity's onActivityResult under request code 60301.
            activity.startActivityForResult(updateActivityIntent, 60301);
        }
    }
}
