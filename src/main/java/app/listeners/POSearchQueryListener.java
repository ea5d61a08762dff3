/*
 * Drives the PO search box. Submitting runs the search at once and hides the keyboard focus.
 * Typing stores the text and schedules a delayed search, restarting the delay on every change, so
 * a search runs only after the user pauses.
 */
package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.zaldetra.myitsm.activities.POSearchActivity;

/**
 * Listeners for the query text change.  Implements auto-type-ahead and triggers the search.
 */

public class POSearchQueryListener implements SearchView.OnQueryTextListener {

    public final POSearchActivity activity;
    public final SearchView searchView;

    public POSearchQueryListener(POSearchActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submit searches right away with the submitted string and does not wait for the typing
        // delay.
        POSearchActivity.triggerSearch(activity, s);
        searchView.clearFocus();
        // Returning false leaves the search view's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        POSearchActivity.setSearchText(activity, s);
        // The pending search is removed before being posted again, which debounces typing. If "a"
        // and then "ab" are typed 200 ms apart, only one search runs, 500 ms after "ab".
        POSearchActivity.getSearchHandler(activity).removeCallbacks(POSearchActivity.getSearchRunnable(activity));
        POSearchActivity.getSearchHandler(activity).postDelayed(POSearchActivity.getSearchRunnable(activity), 500L);
        return false;
    }
}
