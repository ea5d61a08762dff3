/*
 * Handles the server's reply to saving a change ticket from the wizard. On success it records the
 * new ticket id, then uploads change plans, updates impacted areas and saves relations. Either way
 * the progress dialog is dismissed, and on error the saving flag is cleared and validation errors
 * are shown.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

import app.util2.MessageToaster;

/**
 * Listener for the saved change ticket.
 */
public class ChangeTicketDataListener extends DataListener<SimpleTicketItemResponse[]> {

    public final ChangeWizardActivity activity;

    public ChangeTicketDataListener(ChangeWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(final SimpleTicketItemResponse[] response) {
        // All follow-up work is skipped unless the first item carries a non-null id.
        if (response != null
                && response.length > 0
                && response[0].items != null
                && response[0].items.length > 0
                && response[0].items[0].getId() != null) {
            // The id is stored on the activity before the three follow-up calls so each can attach
            // its data to the saved ticket.
            activity.ticketId = response[0].items[0].getId();
            ChangeWizardActivity.uploadChangePlans(activity);
            ChangeWizardActivity.updateImpactedAreas(activity);
            ChangeWizardActivity.saveRelationsFor(activity);
        }
    }

    @Override
    public void onFinished() {
        // Runs once the request finishes, on success or error, so the progress dialog is never
        // left open.
        activity.dismissProgressDialog();
    }

    @Override
    public boolean onError(Throwable e) {
        // Clearing the saving flag lets the user try saving again after a failed request.
        ChangeWizardActivity.setSaving(activity, false);
        MessageToaster.showIfValidationError(activity, e);
        return true;
    }
}
