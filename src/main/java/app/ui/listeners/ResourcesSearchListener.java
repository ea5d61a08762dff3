/*
 * Turns a global search reply into the resources fragment's similar tickets and recommended
 * knowledge list, then marks the request done and rebuilds the sections. Recommended knowledge is
 * ordered as picked items first, then new search articles, then checked articles not yet present.
 * Afterward, the picked items are also added to the checked collection. Errors only decrement the
 * pending count and rebuild.
 */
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
        // A null or empty response yields empty results. Only data[0] is read, both here and for the
        // knowledge articles below. The similar tickets are the incidents the search asked for.
        boolean hasResponse = data != null && data.length > 0;
        if (hasResponse) {
            fragment.similarTickets = new ArrayList<>(Arrays.asList(data[0]
                    .getResultsForCategory(TicketType.INCIDENT)));
        } else {
            fragment.similarTickets = new ArrayList<>();
        }

        fragment.recommendedKnowledges = new ArrayList<Ticket>();
        // Picked items go first, and search articles that are already picked are skipped below, so
        // no picked item is added twice in this step.
        fragment.recommendedKnowledges.addAll(fragment.getPickedItems());
        ArrayList<Ticket> knowledgeArticles = new ArrayList<>();
        if (hasResponse) {
            knowledgeArticles.addAll(Arrays.asList(data[0].getResultsForCategory(TicketType
                    .KNOWLEDGE_ARTICLE)));
        }
        for (Ticket article : knowledgeArticles) {
            // For example, picked [A] and search [A, B] give [A, B]; a checked [C] then gives [A,
            // B, C].
            if (!fragment.getPickedItems().contains(article)) {
                fragment.recommendedKnowledges.add(article);
            }
        }

        // Add checked knowledge articles that are not listed yet
        if (fragment.getCheckedKnowledges() != null && !fragment.getCheckedKnowledges().isEmpty()) {
            for (Ticket knowledge : fragment.getCheckedKnowledges()) {
                if (!fragment.recommendedKnowledges.contains(knowledge)) {
                    fragment.recommendedKnowledges.add(knowledge);
                }
            }
        }

        // This runs after the list is built, so the checked loop above did not see the picked
        // items added here.
        if (fragment.getCheckedKnowledges() != null) {
            (fragment.getCheckedKnowledges()).addAll(fragment.getPickedItems());
        }
        // The counter is decremented in both outcomes, so pending work drains even when a search
        // fails.
        fragment.pendingRequests--;
        fragment.rebuildSections();
    }

    @Override
    public boolean onError(Throwable error) {
        fragment.pendingRequests--;
        fragment.rebuildSections();
        return false;
    }
}
