/*
 * Hosts the asset console screen inside the navigation drawer, taking its layout, fragment id and
 * title from consoleType. Filter callbacks and matching activity results are passed on to the
 * console fragment.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.util.ConsoleType;

import app.callbacks.BundleCallback;

public class AssetConsoleActivity extends DrawerActivity
    implements FilterDialog.FilterCallback, BundleCallback {

    public AssetConsoleFragment consoleFragment;
    /**
     * Supplies the layout, fragment id and title that onCreate uses.
     */
    public ConsoleType consoleType = ConsoleType.ASSET_CONSOLE;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the content view
        super.setContentView(consoleType.consoleLayout);
        // Initialise the drawer.
        initDrawerViews(R.id.drawer_layout_master_console);
        // Fetch the console fragment
        consoleFragment = (AssetConsoleFragment) getFragmentManager()
            .findFragmentById(consoleType.fragmentLayout);
        // Set the title
        getActionBarCompat().setTitle(consoleType.title);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        // Set the home icon
        getActionBarCompat().setIcon(homeIcon);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        // Select the drawer item
        selectDrawerItem(15);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFilterApplied(FilterModel model) {
        // Forwards applied and cleared filters to the console fragment. Saving filters does
        // nothing here.
        consoleFragment.onFilterApplied(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveFilters() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClearFilters() {
        consoleFragment.onClearFilters();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(String method, Bundle data) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only successful results with request code 1111 reach the console fragment; all others
        // stop here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    consoleFragment.onActivityResult(requestCode, resultCode, resultData);
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Matches ActivityFragment exactly, not its subclasses, and sets it to be retained across
        // configuration changes.
        super.onAttachFragment(fragment);
        // Check if the fragment is the retained activity fragment
        if (fragment.getClass() == ActivityFragment.class) {
            // Set retain instance
            fragment.setRetainInstance(true);
            // Assign the fragment locally
            ActivityFragment activityFragment = (ActivityFragment) fragment;
        }
    }

}
