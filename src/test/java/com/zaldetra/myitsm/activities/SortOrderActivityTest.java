/*
 * Checks that the sort screen reorders the console's ticket list and that a pick survives a
 * recreated screen. The tickets tab starts the sort screen. The test builds that screen from the
 * recorded intent, picks an option by its key, saves, and hands the result to the tab with request
 * code 959 so that the tab reloads from the server. The first pass sorts by display id and checks
 * the whole list order. The second pass picks priority, recreates the screen before saving, and
 * checks that the tab keeps the field.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.SortOrderFragment;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SortOrderActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void theTicketListComesBackInTheChosenOrder() {
        // The drawer item of type 2 opens the console.
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        DashboardMyAssignmentsFragment tab = MasterConsoleActivityTest.ticketsTab(console);
        // allensOpenTickets(null) gives the expected row count, and the list counts as loaded once
        // the adapter matches it.
        int all = MasterConsoleActivityTest.allensOpenTickets(null);
        LoginTestSupport.idleUntil("the list", () -> tab.adapter != null && tab.adapter.getCount() == all);

        // the sort button opens the sort screen; "ticket ID" is picked and saved
        tab.onSortClick(null);
        // Under Robolectric a started activity is only recorded, not created, so the tab's intent
        // is fetched and the screen is built from it here.
        Intent sortIntent = FilterTitlesActivityTest.nextStarted(SortOrderActivity.class);
        SortOrderActivity sort = Robolectric.buildActivity(SortOrderActivity.class, sortIntent).setup().get();
        SortOrderFragment options = (SortOrderFragment) sort.getFragmentManager().findFragmentById(R.id.sort_order_fragment);
        ListView list = options.listView;
        // Scans every option so that byId ends as the index of the option keyed displayId.
        int byId = -1;
        for (int i = 0; i < options.sortOptions.size(); i++) {
            if ("displayId".equals(options.sortOptions.get(i).key)) byId = i;
        }
        // The index is passed both as position and as id, so the list's listener gets the same
        // value from either.
        list.performItemClick(null, byId, byId);
        // clickMenuItem goes through the activity's own menu handling, so the screen's save code
        // builds the result intent.
        shadowOf(sort).clickMenuItem(R.id.action_save);
        assertTrue(sort.isFinishing());
        // The sort result is delivered to the tab by hand under request code 959.
        tab.onActivityResult(959, Activity.RESULT_OK, shadowOf(sort).getResultIntent());

        // the server's answer, newest ticket ID first
        LoginTestSupport.idleUntil("the sorted list", () -> tab.adapter.getCount() == all
                && tab.adapter.getItem(0).getDisplayId().compareTo(tab.adapter.getItem(all - 1).getDisplayId()) > 0);
        // Every neighbouring pair must be in non-increasing string order of display id; the wait
        // above compared only the two ends.
        for (int i = 1; i < all; i++) {
            assertTrue(tab.adapter.getItem(i - 1).getDisplayId().compareTo(tab.adapter.getItem(i).getDisplayId()) >= 0);
        }
        // The tab keeps the chosen field in sortInfo for its later requests.
        assertEquals("displayId", tab.sortInfo.getSortFieldName());

        // sorting again: the screen marks "ticket ID"; "priority" is picked, the screen turns, and
        // the pick is what is saved
        tab.onSortClick(null);
        ActivityController<SortOrderActivity> again = Robolectric.buildActivity(SortOrderActivity.class, FilterTitlesActivityTest.nextStarted(SortOrderActivity.class)).setup();
        SortOrderFragment marked = (SortOrderFragment) again.get().getFragmentManager().findFragmentById(R.id.sort_order_fragment);
        int byPriority = -1;
        for (int i = 0; i < marked.sortOptions.size(); i++) {
            if ("priority".equals(marked.sortOptions.get(i).key)) byPriority = i;
        }
        marked.listView.performItemClick(null, byPriority, byPriority);
        // recreate() destroys the activity and builds it again, as a screen rotation would.
        SortOrderActivity turned = again.recreate().get();
        shadowOf(turned).clickMenuItem(R.id.action_save);
        tab.onActivityResult(959, Activity.RESULT_OK, shadowOf(turned).getResultIntent());
        // Priority replaced display id as the tab's sort field.
        assertEquals("priority", tab.sortInfo.getSortFieldName());
    }
}
