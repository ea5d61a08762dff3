/*
 * On completion, clears the pending-changes flag and drops the edited ticket's id, so the item
 * held by the activity is no longer tied to an existing ticket.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;

import app.util2.TicketActions;

public class IncidentNewCallback implements TicketActions.ErrorCallback {
    public final EditIncidentActivity activity;

    public IncidentNewCallback(EditIncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.changesPending = false;
        activity.ticketItem.setId(null);
    }
}
