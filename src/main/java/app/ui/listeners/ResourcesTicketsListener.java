/*
 * Appends suggested tickets from a global search reply to a ResourcesFragment, then loads outages.
 * Suggestions are created on first use, and the restricted IDs come from collectRelatedIds on each
 * reply. On error the adapter is rebuilt, loadOutages is not called, and false is returned.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import java.util.ArrayList;
import java.util.Set;

public class ResourcesTicketsListener extends DataListener<GlobalSearchResponse[]> {

    public final ResourcesFragment resourcesFragment;

    public ResourcesTicketsListener(ResourcesFragment resourcesFragment) {
        super();
        this.resourcesFragment = resourcesFragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] response) {

        if (response != null && response.length > 0) {
            if (ResourcesFragment.getSuggestions(resourcesFragment) == null) {
                ResourcesFragment.setSuggestions(resourcesFragment, new ArrayList<>());
            }
            // These IDs, with the parent ticket ID, go to Ticket.asSectionItems.
            Set<String> restrictedItems = resourcesFragment.collectRelatedIds();
            ResourcesFragment.getSuggestions(resourcesFragment).addAll(
                    Ticket.asSectionItems(response[0].getTickets(),
                            restrictedItems, ResourcesFragment.getParentTicket(resourcesFragment)
                                    .getId()));
        }
        // Called whether or not the reply held tickets.
        ResourcesFragment.loadOutages(resourcesFragment);
    }

    @Override
    public boolean onError(Throwable error) {
        ResourcesFragment.rebuildAdapterOf(resourcesFragment);
        return false;
    }
}
