/*
 * Handles the activity timeline search box. Each text change or submit first checks that the
 * fragment's timeline manager is bound, then cancels the pending timeline call before storing or
 * validating the query. Both handlers return false while unbound, so the event counts as unhandled
 * here.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.widget.SearchView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import app.util2.ViewStyler;

public class ActivitySearchQueryListener implements SearchView.OnQueryTextListener {
    /**
     * ActivityFragment to invoke methods on.
     */
    public final ActivityFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ActivityFragment to invoke methods on.
     */
    public ActivitySearchQueryListener(ActivityFragment f) {
        fragment = f;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (!fragment.timelineManager.isBound()) {
            return false;
        }
        // Typing switches the progress toggle back to content and clears any earlier length error
        // on the search field.
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        fragment.timelineManager.getProvider().unsubscribe(
                fragment.timelineCall);
        ViewStyler.getSearchAutoCompleteText(
                fragment.timelineSearchView).setError(null);
        fragment.searchQuery = query;
        // Only an emptied box refreshes right away; non-empty text is just stored in searchQuery
        // until it is submitted.
        if (TextUtils.isEmpty(query)) {
            fragment.refreshTimeline();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!fragment.timelineManager.isBound()) {
            return false;
        }
        fragment.timelineManager.getProvider().unsubscribe(
                fragment.timelineCall);
        // Queries under three characters, such as "ab", get an inline error and no refresh; "abc"
        // clears focus and refreshes. The query itself was already stored by onQueryTextChange.
        if (query.length() < 3) {
            ViewStyler.getSearchAutoCompleteText(
                    fragment.timelineSearchView).setError(
                    fragment.getString(R.string.three_plus_characters_needed));
        } else {
            fragment.timelineSearchView.clearFocus();
            fragment.refreshTimeline();
        }
        return true;
    }
}
