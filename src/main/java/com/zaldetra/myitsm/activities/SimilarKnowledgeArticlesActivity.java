/*
 * Shows similar knowledge articles by adding a GlobalSearchResultsFragment on first creation and
 * giving it the intent's extras. The activity also acts as the fragment's SearchResultsListener.
 * Every callback is empty, so counts and resets the fragment reports have no effect outside it.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;

/**
 * Shows the knowledge articles similar to the one being edited: a GlobalSearchResultsFragment that
 * starts from the search response, filter and query handed in the intent's extras.
 */
public class SimilarKnowledgeArticlesActivity extends AppBaseActivity implements GlobalSearchResultsFragment.SearchResultsListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment keeps its state.
        if (savedInstanceState == null) {
            GlobalSearchResultsFragment fragment = new GlobalSearchResultsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The fragment reports type and category counts here; this screen has nothing to update with
     * them.
     */
    @Override
    public void onTypeCountChanged(TicketType ticketType, int totalCount, int categoryCount) {
    }

    @Override
    public void onTypeCountLoaded(TicketType ticketType, int totalCount, int categoryCount) {
    }

    @Override
    public void onTotalCount(int totalCount) {
    }

    /**
     * Also ignored; a reset changes only the fragment's own list.
     */
    @Override
    public void onResultsReset() {
    }
}
