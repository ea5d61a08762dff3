/*
 * After a status response arrives, clears the fragment's relationship type, refreshes the relation
 * button, and in preview mode notifies the ticket with false. The response content is not read.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;

public class RelationshipStatusListener extends DataListener<StatusInfoResponse> {

    public final CustomizTicketDetailsFragment fragment;

    public RelationshipStatusListener(CustomizTicketDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        // The type is cleared before updateRelationButton, so the refresh runs with no
        // relationship type set.
        fragment.relation.setRelationshipType(null);
        fragment.updateRelationButton();
        if (fragment.isPreview) {
            CustomizTicketDetailsFragment.notifyTicket(fragment, false);
        }
    }

}
