/*
 * Reacts to a successful relationship update for the ticket shown in TicketDetailFragment. It
 * clears the relationship type, refreshes the relation button and, in preview mode, notifies the
 * host.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class TicketRelationshipResetListener extends DataListener<StatusInfoResponse> {
    public final TicketDetailFragment ticketFragment;

    public TicketRelationshipResetListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onDataReceived(StatusInfoResponse data) {
        // The relationship type is cleared before the button refresh, so the button is redrawn
        // from the cleared state.
        TicketDetailFragment.relationOf(ticketFragment).setRelationshipType(null);
        ticketFragment.updateRelationButton();
        // The host is notified only when the fragment is shown as a preview, and false is passed.
        if (TicketDetailFragment.isPreviewOf(ticketFragment)) TicketDetailFragment.notifyHost(ticketFragment, false);
    }
}
