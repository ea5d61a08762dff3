package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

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
        LoginTestSupport.stop();
    }

    @Test
    public void postsAWorkNoteThatTheTimelineOfTheTicketThenHolds() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class)
                .putExtra("Ticket id", "IDGAA1")
                .putExtra("ticket type", TicketType.INCIDENT);
        AddNoteActivity screen = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        AddNoteFragment note = (AddNoteFragment) screen.getFragmentManager().findFragmentById(R.id.add_note_fragment);
        LoginTestSupport.idleUntil("the note service", () -> note.dataService.isBound());

        note.noteText.setText("Rebooted the laptop, Outlook connects again");
        note.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));

        LoginTestSupport.idleUntil("the stored note", () -> noteOf("IDGAA1", "Rebooted the laptop, Outlook connects again") != null);
        assertEquals("INC000001", Store.str(noteOf("IDGAA1", "Rebooted the laptop, Outlook connects again").getAsJsonObject("relatedObject"), "displayId"));
    }

    private static JsonObject noteOf(String ticketId, String message) {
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
