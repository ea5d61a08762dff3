package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourcesSearchListener extends DataListener<GlobalSearchResponse[]> {
    public final ResourcesCommonFragment fragment;

    public ResourcesSearchListener(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] data) {
        // Expects at least one response element. Only data[0] is read, both here and for the
        // knowledge articles below.
        ResourcesCommonFragment.setSimilarTickets(fragment, new ArrayList<>(Arrays.asList(data[0]
                .getResultsForCategory(TicketType.TICKET))));

        // The list is rebuilt from scratch on every response. Picked items come first, then search
        // hits that are not already picked, so a picked article never appears twice.
        ResourcesCommonFragment.setRecommendedKnowledges(fragment, new ArrayList<Ticket>());
        ResourcesCommonFragment.getRecommendedKnowledges(fragment).addAll(ResourcesCommonFragment.getPickedItems(fragment));
        ArrayList<Ticket> knowledgeArticles = new ArrayList<>(Arrays.asList(data[0].getResultsForCategory(TicketType
                .KNOWLEDGE_ARTICLE)));
        for (Ticket article : knowledgeArticles) {
            if (!ResourcesCommonFragment.getPickedItems(fragment).contains(article)) {
                ResourcesCommonFragment.getRecommendedKnowledges(fragment).add(article);
            }
        }

        // Add checked knowledge articles that are not listed yet
        if (ResourcesCommonFragment.getCheckedKnowledges(fragment) != null && !ResourcesCommonFragment.getCheckedKnowledges(fragment).isEmpty()) {
            for (Ticket knowledge : ResourcesCommonFragment.getCheckedKnowledges(fragment)) {
                if (!ResourcesCommonFragment.getRecommendedKnowledges(fragment).contains(knowledge)) {
                    ResourcesCommonFragment.getRecommendedKnowledges(fragment).add(knowledge);
                }
            }
        }

        // Picked items join the checked collection only after the list above is built, so this
        // response's list is not affected by them.
        if (ResourcesCommonFragment.getCheckedKnowledges(fragment) != null) {
            (ResourcesCommonFragment.getCheckedKnowledges(fragment)).addAll(ResourcesCommonFragment.getPickedItems(fragment));
        }
        // The pending count is decremented on success and on error alike, so rebuildSections runs
        // after every finished request.
        ResourcesCommonFragment.decrementPendingRequests(fragment);
        ResourcesCommonFragment.rebuildSections(fragment);
    }

    @Override
    public boolean onError(Throwable error) {
        ResourcesCommonFragment.decrementPendingRequests(fragment);
        ResourcesCommonFragment.rebuildSections(fragment);
        return false;
    }
}
