/*
 * After the data service is bound, requests the relations of the ticket held by the fragment's
 * email object. The reply goes to the fragment's own relations listener, and the request handle is
 * stored as the fragment's pending request.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.fragments.AttachKnowledgeFragment;

import app.util2.DataServiceConnection;

public class AttachKnowledgeRelationsLoader implements DataServiceConnection.BindingCallback {
    public final AttachKnowledgeFragment fragment;

    public AttachKnowledgeRelationsLoader(AttachKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        // The id and the type both come from the email object. RelationsRequest takes the type
        // first and the id second, which is the reverse of the order in which they are read here.
        String id = AttachKnowledgeFragment.getEmailObject(this.fragment).getTicket().getId();
        String type = AttachKnowledgeFragment.getEmailObject(this.fragment).getTicketType();

        AttachKnowledgeFragment.setPendingRequest(this.fragment,
                AttachKnowledgeFragment.getLoader(fragment).getProvider().getRelations(
                        new RelationsRequest(type, id),
                        AttachKnowledgeFragment.getRelationsListener(this.fragment)));
    }
}
