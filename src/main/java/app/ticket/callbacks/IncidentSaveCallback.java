/*
 * After an incident is saved, posts a mention work note when needed, marks the result as OK and
 * opens the saved ticket's detail screen.
 */
package app.ticket.callbacks;

import android.app.Activity;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketActions;
import app.util2.ViewStyler;

public class IncidentSaveCallback implements TicketActions.SuccessCallback {
    public final EditIncidentActivity activity;

    public IncidentSaveCallback(EditIncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(TicketItem ticket, StatusInfoResponse statusInfo) {
        // The work note is added only when names are not shown in the smart recorder and the
        // edited item mentions at least one person.
        if (!ViewStyler.shouldShowNameInSmartRecorder() && activity.ticketItem.getMentionedPersons() != null && activity.ticketItem.getMentionedPersons().length > 0) {
            activity.addMentionWorkNote();
        }
        activity.setResult(Activity.RESULT_OK);
        activity.openTicketDetail(ticket.getId(), activity.ticketType);
    }
}
