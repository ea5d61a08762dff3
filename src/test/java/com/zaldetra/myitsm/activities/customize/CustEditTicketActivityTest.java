/*
 * Drives the ticket form to create an incident and a work order end to end, then reads the created
 * ticket back from the stub server's store. The shared create helper opens the form as a new
 * ticket of the given type with a draft holding only the summary. It waits for the server's draft
 * to fill the ticket's status and builds the form. It then types the title, saves, and polls the
 * store until a ticket with that summary appears. Each test uses its own summary, so the lookup by
 * summary finds only the ticket that test made.
 */
package com.zaldetra.myitsm.activities.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CustEditTicketActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void createsAnIncidentThroughTheForm() {
        LoginTestSupport.logIn("allen", "allen123");
        JsonObject made = create("incident", "Projector in room 4 does not start");
        assertEquals("incident", made.get("type").getAsString());
        // A server-assigned id shows the ticket was stored, not just held in the form.
        assertNotNull(made.get("id"));
    }

    @Test
    public void createsAWorkOrderThroughTheForm() {
        LoginTestSupport.logIn("allen", "allen123");
        JsonObject made = create("workorder", "Set up a desk for the new hire");
        assertEquals("workorder", made.get("type").getAsString());
        assertNotNull(made.get("id"));
    }

    /**
     * Needs a logged-in session; it returns the stored ticket whose summary equals the one typed,
     * or blocks in idleUntil until one appears.
     */
    private static JsonObject create(String type, String summary) {
        TicketItem draft = new TicketItem();
        draft.setSummary(summary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustEditTicketActivity.class)
                .putExtra("extraType", type)
                .putExtra("extraIsNewTicket", true);
        // The draft travels under "extraParams", next to the type and new-ticket flag set above.
        IntentDataHelper.put(intent, draft, "extraParams");
        CustEditTicketActivity form = Robolectric.buildActivity(CustEditTicketActivity.class, intent).setup().get();

        // The draft from the server fills the defaults (status, priority) and builds the form.
        LoginTestSupport.idleUntil("the " + type + " draft", () -> form.ticket.getStatus() != null);
        // The title is typed only after the draft has loaded; typeTitle waits for the save action
        // to be enabled, so the save below is not ignored.
        CustEditTicketFormTest.typeTitle(form, summary);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the created " + type, () -> created(summary) != null);
        // Searches again because idleUntil keeps no result; the wait above ensures this call finds
        // the ticket.
        return created(summary);
    }

    /**
     * Scans the whole "tickets" collection in store order, skips tickets with no summary, returns
     * the first exact match and null when none match; with duplicate summaries the earliest stored
     * one wins.
     */
    private static JsonObject created(String summary) {
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            if (t.has("summary") && summary.equals(t.get("summary").getAsString())) return t;
        }
        return null;
    }
}
