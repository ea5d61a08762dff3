/*
 * Once the data service is bound, runs a search for any text handed in through the launching
 * intent, then attaches paging to the results list.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;

import app.util2.DataServiceConnection;

public class GlobalSearchIntentListener implements DataServiceConnection.BindingCallback {

    public final GlobalSearchResultsFragment fragment;

    public GlobalSearchIntentListener(GlobalSearchResultsFragment host) {
        this.fragment = host;
    }

    @Override
    public void onServiceBound() {
        // The search runs only when the intent carries non-empty search_text. It first removes the
        // detail fragment and searches with a fresh default filter.
        if (fragment.getActivity().getIntent().hasExtra("search_text")
                && !TextUtils.isEmpty(fragment.getActivity().getIntent().getStringExtra("search_text"))) {
            fragment.removeDetailFragment();
            fragment.search(fragment.getActivity().getIntent().getStringExtra("search_text"),
                    new GlobalSearchFilterModel());
        }
        // Paging is attached whether or not a search ran.
        fragment.listView
                .setOnScrollListener(fragment.pagingHelper);
    }

}
