/*
 * Hosts RelatedItemsFragment in the content view and forwards filter callbacks and a matching
 * activity result to it. Whenever the screen closes through finish, the caller receives RESULT_OK
 * with the intent the fragment builds. The fragment is added only on first creation; after
 * recreation the fragment manager restores it.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

public class RelatedItemsActivity extends AppBaseActivity implements FilterDialog.FilterCallback {

    @Override
    public void onSaveFilters() {}

    @Override
    public void onFilterApplied(FilterModel filter) {
        // The fragment is looked up by container id on each call instead of held in a field, so it
        // is found again after recreation.
        RelatedItemsFragment fragment = (RelatedItemsFragment)getFragmentManager().findFragmentById(android.R.id.content);
        fragment.onFilterApplied(filter);
    }

    @Override
    public void onClearFilters() {
        RelatedItemsFragment fragment = (RelatedItemsFragment)getFragmentManager().findFragmentById(android.R.id.content);
        fragment.onClearFilters();
    }

    @Override
    public void finish() {
        RelatedItemsFragment fragment = (RelatedItemsFragment)getFragmentManager().findFragmentById(android.R.id.content);
        // The result must be set before super.finish() for the caller to receive it.
        setResult(RESULT_OK, fragment.buildResultIntent());
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 26254 with RESULT_OK makes the fragment re-apply its filter model;
        // other results are ignored.
        if(resultCode == RESULT_OK && requestCode == 26254){
            RelatedItemsFragment fragment = (RelatedItemsFragment)getFragmentManager().findFragmentById(android.R.id.content);
            fragment.applyFilterModel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.related_items);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Skipped on recreation so a second fragment is not stacked on the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = new RelatedItemsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

}
