/*
 * Robolectric tests of the problem form. Each test logs in, opens the form and waits until the
 * server's draft has set the ticket's status. It then types fields and fires the save menu action.
 * Because the save is answered asynchronously, each test polls the server's ticket store for a
 * ticket with the typed summary. The second test reaches the form through the home screen's drawer
 * and first checks the required-field error on the description.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EditProblemActivityTest {

    /**
     * Runs after every test so the next one starts with login support stopped.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void createsAProblemInvestigation() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProblemActivity.class)
                .putExtra("extraType", "problem");
        EditProblemActivity form = Robolectric.buildActivity(EditProblemActivity.class, intent).setup().get();

        // The problem draft from the server comes first (status Draft).
        LoginTestSupport.idleUntil("the problem draft", () -> form.ticket.getStatus() != null);
        // The summary is typed only after the draft has loaded, so it is set on the form showing
        // the server's draft.
        form.summaryValueView.setText("Mail server restarts every night");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // The save finishes in the background, so the store is polled until a ticket with this
        // summary exists; created returns null until then.
        LoginTestSupport.idleUntil("the created problem", () -> created("Mail server restarts every night") != null);
        // The "problem" extra passed in the intent becomes the stored ticket's type.
        assertEquals("problem", created("Mail server restarts every night").get("type").getAsString());
    }

    @Test
    public void aKnownErrorFromTheDrawerIsRefusedWithoutItsDescription() {
        com.zaldetra.myitsm.activities.UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // Finds the drawer group whose type is 14; with no such group the index runs past the
        // list's end and the test fails on get.
        int group = 0;
        while (home.drawerAdapter.groupItems.get(group).type != 14) {
            group++;
        }
        // The group is expanded first, because getFlatListPosition counts only rows that are
        // visible, and the children of a collapsed group are not.
        home.drawerList.expandGroup(group);
        int child = 0;
        while (((app.adapters.NavDrawerAdapter.MenuItem2) home.drawerAdapter.getChild(group, child)).type != 8) {
            child++;
        }
        home.drawerList.performItemClick(null, home.drawerList.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // The drawer click starts the form, so the test takes the started activity instead of
        // building it.
        EditProblemActivity form = LoginTestSupport.awaitStarted(EditProblemActivity.class);
        LoginTestSupport.idleUntil("the known error draft", () -> form.ticket.getStatus() != null);

        form.summaryValueView.setText("Print spooler hangs after update");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The first save stops at validation, and the description field holds the required_field
        // text as its error.
        assertEquals(form.getString(R.string.required_field), String.valueOf(form.descriptionValueView.getError()));

        form.descriptionValueView.setText("Restart the spooler service");
        form.targetDateView.setText("12/31/2026");
        // With the description and a target date filled in, the second save goes through to the
        // server.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idleUntil("the created known error", () -> created("Print spooler hangs after update") != null);
        JsonObject made = created("Print spooler hangs after update");
        // Opened from the drawer with no type extra, the ticket is still stored with the type
        // "knownerror".
        assertEquals("knownerror", made.get("type").getAsString());
        assertEquals("Restart the spooler service", made.get("desc").getAsString());
    }

    /**
     * Scans every stored ticket and returns the first whose summary equals the given text. Tickets
     * without a summary are skipped, and null is returned when none match.
     */
    private static JsonObject created(String summary) {
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            if (t.has("summary") && summary.equals(t.get("summary").getAsString())) return t;
        }
        return null;
    }
}
