/*
 * Robolectric tests of vendor tickets linked to a change or an incident. Each test logs in, opens
 * a ticket profile and uses its vendor button or its add-note screen. It then follows the started
 * activities, passing results between them by hand. Effects are checked both on screen and in the
 * server's Store. The helpers openChange, vendorButton and sharedNote are static so other tests
 * can use them too, and each one needs a server that tearDown stops after every test.
 */
package com.zaldetra.myitsm.activities.mcsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivityTest;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.TimeZone;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MultiCloudCRQTicketListActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** The change CRQ000001's profile, its record and timeline tabs loaded. */
    static TicketDetailActivity openChange() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA5", "change");
        LoginTestSupport.idleUntil("the change's tabs", () -> profile.detailFragment != null
                && ((Fragment) profile.detailFragment).getView() != null && profile.activityFragment != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return profile;
    }


    /**
     * The change's vendor button (shown as the server has vendor tools for changes) lists its vendor tickets; a row
     * opens the vendor ticket; add picks the vendor's tool and raises a new ticket there; remove takes one off.
     */
    @Test
    public void listsOpensAddsAndRemovesTheVendorTicketsOfAChange() {
        // The Store is read live, so later reads see what the app's requests have changed.
        Store store = LoginTestSupport.server().store();
        TicketDetailActivity profile = openChange();
        TextView vendorButton = ((Fragment) profile.detailFragment).getView().findViewById(R.id.multiSourceLayoutText);
        // The button becomes visible only after the server's answer arrives, so the click waits
        // for it.
        LoginTestSupport.idleUntil("the vendor button", () -> vendorButton.getVisibility() == View.VISIBLE);
        vendorButton.performClick();
        MultiCloudCRQTicketListActivity list = LoginTestSupport.awaitStarted(MultiCloudCRQTicketListActivity.class);
        // Waiting for both one row and a hidden progress bar makes sure the load has finished, not
        // just begun.
        LoginTestSupport.idleUntil("the vendor tickets", () -> list.crqList.getCount() == 1 && list.progressBar.getVisibility() == View.GONE);
        // The row is built straight from the adapter, so its text is read without depending on the
        // list's layout.
        View row = list.crqList.getAdapter().getView(0, null, list.crqList);
        assertEquals("Vendor ticket label Jira JIRA-101", ((TextView) row.findViewById(R.id.crq_asset_name)).getText().toString());

        // a row opens the vendor ticket
        list.crqList.performItemClick(null, 0, 0);
        MultiCloudTicketDetailActivity ticket = LoginTestSupport.awaitStarted(MultiCloudTicketDetailActivity.class);
        // The detail screen fills in asynchronously, so the test waits until the ticket id shows
        // before reading the other fields.
        LoginTestSupport.idleUntil("the vendor ticket", () -> "JIRA-101".equals(((TextView) ticket.findViewById(R.id.ticketIDValueTV)).getText().toString()));
        assertEquals("Prepare the mail server upgrade", ((TextView) ticket.findViewById(R.id.vendorTitleValueTV)).getText().toString());
        assertEquals("In Progress", ((TextView) ticket.findViewById(R.id.assigneeSupportGroupLayout).findViewById(R.id.description)).getText().toString());
        // The vendor ticket's extra properties are added as rows to dynamicFieldsLayout; this
        // ticket has one.
        assertEquals(1, ticket.dynamicFieldsLayout.getChildCount());

        // add: the tools offered are narrowed to the vendor of the tickets there; the pick raises a ticket in it
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The tool picker is started for a result from the list. Its answer is passed back by hand
        // two steps later, because the test's activities do not hand results to each other.
        MultiCloudCRQAgileDevToolActivity tools = LoginTestSupport.openForResult(list, MultiCloudCRQAgileDevToolActivity.class);
        LoginTestSupport.idleUntil("the Jira tool alone", () -> tools.crqList.getCount() == 1 && tools.crqText.getVisibility() == View.VISIBLE);
        tools.crqList.performItemClick(null, 0, 0);
        shadowOf(list).receiveResult(new Intent(list, MultiCloudCRQAgileDevToolActivity.class), shadowOf(tools).getResultCode(), shadowOf(tools).getResultIntent());
        LoginTestSupport.idleUntil("the new vendor ticket", () -> list.crqList.getCount() == 2 && list.progressBar.getVisibility() == View.GONE);
        // The last stored vendor ticket is taken as the one just raised, which relies on the Store
        // appending new entries.
        JsonObject raised = store.all("vendorTickets").get(store.all("vendorTickets").size() - 1);
        assertEquals("CRQ000001", Store.str(raised, "ticketDisplayId"));
        assertEquals("VND1", Store.str(raised.getAsJsonObject("vendor"), "id"));

        // remove: the change grants write on relations, so each row offers remove
        View remove = list.crqList.getAdapter().getView(0, null, list.crqList).findViewById(R.id.crq_edit_remove);
        // The remove control is checked for visibility before it is clicked, since it is shown
        // only when the change allows it.
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        LoginTestSupport.idleUntil("the removed ticket", () -> list.crqList.getCount() == 1);
        // After removal the Store no longer has the first vendor ticket, and the one raised above
        // is the only row left.
        assertNull(store.find("vendorTickets", "JIRA-101"));
        assertEquals(raised.get("id").getAsString(), list.tickets.get(0).getId());
    }

    /**
     * A change with a broker vendor: its timeline's add note offers its two vendor tickets; one is ticked on the
     * share screen, and the posted note is stored shared with that vendor ticket.
     */
    @Test
    public void sharesANoteWithTheChosenVendorTicket() {
        Store store = LoginTestSupport.server().store();
        // The Store is changed before the profile opens, so the change loads with a broker vendor
        // and with a second vendor ticket for the same change.
        store.find("tickets", "IDGAA5").addProperty("brokerVendorName", "Jira");
        store.add("vendorTickets", JsonParser.parseString("{\"id\":\"JIRA-102\",\"title\":\"Test the upgrade\",\"status\":\"New\","
                + "\"ticketDisplayId\":\"CRQ000001\",\"vendor\":{\"id\":\"VND1\",\"name\":\"Jira\"}}").getAsJsonObject(), null);
        TicketDetailActivity profile = openChange();
        profile.activityFragment.getView().findViewById(R.id.add_note).performClick();
        AddNoteActivity add = LoginTestSupport.awaitStarted(AddNoteActivity.class);
        AddNoteFragment note = (AddNoteFragment) add.getFragmentManager().findFragmentById(R.id.add_note_fragment);
        // The add-note screen loads the vendor tickets on its own, so the test waits until both
        // are held and the count text shows.
        LoginTestSupport.idleUntil("the vendor tickets", () -> note.selectedTickets.size() == 2 && note.selectedCountText.getVisibility() == View.VISIBLE);

        note.selectedCountText.performClick();
        MultiCloudShareWithVendorCRQActivity share = LoginTestSupport.openForResult(add, MultiCloudShareWithVendorCRQActivity.class);
        // The second row of the share list is built from the adapter, and clicking its text
        // toggles its tick.
        View second = share.adapter.getView(1, null, share.crqList);
        assertEquals("JIRA-102", ((CheckedTextView) second.findViewById(android.R.id.text1)).getText().toString());
        second.findViewById(android.R.id.text1).performClick();
        shadowOf(share).clickMenuItem(R.id.action_done);
        // The share screen's result goes straight to the fragment with request code 1. The
        // fragment then shows one ticket selected.
        note.onActivityResult(1, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("Count selected 1", note.selectedCountText.getText().toString());

        note.noteText.setText("Upgrade window moved to Friday");
        note.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));
        // Posting is asynchronous, so the stored activities are polled for a note with the typed
        // message.
        LoginTestSupport.idleUntil("the shared note", () -> sharedNote("Upgrade window moved to Friday") != null);
        JsonObject shared = sharedNote("Upgrade window moved to Friday");
        assertEquals("JIRA-102", Store.str(shared, "vendorTicketId"));
        assertEquals("Jira", Store.str(shared, "brokerVendorName"));
    }

    /** An incident with a broker vendor: its vendor button opens its vendor ticket; an incident without one shows no button. */
    @Test
    public void opensTheVendorTicketOfAnIncident() {
        // One login serves both incidents, because vendorButton opens tickets without logging in
        // again.
        LoginTestSupport.logIn("allen", "allen123");
        // This incident has no broker vendor, so its button stays hidden.
        assertEquals(View.GONE, vendorButton("IDGAA1").getVisibility());

        TextView vendorButton = vendorButton("IDGAA2");
        assertEquals(View.VISIBLE, vendorButton.getVisibility());
        vendorButton.performClick();
        MultiCloudTicketDetailActivity ticket = LoginTestSupport.awaitStarted(MultiCloudTicketDetailActivity.class);
        LoginTestSupport.idleUntil("the vendor ticket", () -> "AZ-3001".equals(((TextView) ticket.findViewById(R.id.ticketIDValueTV)).getText().toString()));
        assertEquals("VPN gateway drops tunnels", ((TextView) ticket.findViewById(R.id.vendorTitleValueTV)).getText().toString());
    }

    /** A vendor ticket's date property is a UTC time; it is shown in the device's time zone. */
    @Test
    public void showsADatePropertyOfTheVendorTicketInTheDeviceTimeZone() {
        // The stored vendor ticket gets a date property in UTC before the app opens it.
        LoginTestSupport.server().store().find("vendorTickets", "AZ-3001").add("properties",
                JsonParser.parseString("[{\"name\":\"Resolved\",\"value\":\"2023-11-17T15:30:00.000Z\"}]"));
        // The default time zone is shared by the whole JVM, so it is saved here and restored in
        // finally so that later tests keep the zone they expect.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            LoginTestSupport.logIn("allen", "allen123");
            vendorButton("IDGAA2").performClick();
            MultiCloudTicketDetailActivity ticket = LoginTestSupport.awaitStarted(MultiCloudTicketDetailActivity.class);
            LoginTestSupport.idleUntil("the vendor ticket", () -> ticket.dynamicFieldsLayout.getChildCount() == 1);
            // The zone set above is UTC plus 5:30, so 15:30 UTC shows as 21:00, which is 9:00 PM.
            assertEquals("Nov 17, 2023 9:00 PM", ((TextView) ticket.dynamicFieldsLayout.getChildAt(0).findViewById(R.id.description)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The vendor button of the incident's record tab, once the tab is built. */
    static TextView vendorButton(String incident) {
        TicketDetailActivity profile = LoginTestSupport.openTicket(incident, "incident");
        TicketDetailActivityTest.recordTab(profile);
        return ((Fragment) profile.detailFragment).getView().findViewById(R.id.multiSourceLayoutText);
    }

    /**
     * Scans all stored activities and returns the nested note object of the first one whose
     * message matches, or null if none does.
     */
    static JsonObject sharedNote(String message) {
        for (JsonObject a : LoginTestSupport.server().store().all("activities")) {
            if (a.has("note") && message.equals(Store.str(a.getAsJsonObject("note"), "message"))) return a.getAsJsonObject("note");
        }
        return null;
    }
}
