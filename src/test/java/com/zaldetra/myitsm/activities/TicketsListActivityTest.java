/*
 * Checks that the ticket list screen shows the first page handed to it in its intent and then asks
 * the stub server for more once the list is scrolled near its end. The test builds that first page
 * itself from the server's store with the same type and search filter, so the screen starts from
 * data that matches the server. It then waits for the search service before scrolling. The
 * tear-down stops the login support after every test.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;

import app.util2.SerializationUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TicketsListActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void listsTheTicketsOfTheQueryAndTypeAndPagesInTheRest() {
        LoginTestSupport.logIn("allen", "allen123");
        // Seeds the store with 60 tickets; the later count of 60 and the summary of row 59 rest on
        // every one of them being an incident that matches "toner".
        ConsoleTestSupport.addAllensOpenIncidents(60, "Low");
        ArrayList<Ticket> firstPage = new ArrayList<>();
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            // Mirrors the server's search in store order: a ticket goes on the first page only
            // while fewer than 50 are taken, its type is "incident" and it matches "toner", so
            // with 60 matches the first page holds 50 and 10 are left for the next page.
            if (firstPage.size() < 50 && "incident".equals(Store.str(t, "type")) && Store.search(t, "toner")) {
                firstPage.add(SerializationUtils.GSON.fromJson(t, Ticket.class));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsListActivity.class)
                .putExtra("ticketslistactivity.query", "toner")
                .putExtra("ticketslistactivity.type", TicketType.INCIDENT)
                .putParcelableArrayListExtra("ticketslistactivity.extra_items", firstPage);
        // setup() runs the activity through create, start and resume, so its list fragment is
        // attached before it is looked up.
        TicketsListActivity screen = Robolectric.buildActivity(TicketsListActivity.class, intent).setup().get();
        TicketsListActivity.TicketsListFragment list =
                (TicketsListActivity.TicketsListFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The adapter shows exactly the 50 tickets passed in the intent, without a server request
        // yet.
        assertEquals(50, list.getListAdapter().getCount());

        // scrolling near the end asks the server for the next page of the same search
        LoginTestSupport.idleUntil("the search service", () -> list.searchManager.isBound());
        // The first visible row is 40 and 5 rows are visible out of 50, so the last visible row is
        // 44, six short of the end; the test counts on this being near enough to the end to load
        // the next page.
        list.resultsAdapter.onScroll(list.getListView(), 40, 5, 50);
        // Polls until the list holds 60 tickets, the 50 shown plus the 10 still matching on the
        // server.
        LoginTestSupport.idleUntil("the next page", () -> list.items.getCount() == 60);
        assertEquals("Printer 59 out of toner", list.items.tickets.get(59).getSummary());
    }
}
