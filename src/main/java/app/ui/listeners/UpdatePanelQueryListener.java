/*
 * Links a search view to the update panel. Each text change is stored as the fragment's search
 * query, and a submit reloads the feed and removes focus from the search view.
 */
package app.ui.listeners;

import androidx.appcompat.widget.SearchView;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelQueryListener implements SearchView.OnQueryTextListener {
    public final UpdatePanelFragment fragment;
    public final SearchView searchView;

    public UpdatePanelQueryListener(final UpdatePanelFragment mfragment, SearchView searchView) {
        this.fragment = mfragment;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        fragment.reloadFeed();
        searchView.clearFocus();
        // Returning false leaves SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        fragment.searchQuery = query;
        return false;
    }
}
