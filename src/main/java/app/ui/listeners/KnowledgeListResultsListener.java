/*
 * Shows knowledge search results in a KnowledgeListFragment. The first object group of the first
 * response becomes the fragment's articles array. The progress toggle switches to content, and a
 * new KnowledgeArticleAdapter over those articles becomes the list adapter. onRetry runs last.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.response.KnowledgeResponse;
import com.zaldetra.myitsm.fragments.KnowledgeListFragment;

import java.util.Arrays;

public class KnowledgeListResultsListener extends DataListener<KnowledgeResponse[]> {

    public final KnowledgeListFragment knowledgeListFragment;

    public KnowledgeListResultsListener(KnowledgeListFragment knowledgeListFragment) {
        super();
        this.knowledgeListFragment = knowledgeListFragment;
    }

    @Override
    public void onDataReceived(KnowledgeResponse[] response) {

        // The array cast succeeds only if the objects array's runtime type is KnowledgeArticle[];
        // otherwise a ClassCastException is thrown.
        knowledgeListFragment.articles = (KnowledgeArticle[]) response[0].items[0].objects;

        knowledgeListFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        // Arrays.asList is a fixed-size view backed by the articles array, so the adapter's list
        // and the field share the same elements.
        knowledgeListFragment.setListAdapter(new KnowledgeListFragment.KnowledgeArticleAdapter(knowledgeListFragment.getActivity(),
                Arrays.asList(knowledgeListFragment.articles)));

        knowledgeListFragment.onRetry();
    }

    @Override
    public boolean onError(Throwable throwable) {
        return false;
    }
}
