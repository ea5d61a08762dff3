/*
 * Shows or hides the similar-articles view based on a knowledge search result.
 */
package app.asset.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class KnowledgeSearchListener extends DataListener<GlobalSearchResponse[]> {
    public final EditKnowledgeFragment fragment;

    public KnowledgeSearchListener(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] data) {
        // A null or empty response, or one without a ticket array, leaves both the stored response
        // and the view as they were.
        if (data != null && data.length > 0 && data[0].getTickets() != null) {
            EditKnowledgeFragment.setSearchResponse(fragment, data[0]);
            // The view is shown only when at least one ticket came back. For example, an empty
            // ticket array hides it.
            EditKnowledgeFragment.getSimilarArticlesView(fragment).setVisibility(data[0].getTickets().length > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
