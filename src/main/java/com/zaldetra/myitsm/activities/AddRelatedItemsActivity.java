/*
 * Hosts AddRelatedItemsFragment in the content view and forwards the filter dialog's apply, clear
 * and save callbacks to it. The fragment is created with the intent's extras only on first
 * creation; after recreation the restored fragment is found again through onAttachFragment.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

/**
 * Activity - holder for {@link com.zaldetra.myitsm.fragments.AddRelatedItemsFragment}.
 */
public class AddRelatedItemsActivity extends AppBaseActivity implements FilterDialog.FilterCallback {

    /**
     * Target of the filter callbacks, assigned in onCreate or when a matching fragment attaches.
     */
    public AddRelatedItemsFragment fragment;

    @Override
    public void onFilterApplied(FilterModel model) {
        // Force AddRelatedItem to apply filter
        if (null != fragment) {
            fragment.onFilterApplied(model);
        }
    }

    @Override
    public void onClearFilters() {
        // Force AddRelatedItem to reset filter
        fragment.onClearFilters();
    }

    @Override
    public void onSaveFilters() {
        // Force AddRelatedItem to persist recently applied filter
        fragment.onSaveFilters();
    }

    /**
     * Picks up the fragment the framework restores after recreation, when onCreate returns before
     * creating one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AddRelatedItemsFragment) {
            this.fragment = (AddRelatedItemsFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.linked_items_add_caption);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        // Activity might be destroyed (recreated)
        if (null != savedInstanceState) {
            // Skipping creation here keeps the fragment the framework restored rather than
            // replacing it with a new one.
            return;
        }

        fragment = new AddRelatedItemsFragment();
        // Pass-thru parameters
        fragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
