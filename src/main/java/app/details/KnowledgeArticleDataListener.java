/*
 * Installs a newly loaded knowledge article on its fragment and refreshes everything built from
 * it: the article views, the options menu, the hosting activity's header, toolbar, search term and
 * flag state, the temporary content, and the decision tree. The search term and the rebuild flag
 * are fixed for each listener instance.
 */
package app.details;

import android.widget.LinearLayout;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeArticleDataListener extends DataListener<KnowledgeArticleResponse[]> {

    public final KnowledgeFragment knowledgeFragment;
    public final String searchTerm;
    public final boolean forceRebuild;

    public KnowledgeArticleDataListener(KnowledgeFragment knowledgeFragment, String searchTerm, boolean forceRebuild) {
        this.knowledgeFragment = knowledgeFragment;
        this.searchTerm = searchTerm;
        this.forceRebuild = forceRebuild;
    }

    @Override
    public void onDataReceived(KnowledgeArticleResponse[] response) {
        // Only the first item of the first response element becomes the fragment's article, and it
        // is stored before any of the refresh steps below.
        KnowledgeFragment.setArticle(knowledgeFragment, response[0].items[0]);

        knowledgeFragment.bindArticle();
        knowledgeFragment.getActivity().invalidateOptionsMenu();

        // The activity refresh is skipped in preview mode or when the fragment has no knowledge
        // activity.
        if (!KnowledgeFragment.isPreviewMode(knowledgeFragment) && knowledgeFragment.getKnowledgeActivity() != null) {
            knowledgeFragment.getKnowledgeActivity().refreshHeader();
            knowledgeFragment.getKnowledgeActivity().refreshToolbar();
            knowledgeFragment.getKnowledgeActivity().setSearchTerm(searchTerm);
            knowledgeFragment.getKnowledgeActivity().setFlagged(KnowledgeFragment.getArticle(knowledgeFragment).isFlagged());
        }

        KnowledgeFragment.loadTempContent(knowledgeFragment);

        // The tree is rebuilt only for decision-tree articles, and only when the knowledge_view
        // layout has no children yet or forceRebuild is set. For example, a reload with
        // forceRebuild false over an existing tree leaves it untouched.
        if (KnowledgeFragment.getArticle(knowledgeFragment).isDecisionTree() && (((LinearLayout) knowledgeFragment.getView().findViewById(R.id.knowledge_view)).getChildCount() == 0
                || forceRebuild)) {
            KnowledgeFragment.refreshDecisionTree(knowledgeFragment);
        }
    }
}
