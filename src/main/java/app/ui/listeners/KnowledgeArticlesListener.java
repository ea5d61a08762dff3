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
        // Unlike the search listener, picked items are not merged in. The list is search hits plus
        // any checked articles not already among them.
        ResourcesCommonFragment.setRecommendedKnowledges(fragment, new ArrayList<Ticket>());

        ArrayList<Ticket> knowledgeArticles = new ArrayList<>(Arrays.asList(data[0].getResultsForCategory(TicketType
                .KNOWLEDGE_ARTICLE)));
        for (Ticket article : knowledgeArticles) {
            ResourcesCommonFragment.getRecommendedKnowledges(fragment).add(article);
        }

        // Add checked knowledge articles that are not listed yet
        if (ResourcesCommonFragment.getCheckedKnowledges(fragment) != null && !ResourcesCommonFragment.getCheckedKnowledges(fragment).isEmpty()) {
            for (Ticket knowledge : ResourcesCommonFragment.getCheckedKnowledges(fragment)) {
                if (!ResourcesCommonFragment.getRecommendedKnowledges(fragment).contains(knowledge)) {
                    ResourcesCommonFragment.getRecommendedKnowledges(fragment).add(knowledge);
                }
            }
        }

        // The knowledge builder receives the recommended list before the adapter redraws.
        ResourcesCommonFragment.getKnowledgeBuilder(fragment).knowledgeList = ResourcesCommonFragment.getRecommendedKnowledges(fragment);
        ResourcesCommonFragment.getAdapter(fragment).notifyDataSetChanged();
    }

    @Override
    public boolean onError(Throwable error) {
        // On error the previous list stays as it was.
        return false;
    }
}
