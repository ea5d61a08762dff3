/*
 * Hosts ReleasePlanFragment in the content view, added only on first creation, and returns
 * RESULT_OK with the fragment's newIntent() whenever it closes through finish. The filter
 * callbacks have empty bodies, so filter events change nothing here.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ReleasePlanFragment;

/**
 * Shows the release plan.
 */
public class ReleasePlanActivity extends AppBaseActivity implements FilterDialog.FilterCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.release_plan);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Skipped on recreation so a second fragment is not stacked on the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = new ReleasePlanFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void finish() {
        // Looked up by container id so the restored fragment is found after recreation; the result
        // is set before super.finish() so the caller receives it.
        ReleasePlanFragment fragment = (ReleasePlanFragment) getFragmentManager().findFragmentById(android.R.id.content);
        setResult(RESULT_OK, fragment.newIntent());
        super.finish();
    }

    /**
     * None of the three filter callbacks act on this screen.
     */
    @Override
    public void onSaveFilters() {

    }

    @Override
    public void onFilterApplied(FilterModel model) {

    }

    @Override
    public void onClearFilters() {

    }
}
