/*
 * On a status info response, refreshes the ticket details fragment's relation button and, in
 * preview mode, notifies the ticket with false. Unlike RelationshipStatusListener, it leaves the
 * relationship type as it is.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;

public class TicketStatusInfoListener extends DataListener<StatusInfoResponse> {

    public final CustomizTicketDetailsFragment fragment;

    public TicketStatusInfoListener(CustomizTicketDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        // The response data is not read; its arrival alone triggers the refresh.
        fragment.updateRelationButton();
        if (fragment.isPreview) {
            CustomizTicketDetailsFragment.notifyTicket(fragment, false);
        }
    }

}
