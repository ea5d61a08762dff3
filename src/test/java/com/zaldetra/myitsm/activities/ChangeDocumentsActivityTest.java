/*
 * Drives the change documents screen end to end under Robolectric against the test server. Each
 * test logs in, opens change IDGAA5, follows its documents link and waits for
 * ChangeDocumentsActivity and its fragment to finish loading plans. The first test runs edit and
 * save cycles that add, extend and delete backout plans. After each save it checks both the
 * fragment's views and the "plans" collection in the server store. The second test feeds other
 * notes into the fragment through onActivityResult and checks that they are held in TicketApi and
 * shown.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeDocumentsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void addsABackoutPlanToAChange() {
        LoginTestSupport.logIn("allen", "allen123");
        ChangeTestSupport.links(ChangeTestSupport.openChange("IDGAA5")).documentsClickListener.onClick(null);
        ChangeDocumentsActivity screen = LoginTestSupport.awaitStarted(ChangeDocumentsActivity.class);
        ChangeDocumentsFragment documents = screen.documentsFragment;
        // Waits until the plans have loaded and the progress dialog has closed. With no plan
        // stored, the array is empty rather than null, as the next assertion shows.
        LoginTestSupport.idleUntil("the change's plans", () -> documents.getPlanItems() != null && !screen.progressDialog.isShowing());
        assertEquals(0, documents.getPlanItems().length);

        // edit: no plans yet, so the document types to add are offered; pick the backout plan and continue
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // Each document type's checkbox is found by its tag, which is the type's display name.
        CheckBox backout = documents.openLayout.findViewWithTag("Backout Plan");
        backout.performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // the backout plan's section has a blank plan: write it and save
        EditText text = documents.sectionLayouts.get("Backout Plan").findViewById(R.id.addPlanNote);
        // Focus is given through the field's own listener before the text is set, as a tap on the
        // field would give it.
        text.getOnFocusChangeListener().onFocusChange(text, true);
        text.setText("Reinstall the previous mail server version");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // Saving answers asynchronously, so the test idles until the fragment reports one plan
        // before it reads the store.
        LoginTestSupport.idleUntil("the stored plan", () -> documents.getPlanItems().length == 1);
        List<JsonObject> plans = LoginTestSupport.server().store().all("plans");
        assertEquals(1, plans.size());
        assertEquals("IDGAA5", plans.get(0).get("ticketId").getAsString());
        JsonObject note = plans.get(0).getAsJsonObject("workNote");
        assertEquals("Reinstall the previous mail server version", note.get("notes").getAsString());
        assertEquals(1, note.get("workNoteTypeId").getAsInt()); // the backout plan's document type
        // back in read mode, the plan is listed under its section
        assertEquals("changeReadDocuments", documents.criticalTicketsCount);
        // Plan rows are titled with the section name plus a running number, so the first backout
        // plan shows "Backout Plan 1".
        assertNotNull(FilterTitlesActivityTest.withText(documents.getView(), "Backout Plan 1"));
        assertNotNull(FilterTitlesActivityTest.withText(documents.getView(), "Reinstall the previous mail server version"));

        // edit again: the section's "Add Backout Plan" row adds a blank second backout plan, stored as one on save
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        LinearLayout rows = documents.sectionLayouts.get("Backout Plan").findViewById(R.id.planListView);
        // Before the add row is clicked, the section holds only the row for the one stored plan.
        assertEquals(1, rows.getChildCount());
        documents.addPlanLayouts.get("Backout Plan").performClick();
        assertEquals(2, rows.getChildCount());
        EditText added = rows.getChildAt(1).findViewById(R.id.addPlanNote);
        assertEquals("", added.getText().toString());
        added.getOnFocusChangeListener().onFocusChange(added, true);
        added.setText("Restore the mail store from the backup");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the second plan", () -> documents.getPlanItems().length == 2);
        // The new plan is read at index 1, which relies on the store returning plans in the order
        // they were added.
        JsonObject second = LoginTestSupport.server().store().all("plans").get(1).getAsJsonObject("workNote");
        assertEquals("Restore the mail store from the backup", second.get("notes").getAsString());
        // Type id 1 again shows that the added row takes its section's document type.
        assertEquals(1, second.get("workNoteTypeId").getAsInt());

        // edit again: delete both plans and save; with no plan left to send, the deletions are still sent
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        LinearLayout planRows = documents.sectionLayouts.get("Backout Plan").findViewById(R.id.planListView);
        // left is the number of rows expected after each deletion, 1 and then 0. Row 0 is clicked
        // every time because the remaining row moves up into its place.
        for (int left = 1; left >= 0; left--) {
            planRows.getChildAt(0).findViewById(R.id.deletePlan).performClick();
            // Idling lets the confirmation dialog appear before its positive button is pressed.
            LoginTestSupport.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The lambda needs an effectively final value, and left changes on each pass.
            final int count = left;
            LoginTestSupport.idleUntil("the removed row", () -> planRows.getChildCount() == count);
        }
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The store emptying proves the deletions reached the server, even though the save had no
        // plan left to send.
        LoginTestSupport.idleUntil("the deleted plans", () -> LoginTestSupport.server().store().all("plans").isEmpty());
    }

    @Test
    public void holdsAndEditsAnOtherNote() {
        LoginTestSupport.logIn("allen", "allen123");
        ChangeTestSupport.links(ChangeTestSupport.openChange("IDGAA5")).documentsClickListener.onClick(null);
        ChangeDocumentsActivity screen = LoginTestSupport.awaitStarted(ChangeDocumentsActivity.class);
        ChangeDocumentsFragment documents = screen.documentsFragment;
        // This is the same load wait as in the first test, so the fragment's views exist before
        // results are delivered to it.
        LoginTestSupport.idleUntil("the change's plans", () -> documents.getPlanItems() != null && !screen.progressDialog.isShowing());

        // a new other note comes back from the note editor: it is held and listed under its name
        documents.onActivityResult(273, Activity.RESULT_OK, otherNote("Call the mail team first"));
        // The expected name is the localized other-note label plus " 1", the first note's running
        // number.
        String name = documents.getString(R.string.label_other_note) + " 1";
        assertEquals(name, documents.TicketApi.get(0).getName());
        assertEquals("Call the mail team first", documents.TicketApi.get(0).getDesc());
        assertNotNull(FilterTitlesActivityTest.withText(documents.getView(), name));

        // tapping it opens the editor with its text; the edited note replaces it in the same row
        documents.otherNotesLayout.getChildAt(0).performClick();
        // Tapping the row starts the editor, and its intent carries the held note under the
        // "Change Other Note Data" extra.
        ChangePlanRequest sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra("Change Other Note Data");
        assertEquals("Call the mail team first", sent.getText());
        // A result under this request code replaces the held note in place, so the list keeps a
        // size of one.
        documents.onActivityResult(277, Activity.RESULT_OK, otherNote("Call the mail and network teams"));
        assertEquals(1, documents.TicketApi.size());
        assertEquals("Call the mail and network teams", documents.TicketApi.get(0).getDesc());
        assertNotNull(FilterTitlesActivityTest.withText(documents.otherNotesLayout.getChildAt(0), "Call the mail and network teams"));
    }

    /**
     * Builds an editor result: a ChangePlanRequest with only its text set, under the extra key
     * that the fragment reads.
     */
    private static Intent otherNote(String text) {
        ChangePlanRequest note = new ChangePlanRequest();
        note.setText(text);
        return new Intent().putExtra("Change Other Note Data", note);
    }
}
