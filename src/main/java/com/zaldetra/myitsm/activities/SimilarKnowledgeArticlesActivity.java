package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

/**
 * Shows the knowledge articles similar to the one being edited: a KnowledgeSearchFragment that
 * starts from the search response and filter handed in the intent's extras.
 */
public class SimilarKnowledgeArticlesActivity extends AppBaseActivity implements KnowledgeSearchFragment.SearchEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            KnowledgeSearchFragment fragment = new KnowledgeSearchFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onResultsCount(int count) {
    }

    @Override
    public void onSearchFinished() {
    }

    @Override
    public void onSectionLoaded(TicketType type, int total, int loaded) {
    }

    @Override
    public void onSectionCount(TicketType type, int total, int sectionTotal) {
    }
}
