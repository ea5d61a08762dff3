package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;

public class GlobalSearchDataListener extends DataListener<GlobalSearchResponse[]> {

    public final GlobalSearchResultsFragment fragment;

    public GlobalSearchDataListener(GlobalSearchResultsFragment host) {
        fragment = host;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] data) {
        // Null or empty data becomes an empty response, so the list always refreshes from a
        // non-null response.
        if (data != null && data.length > 0) {
            GlobalSearchResultsFragment.setResponse(fragment, data[0]);
        } else {
            GlobalSearchResultsFragment.setResponse(fragment, new GlobalSearchResponse());
        }
        GlobalSearchResultsFragment.refreshList(fragment);
    }

    @Override
    public boolean onError(Throwable e) {
        // Results are cleared and sections rebuilt only when isSingleSectionOf is false. Otherwise
        // the previous response stays.
        if (!GlobalSearchResultsFragment.isSingleSectionOf(fragment)) {
            GlobalSearchResultsFragment.setResponse(fragment, new GlobalSearchResponse());
            GlobalSearchResultsFragment.rebuildSections(fragment);
        }
        return false;
    }

}
