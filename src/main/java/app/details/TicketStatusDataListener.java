/*
 * Handles a successful status update for the ticket shown in TicketDetailFragment. It refreshes
 * the relation button and, when the fragment is a preview, notifies the host with false.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class TicketStatusDataListener extends DataListener<StatusInfoResponse> {
    public final TicketDetailFragment ticketFragment;

    public TicketStatusDataListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onDataReceived(StatusInfoResponse data) {
        // Unlike TicketRelationshipResetListener, this listener leaves the relationship type
        // unchanged and only redraws the button.
        ticketFragment.updateRelationButton();
        if (TicketDetailFragment.isPreviewOf(ticketFragment)) TicketDetailFragment.notifyHost(ticketFragment, false);
    }
}
