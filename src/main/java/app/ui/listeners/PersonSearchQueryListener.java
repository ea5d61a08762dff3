/*
 * Filters a PersonSearchFragment's list with the raw query text, both on each change and on
 * submit.
 */
package app.ui.listeners;

import android.widget.SearchView;

import com.zaldetra.myitsm.fragments.PersonSearchFragment;

public class PersonSearchQueryListener implements SearchView.OnQueryTextListener {

    public final PersonSearchFragment searchFragment;

    public PersonSearchQueryListener(PersonSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchFragment.filterPersonsList(query);
        return true;
    }

    // called when "Search" key is pressed
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView also perform its default submit action. The true
        // returned on change marks that event as handled.
        searchFragment.filterPersonsList(query);
        return false;
    }
}
