/*
 * Handles the status reply for an impact-analysis job. When the first item carries a status value,
 * the detail fragment, if present, hides progress when it already has a ticket ID and otherwise
 * shows the status as a message. In both cases the fragment takes the status as its title. The
 * progress dialog is dismissed on finish.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;

import app.util2.MessageToaster;

public class TicketImpactJobListener extends DataListener<ImpactJobResponse[]> {

    public final TicketDetailActivity activity;

    public TicketImpactJobListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ImpactJobResponse[] impactJobResponses) {
        // Any null link in this chain, or an empty items list, skips all UI updates. A non-null
        // array must still hold at least one element.
        if (impactJobResponses != null
                && impactJobResponses[0].items != null
                && impactJobResponses[0].items.length > 0
                && impactJobResponses[0].items[0].getStatus() != null
                && impactJobResponses[0].items[0].getStatus().getValue() != null) {

            String jobExecutionStatus = impactJobResponses[0].items[0].getStatus().getValue();
            if (activity.detailFragment != null) {
                if (activity.detailFragment.getTicketId() != null) {
                    activity.detailFragment.hideProgress();
                } else {
                    activity.detailFragment.showMessage(jobExecutionStatus);
                }
                activity.detailFragment.setTitle(jobExecutionStatus);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(activity, error);
        // Returns false after showing any validation message, leaving the error unmarked as
        // handled.
        return false;
    }

    @Override
    public void onFinished() {
        // The activity's progress dialog must be non-null here, since it is dismissed without a
        // check.
        activity.progressDialog.dismiss();
    }
}
