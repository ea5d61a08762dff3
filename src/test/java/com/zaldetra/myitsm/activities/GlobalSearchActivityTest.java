/*
 * Drives the global search screen through three stages: suggestions while typing, a submitted
 * search, and a people-only filter, ending on the person profile that the result opens.
 * suggestions reads whatever the autocomplete adapter holds at that moment, so each wait polls the
 * latest items. Results are read from the results fragment's category counts, its sections adapter
 * and its list.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;

import app.filter.options.Section;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Returns an empty list while the field has no adapter. The adapter is read again on each
     * pass, so an adapter that has been replaced is picked up. String.valueOf turns each item into
     * the text the test compares titles against.
     */
    static List<String> suggestions(GlobalSearchActivity search) {
        List<String> out = new ArrayList<>();
        for (int i = 0; search.searchTextView.getAdapter() != null && i < search.searchTextView.getAdapter().getCount(); i++) {
            out.add(String.valueOf(search.searchTextView.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void suggestsArticlesListsTheTicketsOfEachTypeAndAPersonFoundOpens() {
        GlobalSearchActivity search = ConsoleTestSupport.openFromDrawer(9, GlobalSearchActivity.class);

        // typing: after the pause the server's suggestions drop down, article titles among them
        search.searchTextView.setText("vpn");
        // Advances the clock by 600 ms so the typing pause passes before polling for the server's
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        LoginTestSupport.idleUntil("suggestions", () -> suggestions(search).contains("Setting up the VPN client"));

        // searching: the incident and the work order found are both listed in the one Tickets section
        search.searchTextView.setText("laptop");
        // Submits the query as the keyboard's search key would, by sending the search editor
        // action.
        search.searchTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both counts must hold at once, so a moment where the tickets are counted but not yet
        // grouped into a section keeps polling.
        LoginTestSupport.idleUntil("the results", () -> search.resultsFragment.getCategoryCount("tickets") == 2
                && search.resultsFragment.sectionsAdapter.getSections().size() == 1);
        List<String> ids = new ArrayList<>();
        // The section's items are read in order, so the expected list also requires the incident
        // to come before the work order.
        for (Object t : ((Section<?>) search.resultsFragment.sectionsAdapter.getSections().get(0)).itemBuilder.items) {
            ids.add(((Ticket) t).getDisplayId());
        }
        assertEquals(List.of("INC000001", "WO000001"), ids);

        // the filter bar narrows the search to people: the person found draws and opens
        search.searchTextView.setText("mary");
        GlobalSearchFilterModel onlyPeople = new GlobalSearchFilterModel();
        onlyPeople.setTypes(Collections.singletonList(TicketType.PERSON));
        // The filter model is applied directly, with only the person type. The text set just above
        // is in the field when the filter runs.
        search.onFilterApplied(onlyPeople);
        ListView list = search.resultsFragment.listView;
        LoginTestSupport.idleUntil("the person row", () -> search.resultsFragment.getCategoryCount("person") == 1
                && list.getAdapter().getCount() > 1);
        // Builds the view for row 1 before the click, as a laid-out list would have.
        list.getAdapter().getView(1, null, list);
        // Earlier starts are cleared so that the next started intent is the one fired by this
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonProfileActivity.class.getName(), opened.getComponent().getClassName());
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class, opened).setup().get();
        LoginTestSupport.idleUntil("the person", () -> profile.person != null);
        assertEquals("Mary Mann", profile.person.getFullName());
    }
}
