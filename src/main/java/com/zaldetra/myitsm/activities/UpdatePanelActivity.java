/*
 * Hosts the update panel fragment inside the drawer layout and passes filter dialog callbacks to
 * that fragment, which it looks up by container id on each call.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelActivity extends DrawerActivity implements FilterDialog.FilterCallback {
    static {
        UpdatePanelActivity.class.getName();
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // Looking the fragment up on every callback finds the instance the fragment manager
        // restored after recreation, not one held from an earlier activity.
        UpdatePanelFragment fragment = (UpdatePanelFragment) getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        fragment.onFilterApplied(filterModel);
    }

    @Override
    public void onSaveFilters() {

    }

    @Override
    public void onClearFilters() {
        UpdatePanelFragment fragment = (UpdatePanelFragment) getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        fragment.onClearFilters();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setTitle(R.string.updates);
        getActionBarCompat().setIcon(homeIcon);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start; after recreation the manager restores it,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new UpdatePanelFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.dashboard_updates_fragment, fragment)
                    .commit();
        }

        initDrawerViews(R.id.drawer_layout_dashboard);

        selectDrawerItem(1);
    }
}
