/*
 * When the dismiss action completes, clears the incident edit activity's pending-changes flag, so
 * later actions no longer see unsaved edits.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;

import app.util2.TicketActions;

public class IncidentDismissCallback implements TicketActions.ErrorCallback {
    public final EditIncidentActivity activity;

    public IncidentDismissCallback(EditIncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.changesPending = false;
    }
}
