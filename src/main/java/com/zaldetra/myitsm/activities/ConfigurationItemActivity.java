/*
 * Hosts a ConfigurationItemFragment for selecting configuration items. Filter results and code
 * scans reported to the activity are forwarded to that fragment when it exists.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

import app.callbacks.BundleCallback;

public class ConfigurationItemActivity extends AppBaseActivity implements BundleCallback, FilterDialog.FilterCallback, FilterDialog.CodeScanListener {

    public ConfigurationItemFragment configurationItemFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setTitle(R.string.select_cis);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
        // The fragment is added under its class name as a tag, so that after recreation it can be
        // found again with findFragmentByTag.
        if (savedInstanceState == null) {
            configurationItemFragment = new ConfigurationItemFragment();
            // Pass arguments to the fragment:
            configurationItemFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, configurationItemFragment,
                            ConfigurationItemFragment.class.getName())
                    .commit();
        } else {
            configurationItemFragment =
                    (ConfigurationItemFragment) getFragmentManager()
                            .findFragmentByTag(ConfigurationItemFragment.class.getName());
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onResult, onSaveFilters and onClearFilters do nothing here.
     */
    @Override
    public void onResult(final String operation, Bundle resultData) {
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // Forwarded only when a fragment reference is held, such as after a restore that found the
        // tagged fragment.
        if (configurationItemFragment != null) {
            configurationItemFragment.onFilterApplied(filterModel);
        }
    }

    @Override
    public void onSaveFilters() {
    }

    @Override
    public void onClearFilters() {
    }

    @Override
    public void onCodeScan(Object scannedObject) {
        // The scanned object is passed on unchanged, so the fragment decides how to interpret it.
        if (configurationItemFragment != null) {
            configurationItemFragment.onCodeScan(scannedObject);
        }
    }
}
