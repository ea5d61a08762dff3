package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;

import app.adapters.EndlessScrollListener;

/**
 * Endless-scroll listener that hands each next-page load to the global search fragment's static
 * loader.
 */
public class GlobalSearchResultsRefresher extends EndlessScrollListener {
    public final GlobalSearchResultsFragment fragment;

    public GlobalSearchResultsRefresher(GlobalSearchResultsFragment fragment, Context context,
                                        ListView listView) {
        super(context, listView);
        this.fragment = fragment;
    }

    @Override
    public void loadNextPage() {
        GlobalSearchResultsFragment.loadNextPage(this.fragment);
    }
}
