/*
 * Handles the reply to a change ticket update. It saves the impacted areas for the ticket, may
 * return the updated ticket to the caller, and closes the progress dialog in onFinished if it is
 * showing.
 */
package app.ticket.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MessageToaster;

public class TicketUpdateListener extends DataListener<TicketUpdateResponse[]> {
    public final ChangeEditActivity activity;
    /**
     * When false, a successful update finishes the activity with the updated ticket; when true,
     * the activity stays open.
     */
    public final boolean finishOnSuccess;
    public final ImpactedLocationHolder holder;
    public final TicketItem ticket;

    public TicketUpdateListener(ChangeEditActivity activity, ImpactedLocationHolder holder, TicketItem ticket, boolean finishOnSuccess) {
        this.activity = activity;
        this.holder = holder;
        this.ticket = ticket;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onDataReceived(TicketUpdateResponse[] results) {
        // Impacted areas are saved for the given ticket's id before any finishing, so this step
        // runs on every successful reply.
        activity.updateImpactedAreas(holder, ticket.getId());

        if (!finishOnSuccess) {
            Intent intent = new Intent();
            intent.putExtra(Intent.ACTION_SYNC, "full ticket updated");
            // The updated ticket is read from the first response entry.
            IntentDataHelper.put(intent, results[0].getResponseObject(), "extraTicket");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public boolean onError(Throwable throwable) {
        MessageToaster.showIfValidationError(activity, throwable);
        return true;
    }

    @Override
    public void onFinished() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
