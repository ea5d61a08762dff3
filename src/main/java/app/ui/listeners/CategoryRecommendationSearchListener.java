/*
 * Reloads tier data in CategorizationUpdateFragment as the query changes or is submitted. A
 * non-empty query shorter than three characters is skipped. An empty query, or one of three or
 * more characters, reloads data for the current tier metadata.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.widget.SearchView;

import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

public class CategoryRecommendationSearchListener implements SearchView.OnQueryTextListener {
    public final CategorizationUpdateFragment fragment;

    public CategoryRecommendationSearchListener(CategorizationUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // For example, "ab" returns at once, "abc" loads, and an empty string loads with an empty
        // filter.
        if (!TextUtils.isEmpty(newText)) {
            if (newText.length() < 3) {
                return true;
            }
        }
        CategorizationUpdateFragment.loadTierData(fragment, CategorizationUpdateFragment.getTierMeta(fragment), newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            if (query.length() < 3) {
                // False lets the SearchView carry out its default submit action whether or not
                // data was loaded.
                return false;
            }
        }
        CategorizationUpdateFragment.loadTierData(fragment, CategorizationUpdateFragment.getTierMeta(fragment), query);
        return false;
    }
}
