/*
 * Adds tickets similar to a ResourcesFragment's parent ticket, then starts the knowledge-article
 * search. Tickets from the first response become section items, built with the fragment's related
 * IDs and the parent ticket ID. They are appended to the similar-tickets list, which is created on
 * first use. On error the adapter is rebuilt and false is returned.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import java.util.ArrayList;

public class ResourcesKnowledgeListener extends DataListener<GlobalSearchResponse[]> {

    public final ResourcesFragment resourcesFragment;

    public ResourcesKnowledgeListener(ResourcesFragment resourcesFragment) {
        super();
        this.resourcesFragment = resourcesFragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] response) {

        if (response != null && response.length > 0) {
            // The list is created here only when absent, so later replies append to it rather than
            // replace it.
            if (ResourcesFragment.getSimilarTickets(resourcesFragment) == null) {
                ResourcesFragment.setSimilarTickets(resourcesFragment, new ArrayList<>());
            }
            ResourcesFragment.getSimilarTickets(resourcesFragment).addAll(
                    Ticket.asSectionItems(response[0].getTickets(),
                            ResourcesFragment.getRelatedIds(resourcesFragment), ResourcesFragment.getParentTicket(resourcesFragment)
                                    .getId()));
        }

        // Runs even for a null or empty reply, so the knowledge search always follows. The
        // returned request is kept on the fragment.
        ResourcesFragment.setKnowledgeRequest(resourcesFragment, ResourcesFragment.searchTicketsOf(resourcesFragment, TicketType.KNOWLEDGE_ARTICLE, ResourcesFragment.getKnowledgeListener(resourcesFragment)));
    }

    @Override
    public boolean onError(Throwable error) {
        ResourcesFragment.rebuildAdapterOf(resourcesFragment);
        return false;
    }
}
