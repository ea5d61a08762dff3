/*
 * Feeds knowledge search results into the search fragment. A reply stores its first response, or
 * an empty one if none came, and then refreshes the results.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

public class GlobalSearchListener extends DataListener<GlobalSearchResponse[]> {
    public final KnowledgeSearchFragment fragment;

    public GlobalSearchListener(KnowledgeSearchFragment knowledgeSearchFragment) {
        this.fragment = knowledgeSearchFragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] globalSearchResponseArr) {
        // A null or empty array is replaced by an empty GlobalSearchResponse, so refreshResults
        // always has a response to read.
        if (globalSearchResponseArr == null || globalSearchResponseArr.length <= 0) {
            KnowledgeSearchFragment.setSearchResponse(this.fragment, new GlobalSearchResponse());
        } else {
            KnowledgeSearchFragment.setSearchResponse(this.fragment, globalSearchResponseArr[0]);
        }
        KnowledgeSearchFragment.refreshResults(this.fragment);
    }

    @Override
    public boolean onError(Throwable error) {
        // In single-section mode an error leaves the stored response and sections untouched.
        // Otherwise results are cleared and the sections rebuilt empty. Both paths return false.
        if (KnowledgeSearchFragment.isSingleSection(this.fragment)) {
            return false;
        }
        KnowledgeSearchFragment.setSearchResponse(this.fragment, new GlobalSearchResponse());
        KnowledgeSearchFragment.rebuildSections(this.fragment);
        return false;
    }
}
