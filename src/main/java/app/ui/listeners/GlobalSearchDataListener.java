/*
 * Stores a global search result in the results fragment and tells it to refresh its list.
 */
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
        // Null or empty data is replaced by an empty response, so updateList always runs against a
        // non-null response.
        if (data != null && data.length > 0) {
            fragment.response = data[0];
        } else {
            fragment.response = new GlobalSearchResponse();
        }
        fragment.updateList();
    }

    @Override
    public boolean onError(Throwable e) {
        // On error, only a multi-section view is rebuilt from an empty response. A single-section
        // view keeps what it already showed.
        if (!fragment.isSingleSection) {
            fragment.response = new GlobalSearchResponse();
            fragment.buildSections();
        }
        return false;
    }

}
