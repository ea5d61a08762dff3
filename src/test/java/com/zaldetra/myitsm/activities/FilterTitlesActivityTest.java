/*
 * Provides view search and navigation helpers that other screen tests share, plus two tests of the
 * master console's filter titles. withText and rowWithText search a view tree for a label. click
 * climbs to an ancestor that takes clicks. nextStarted drains the application's queue of started
 * intents down to the one for a given screen. The filter test builds each filter screen from the
 * intent that the screen before it started, and hands results back by hand. The second test checks
 * that the filter dialog's service connection is unbound when the titles screen is destroyed.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketPriority;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FilterTitlesActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null.
     * contentEquals compares against the CharSequence, so non-String text also matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing the text, or the row of a list (laid out or not) that shows it. */
    static View rowWithText(View v, String text) {
        View found = withText(v, text);
        // Only a ViewGroup can hold further rows, so a leaf that did not match ends the search
        // here.
        if (found != null || !(v instanceof ViewGroup)) return found;
        // Rows that are not laid out are not yet children of a ListView, so each adapter row is
        // built with getView and searched. The row returned is a fresh view that is not attached
        // to the list.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, text) != null) return row;
            }
        }
        // Recurses into each child, so lists nested deeper in the tree are found too.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            found = rowWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void click(Activity screen, String text) {
        // The lambda can only report that the label was found, so the row is looked up again once
        // the wait ends.
        LoginTestSupport.idleUntil(text, () -> rowWithText(screen.getWindow().getDecorView(), text) != null);
        View row = rowWithText(screen.getWindow().getDecorView(), text);
        // the row holding the label takes the click
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();
        LoginTestSupport.idle();
    }

    static Intent nextStarted(Class<?> screen) {
        // Intents for other screens are taken off the queue and dropped, so later calls do not see
        // them. The assertion fails when the queue empties without a match.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName() + " not started", next);
        return next;
    }

    @Test
    public void priorityFilterNarrowsTheTicketListAndClearAllResetsIt() {
        // Adds three open Critical incidents, so the priority filter has tickets to keep.
        ConsoleTestSupport.addAllensOpenIncidents(3, "Critical");
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        DashboardMyAssignmentsFragment tab = MasterConsoleActivityTest.ticketsTab(console);
        // The expected counts for no filter and for Critical are worked out from the server's data
        // before the list loads.
        int all = MasterConsoleActivityTest.allensOpenTickets(null);
        int critical = MasterConsoleActivityTest.allensOpenTickets("Critical");
        LoginTestSupport.idleUntil("the list", () -> tab.adapter != null && tab.adapter.getCount() == all);

        // filter bar -> filter titles -> the priority block -> Critical -> done, done
        tab.filterBar.filterIcon.performClick();
        FilterTitlesActivity titles = Robolectric.buildActivity(FilterTitlesActivity.class, nextStarted(FilterTitlesActivity.class)).setup().get();
        click(titles, titles.getString(R.string.ticket_label_priority));
        Intent blockIntent = nextStarted(FilterActivity.class);
        FilterActivity block = Robolectric.buildActivity(FilterActivity.class, blockIntent).setup().get();
        click(block, TicketPriority.CRITICAL.toString());
        shadowOf(block).clickMenuItem(R.id.action_done);
        // The priority block's result is handed to the titles screen by hand, matched by the
        // intent that started the block.
        shadowOf(titles).receiveResult(blockIntent, Activity.RESULT_OK, shadowOf(block).getResultIntent());
        shadowOf(titles).clickMenuItem(R.id.action_done);
        // The titles screen's result is delivered to the filter bar, which reloads the tab's list.
        tab.filterBar.onActivityResult(1001, Activity.RESULT_OK, shadowOf(titles).getResultIntent());

        LoginTestSupport.idleUntil("the critical tickets", () -> tab.adapter.getCount() == critical);
        for (int i = 0; i < critical; i++) assertEquals("Critical", tab.adapter.getItem(i).getPriority());

        // clear all: the console drops its filters and asks for at least two
        tab.filterBar.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        LoginTestSupport.idleUntil("the cleared list", () -> tab.adapter.getCount() == 0);
        assertEquals(tab.getString(R.string.select_min_filters), ((TextView) tab.listView.getEmptyView()).getText().toString());
    }

    @Test
    public void closingTheFilterTitlesReleasesTheDataService() {
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        DashboardMyAssignmentsFragment tab = MasterConsoleActivityTest.ticketsTab(console);
        LoginTestSupport.idleUntil("the list", () -> tab.adapter != null);
        tab.filterBar.filterIcon.performClick();
        ActivityController<FilterTitlesActivity> titles = Robolectric.buildActivity(FilterTitlesActivity.class, nextStarted(FilterTitlesActivity.class)).setup();
        FilterTitlesDialog dialog = (FilterTitlesDialog) titles.get().filterDialog;
        // Waiting for the bind means that destroying the screen afterwards tests the unbind, not a
        // bind that never happened.
        LoginTestSupport.idleUntil("the bound filter titles", () -> dialog.customPreferenceLoader.isBound());

        titles.destroy();
        // Robolectric records unbound connections on the application's shadow, so finding this
        // connection there shows that unbindService was called with it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(dialog.customPreferenceLoader));
    }
}
