/*
 * Swipe-to-refresh handler that reloads the knowledge fragment's article every time the user pulls
 * down. It holds no state beyond the fragment reference.
 */
package app.details;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeRefreshListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onRefresh() {
        knowledgeFragment.reloadArticle();
    }
}
