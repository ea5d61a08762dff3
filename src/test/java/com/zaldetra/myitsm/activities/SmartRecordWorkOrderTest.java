/*
 * Starts from the recorder steps of SmartRecordActivityTest and ends with a new work order.
 * recordForMary logs in, opens the recorder and picks mary as the customer. record builds on it by
 * typing further text and waiting for every suggestion list. The test checks the four suggestion
 * sections and their first entries, picks the work order type, supplies the summary the form asks
 * for, and then checks both the profile and the ticket the server stored. The helpers are public
 * so other tests can start from the same state.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketFormTest;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import app.filter.options.Section;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmartRecordWorkOrderTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** From login, the recorder with the customer Mary picked from the people found for "Mar". */
    public static SmartRecordActivity recordForMary() {
        // The drawer item of type 3 opens the recorder, as in the incident test.
        SmartRecordActivity recorder = SmartRecordActivityTest.openFromDrawer(LoginTestSupport.logIn("allen", "allen123"), 3, SmartRecordActivity.class);
        SmartRecordActivityTest.type(recorder.inputEditText, "Mar");
        // The recorder searches a second after the last key, so the clock is moved a full second
        // before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTestSupport.idleUntil("the people found", () -> recorder.inputEditText.popupWindow.isShowing()
                && recorder.inputEditText.adapter != null && recorder.inputEditText.adapter.getCount() > 0);
        // Position 1 of the popup is mary's row.
        recorder.inputEditText.popupWindow.performItemClick(1);
        return recorder;
    }

    /** The recorder's text for a customer, with its suggestions loaded. */
    public static SmartRecordActivity record(String text) {
        SmartRecordActivity recorder = recordForMary();
        // The text is typed after the mention; callers pass it with a leading space so it stays
        // apart from the name.
        SmartRecordActivityTest.type(recorder.inputEditText, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Unlike the incident test, this wait also needs the recommended knowledge to have
        // arrived, because the test below reads it.
        LoginTestSupport.idleUntil("the suggestions", () -> recorder.resourcesFragment.pendingRequests == 0
                && recorder.resourcesFragment.templates != null && recorder.resourcesFragment.recommendedKnowledges != null);
        return recorder;
    }

    @Test
    public void showsTheSuggestionsForTheTextAndCreatesAWorkOrder() {
        SmartRecordActivity recorder = record(" mail password expired");
        ResourcesCommonFragment resources = recorder.resourcesFragment;
        List<String> shown = new ArrayList<>();
        // Gathers the section titles in display order for a single ordered comparison.
        for (Section<?> s : resources.sections) shown.add(s.title);
        // The sections must appear in exactly this order: templates, similar tickets, outages,
        // recommended knowledge.
        assertEquals(List.of(recorder.getString(R.string.templates), recorder.getString(R.string.ticket_similar),
                recorder.getString(R.string.outages), recorder.getString(R.string.ticket_recommended_knowledge)), shown);
        assertEquals("Password reset", resources.templates.get(0).getName());
        assertEquals("Email not working on laptop", resources.similarTickets.get(0).getSummary());
        assertEquals("Mail server upgrade window", resources.outages.get(0).getDesc());
        assertEquals("How to reset your password", resources.recommendedKnowledges.get(0).getTitle());

        recorder.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        LoginTestSupport.idle();
        // Item 1 of the type dialog's list is the work order, which the form's ticketType
        // confirms.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(choice).getView()).performItemClick(null, 1, 0);

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        assertEquals("workorder", form.ticketType);
        // The title field exists only once the form has built its fields.
        LoginTestSupport.idleUntil("the form", () -> form.formView.titleField != null);
        // without a template the work order draft brings no summary: the form asks for one
        assertEquals("", form.formView.titleField.getText().toString());
        // typeTitle fills in the summary that the draft left empty.
        CustEditTicketFormTest.typeTitle(form, "Mail password expired");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        TicketDetailActivity profile = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        LoginTestSupport.idleUntil("the new work order", () -> profile.ticket != null);
        assertEquals("Mail password expired", profile.ticket.getSummary());
        // Work order display ids begin with WO.
        assertTrue(profile.ticket.getDisplayId().startsWith("WO"));
        JsonObject stored = LoginTestSupport.server().store().find("tickets", profile.ticket.getId());
        // The description keeps the recorder's text as typed, in lower case, while the summary is
        // the title typed on the form.
        assertTrue(stored.get("desc").getAsString().contains("mail password expired"));
        assertEquals("workorder", stored.get("type").getAsString());
        assertEquals("mary", stored.getAsJsonObject("customer").get("loginId").getAsString());
        // The server sets createDate on the stored work order.
        assertNotNull(stored.get("createDate"));
    }
}
