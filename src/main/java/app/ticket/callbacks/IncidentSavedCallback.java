/*
 * After a save, flags the data as changed and finishes the incident editor with RESULT_OK. The
 * result carries an ACTION_SYNC extra of "full ticket updated", the same extra that
 * TicketUpdateListener returns.
 */
package app.ticket.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketActions;

public class IncidentSavedCallback implements TicketActions.SuccessCallback {
    public final EditIncidentActivity activity;

    public IncidentSavedCallback(EditIncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(TicketItem ticket, StatusInfoResponse statusInfo) {
        activity.dataChanged = true;
        Intent intent = new Intent();
        intent.putExtra(Intent.ACTION_SYNC, "full ticket updated");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
