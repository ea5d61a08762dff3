/*
 * Fills a resources fragment's recommended knowledge list from a global search reply. The
 * knowledge-article results of the first response come first, followed by any checked articles not
 * already present. The fragment's knowledge builder is then pointed at the new list and the
 * adapter is refreshed. onError returns false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class KnowledgeArticlesListener extends DataListener<GlobalSearchResponse[]> {
    public final ResourcesCommonFragment fragment;

    public KnowledgeArticlesListener(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] data) {
        // A fresh list replaces the old one, so earlier recommendations are dropped on every
        // reply.
        fragment.recommendedKnowledges = new ArrayList<Ticket>();

        // Only data[0] is read, so the reply must hold at least one response.
        ArrayList<Ticket> knowledgeArticles = new ArrayList<>(Arrays.asList(data[0].getResultsForCategory(TicketType
                .KNOWLEDGE_ARTICLE)));
        for (Ticket article : knowledgeArticles) {
            fragment.recommendedKnowledges.add(article);
        }

        // Add checked knowledge articles that are not listed yet
        if (fragment.getCheckedKnowledges() != null && !fragment.getCheckedKnowledges().isEmpty()) {
            for (Ticket knowledge : fragment.getCheckedKnowledges()) {
                // Presence is judged by Ticket's equals. For example, results [A, B] and checked
                // [B, C] give [A, B, C].
                if (!fragment.recommendedKnowledges.contains(knowledge)) {
                    fragment.recommendedKnowledges.add(knowledge);
                }
            }
        }

        // The builder holds this same list object, so later changes to recommendedKnowledges show
        // through it.
        fragment.knowledgeBuilder.items = fragment.recommendedKnowledges;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
