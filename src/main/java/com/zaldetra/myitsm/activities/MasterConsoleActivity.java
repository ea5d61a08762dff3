/*
 * Hosts the console screen inside the navigation drawer and sends filter dialog callbacks to
 * whichever console fragment is showing. On phones it builds a tabbed ViewPager whose tabs depend
 * on the user's access rights. On tablets it uses a single assignments fragment declared in the
 * layout. The phone fields (pagerAdapter, viewPager) and the tablet field (assignmentsFragment)
 * are each set only on their own device type, so every callback checks the is_tablet resource
 * again before choosing which one to use.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;
import com.zaldetra.myitsm.util.ConsoleType;

import app.adapters.ProfilePagerAdapter;
import app.util2.FragmentTabInfo;

import java.util.ArrayList;
import java.util.List;

public class MasterConsoleActivity extends DrawerActivity implements FilterDialog.FilterCallback {

    /**
     * Fixed to the ticket console when declared; it decides both the layout inflated in onCreate
     * and the title shown on tablets.
     */
    public ConsoleType consoleType = ConsoleType.TICKET_CONSOLE;
    public ProfilePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public DashboardMyAssignmentsFragment assignmentsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDrawerViews and the findViewById lookups below,
        // because they search this layout.
        super.setContentView(consoleType.consoleLayout);
        initDrawerViews(R.id.drawer_layout_master_console);

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            FragmentTabInfo ticketTab = new FragmentTabInfo(DashboardMyAssignmentsFragment.class, getString(R.string.tickets));
            FragmentTabInfo kmConsoleTab = new FragmentTabInfo(KnowledgeConsoleFragment.class, getString(R.string.knowledge));
            FragmentTabInfo assetsConsoleTab = new FragmentTabInfo(AssetConsoleFragment.class, getString(R.string.assets));

            // Tabs are added in a fixed order (tickets, knowledge, assets), so page indexes follow
            // whichever subset passes the checks. For example, a user with only knowledge and
            // asset access gets knowledge at index 0 and assets at 1. With no matching access the
            // list stays empty and the pager has no pages.
            List<FragmentTabInfo> tabsList = new ArrayList<>();

            // only the tabs the user has access to are shown
            if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)
                    || MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)
                    || MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
                tabsList.add(ticketTab);
            }
            if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)
                    || MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KCS_AUTHOR_ACCESS)) {
                tabsList.add(kmConsoleTab);
            }
            if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS)) {
                tabsList.add(assetsConsoleTab);
            }

            viewPager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), tabsList);
            viewPager.setAdapter(pagerAdapter);

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            // Bound after the adapter is set so the tab strip can read the adapter's pages and
            // titles.
            slidingTabLayout.setViewPager(viewPager);


        } else {
            // On tablets the assignments fragment comes from the layout rather than a pager, and
            // it is the only target for filter callbacks there.
            assignmentsFragment = (DashboardMyAssignmentsFragment) getFragmentManager()
                    .findFragmentById(R.id.console_assignments_fragment);
        }


        // tablets show the console type's title, phones a generic console title
        if (getResources().getBoolean(R.bool.is_tablet)) {
            getActionBarCompat().setTitle(consoleType.title);
        } else {
            getActionBarCompat().setTitle(getResources().getString(R.string.console));
        }
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setIcon(homeIcon);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        selectDrawerItem(2);
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        FilterDialog.FilterCallback fragment;
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // The fragment for the pager's current page is taken from the adapter's cache and
            // cast, so every tab's fragment class must implement FilterCallback. The filter
            // reaches only the visible tab.
            fragment = (FilterDialog.FilterCallback) pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
            fragment.onFilterApplied(filterModel);
        } else {
            assignmentsFragment.onFilterApplied(filterModel);
        }
    }

    @Override
    public void onClearFilters() {
        FilterDialog.FilterCallback fragment;
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Same routing as onFilterApplied: only the fragment on the current page or the tablet
            // assignments fragment is cleared.
            fragment = (FilterDialog.FilterCallback) pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
            fragment.onClearFilters();
        } else {
            assignmentsFragment.onClearFilters();
        }
    }

    /**
     * Saving filters is accepted but does nothing on this screen.
     */
    @Override
    public void onSaveFilters(){
    }

}
