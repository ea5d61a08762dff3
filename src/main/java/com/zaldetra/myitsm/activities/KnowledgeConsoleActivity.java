/*
 * Hosts the knowledge console inside a drawer layout and passes filter-dialog callbacks straight
 * to the console fragment. The layout, the fragment id and the title all come from consoleType.
 * The fragment is found by id only after the content view is set, so onFilterApplied and
 * onClearFilters rely on onCreate having run.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;
import com.zaldetra.myitsm.util.ConsoleType;

public class KnowledgeConsoleActivity extends DrawerActivity implements FilterDialog.FilterCallback{

    public KnowledgeConsoleFragment consoleFragment;
    public ConsoleType consoleType = ConsoleType.KNOWLEDGE_CONSOLE;

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        consoleFragment.onFilterApplied(filterModel);
    }

    @Override
    public void onSaveFilters() {}

    @Override
    public void onClearFilters() {
        consoleFragment.onClearFilters();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only an exact ActivityFragment class match counts, not subclasses. Such a fragment is
        // retained across configuration changes and given vendor access.
        if (fragment != null && fragment.getClass() == ActivityFragment.class) {
            fragment.setRetainInstance(true);
            ActivityFragment activityFragment = (ActivityFragment) fragment;
            activityFragment.setVendorAccess(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(consoleType.consoleLayout);
        initDrawerViews(R.id.drawer_layout_master_console);
        consoleFragment = (KnowledgeConsoleFragment) getFragmentManager().findFragmentById(consoleType.fragmentLayout);

        getActionBarCompat().setTitle(consoleType.title);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setIcon(homeIcon);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        selectDrawerItem(13);
    }
}
