/*
 * Hosts AddRelatedAssetsFragment full screen and relays the filter dialog callbacks to it. On
 * first creation it builds the fragment from the launching intent's extras. After recreation it
 * uses the fragment the framework restores, which onAttachFragment picks up again. An extraAction
 * of 2 switches the title to the swap-asset caption.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;

/**
 * Activity - holder for {@link com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment}.
 *
 */
public class AddRelatedAssetsActivity extends AppBaseActivity implements FilterDialog.FilterCallback {

    /**
     * Set in onCreate on first creation, and by onAttachFragment whenever an
     * AddRelatedAssetsFragment attaches, including the restored one.
     */
    public AddRelatedAssetsFragment fragment;

    @Override
    public void onFilterApplied(FilterModel model) {
        // Force AddRelatedAssetsFragment to apply filter
        if (null != fragment) {
             fragment.onFilterApplied(model);
        }
    }

    /**
     * Clearing goes through setAssetSelection(true), which calls resetFilterAndSearch(true) on the
     * fragment.
     */
    @Override
    public void onClearFilters() {
        // Force AddRelatedAssetsFragment to reset filter
            setAssetSelection(true);
    }

    @Override
    public void onSaveFilters() {
        // Force AddRelatedAssetsFragment to persist recently applied filter
        fragment.onSaveFilters();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AddRelatedAssetsFragment) {
            this.fragment = (AddRelatedAssetsFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.linked_asset_add_caption);
        // Missing extras, or any extraAction other than 2, keep the add-asset title set just
        // above.
        if(null != getIntent().getExtras() &&
                getIntent().getExtras().getInt("extraAction")== 2){
            getActionBarCompat().setTitle(R.string.swap_asset);
        }

        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        // Activity might be destroyed (recreated)
        if (null != savedInstanceState) {
            // The framework restores the saved fragment itself, so replacing it here would discard
            // its state.
            return;
        }

        fragment = new AddRelatedAssetsFragment();
        // Pass-thru parameters
        fragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
    public void setAssetSelection(boolean enable){
        fragment.resetFilterAndSearch(enable);
    }
}
