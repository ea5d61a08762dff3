/*
 * Posts two work notes on incident IDGAA1 through the note screen against the stub server, checks
 * that each reaches the server's activities collection tied to INC000001, then opens the ticket
 * and waits until its timeline lists both messages. openOnIncident builds the screen and returns
 * it only once its data service is bound; noteOf scans the stored activities for a comment with a
 * matching ticket id and message.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so what LoginTestSupport set up does
        // not carry into the next test.
        LoginTestSupport.stop();
    }

    @Test
    public void postsTwoWorkNotesThatTheTimelineOfTheTicketThenShows() {
        LoginTestSupport.logIn("allen", "allen123");
        String[] notes = {"Rebooted the laptop, Outlook connects again", "Outlook fails again after the update"};
        for (String text : notes) {
            // Each note gets a fresh screen, so the second post does not rely on state left by the
            // first.
            AddNoteFragment note = fragment(openOnIncident());

            note.noteText.setText(text);
            // A RoboMenuItem with the post id goes through the same handler as choosing the post
            // action from the menu.
            note.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));

            // Posting finishes later, so the test polls the server store instead of asserting
            // right after the menu call.
            LoginTestSupport.idleUntil("the stored note", () -> noteOf("IDGAA1", text) != null);
            // The note's relatedObject carries the display id of IDGAA1, which is INC000001.
            assertEquals("INC000001", Store.str(noteOf("IDGAA1", text).getAsJsonObject("relatedObject"), "displayId"));
        }

        // the incident's timeline shows both notes
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        LoginTestSupport.idleUntil("the notes in the timeline", () -> {
            List<String> shown = new ArrayList<>();
            // The null checks let the loop run zero times while the fragment or its adapter does
            // not exist yet, so the poll retries instead of throwing.
            for (int i = 0; profile.activityFragment != null && profile.activityFragment.timelineAdapter != null && i < profile.activityFragment.timelineAdapter.getCount(); i++) {
                FollowingItem item = profile.activityFragment.timelineAdapter.getItem(i);
                if (item.getNote() != null) shown.add(item.getNote().getMessage());
            }
            // containsAll ignores order and any other timeline entries.
            return shown.containsAll(List.of(notes));
        });
    }

    /** The note screen on incident IDGAA1, as the ticket's timeline opens it, once its service is bound. */
    static AddNoteActivity openOnIncident() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class)
                .putExtra("Ticket id", "IDGAA1")
                .putExtra("ticket type", TicketType.INCIDENT);
        AddNoteActivity screen = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        // Callers get the screen only once isBound is true, so a menu action can use the service
        // at once.
        LoginTestSupport.idleUntil("the note service", () -> fragment(screen).dataService.isBound());
        return screen;
    }

    static AddNoteFragment fragment(AddNoteActivity screen) {
        return (AddNoteFragment) screen.getFragmentManager().findFragmentById(R.id.add_note_fragment);
    }

    private static JsonObject noteOf(String ticketId, String message) {
        // A linear scan over every stored activity; it returns the first match, or null so
        // idleUntil keeps polling.
        for (JsonObject a : LoginTestSupport.server().store().all("activities")) {
            if ("comment".equals(Store.str(a, "type")) && a.has("note")
                    && ticketId.equals(Store.str(a.getAsJsonObject("relatedObject"), "id"))
                    && message.equals(Store.str(a.getAsJsonObject("note"), "message"))) {
                return a;
            }
        }
        return null;
    }
}
