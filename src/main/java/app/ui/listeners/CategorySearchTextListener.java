/*
 * Drives the category search of CategorizationUpdateFragment from its SearchView. Typing and
 * submitting both store the text on the fragment first. An empty stored text clears selections and
 * returns to browsing; any other text runs a category search.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.widget.SearchView;

import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

public class CategorySearchTextListener implements SearchView.OnQueryTextListener {
    public final CategorizationUpdateFragment fragment;

    public CategorySearchTextListener(CategorizationUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        CategorizationUpdateFragment.setSearchText(fragment, newText);
        // The check reads the stored text back rather than newText, so it tests the value as
        // setSearchText left it.
        if (TextUtils.isEmpty(CategorizationUpdateFragment.getSearchText(fragment))) {
            CategorizationUpdateFragment.clearSelections(fragment);
            CategorizationUpdateFragment.setState(fragment, 0); // 0 is the fragment's BROWSE state
            CategorizationUpdateFragment.showBrowseLayout(fragment);
        } else {
            CategorizationUpdateFragment.runCategorySearch(fragment);
        }
        // True tells the SearchView the change was handled, so it shows no suggestions of its own.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        CategorizationUpdateFragment.setSearchText(fragment, query);
        if (TextUtils.isEmpty(CategorizationUpdateFragment.getSearchText(fragment))) {
            CategorizationUpdateFragment.clearSelections(fragment);
            CategorizationUpdateFragment.setState(fragment, 0); // 0 is the fragment's BROWSE state
            CategorizationUpdateFragment.showBrowseLayout(fragment);
        } else {
            CategorizationUpdateFragment.runCategorySearch(fragment);
        }
        // False lets the SearchView perform its default submit action after the fragment has
        // reacted.
        return false;
    }
}
