/*
 * Shows the outage list fragment full screen and passes filter dialog callbacks straight to it.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.OutagesListFragment;

public class OutagesActivity extends AppBaseActivity implements FilterDialog.FilterCallback {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.outages);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OutagesListFragment())
                    .commit();
        }
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // Found by the same container id it was added to, so the lookup returns the restored
        // fragment too.
        OutagesListFragment fragment = (OutagesListFragment) getFragmentManager().findFragmentById(android.R.id.content);
        fragment.onFilterApplied(filterModel);
    }

    @Override
    public void onClearFilters() {
        OutagesListFragment fragment = (OutagesListFragment) getFragmentManager().findFragmentById(android.R.id.content);
        fragment.onClearFilters();
    }

    /**
     * Saving filters is accepted but does nothing on this screen.
     */
    @Override
    public void onSaveFilters(){
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home simply closes the screen; other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
