/*
 * Handles the reply to updating a change ticket from the wizard. On success it returns RESULT_OK
 * with a sync marker and closes the wizard. On error it shows validation messages and re-enables
 * saving.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MessageToaster;

/**
 * Listener for ticket updating.
 */
public class TicketUpdateDataListener extends DataListener<TicketUpdateResponse[]> {

    public final ChangeWizardActivity activity;

    public TicketUpdateDataListener(ChangeWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(final TicketUpdateResponse[] response) {
        Intent data = new Intent();
        // The SYNC action key carries a marker string. A caller's onActivityResult can read it
        // from the returned data.
        data.putExtra("android.intent.action.SYNC", "full ticket updated");
        // The result is set before finish so the caller receives RESULT_OK with this data.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showIfValidationError(activity, e);
        // Clearing the saving flag after a failure lets the user save again from the same screen.
        ChangeWizardActivity.setSaving(activity, false);
        return true;
    }
}
