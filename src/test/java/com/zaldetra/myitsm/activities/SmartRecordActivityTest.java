/*
 * Runs the smart recorder from the drawer through to a new incident. The user types a name and
 * picks a person from the popup as the customer. Typing more text brings template, similar-ticket
 * and outage suggestions. The create action then leads through a type dialog to the edit form and
 * finally to the new ticket's profile. openFromDrawer and type are package-wide helpers that other
 * tests reuse. Every wait idles the main looper until the asynchronous server answers have filled
 * the fields being checked.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import app.adapters.NavDrawerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SmartRecordActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Opens the drawer item of the given type, as the user taps it, and returns the started screen. */
    static <T extends android.app.Activity> T openFromDrawer(DrawerActivity home, int type, Class<T> screen) {
        // Collects the group types in drawer order, so that the position of the wanted type in
        // this list is its group index.
        List<Integer> types = new ArrayList<>();
        for (NavDrawerAdapter.MenuItem2 item : home.drawerAdapter.groupItems) {
            types.add(item.type);
        }
        // performItemClick takes a flat position, in which the children of expanded groups also
        // take rows, so the packed group position is converted first.
        int flat = home.drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(types.indexOf(type)));
        home.drawerList.performItemClick(null, flat, 0);
        return LoginTestSupport.awaitStarted(screen);
    }

    /** Types the text one key at a time, as the keyboard does. */
    static void type(android.widget.EditText input, String text) {
        // Each character is inserted at the cursor as a separate edit, so text watchers fire once
        // per key; "Mar" gives three insertions.
        for (char c : text.toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void mentionsACustomerAndCreatesAnIncident() {
        // The drawer item of type 3 must start SmartRecordActivity, which awaitStarted checks.
        SmartRecordActivity recorder = openFromDrawer(LoginTestSupport.logIn("allen", "allen123"), 3, SmartRecordActivity.class);
        type(recorder.inputEditText, "Mar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the recorder searches a second after the last key
        // The popup counts as ready only when it is showing and its adapter holds at least one
        // person.
        LoginTestSupport.idleUntil("the people found", () -> recorder.inputEditText.popupWindow.isShowing()
                && recorder.inputEditText.adapter != null && recorder.inputEditText.adapter.getCount() > 0);
        // Item 1 of the popup is the person with login mary, as the next assertion confirms.
        recorder.inputEditText.popupWindow.performItemClick(1);
        assertEquals("mary", recorder.detailsFragment.getCustomerPerson().getLoginId());
        // The text typed after the mention keeps the customer and feeds the suggestion search; the
        // leading space separates it from the name.
        type(recorder.inputEditText, " cannot reset the password");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // pendingRequests back at 0 with templates set means every suggestion search has answered.
        LoginTestSupport.idleUntil("the suggestions", () -> recorder.resourcesFragment.pendingRequests == 0
                && recorder.resourcesFragment.templates != null);
        assertEquals("Password reset", recorder.resourcesFragment.templates.get(0).getName());
        assertNotNull(recorder.resourcesFragment.similarTickets);
        assertNotNull(recorder.resourcesFragment.outages);

        // Create first asks for the ticket type in a list dialog.
        recorder.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        LoginTestSupport.idle();
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choice);
        android.widget.ListView types = (android.widget.ListView) org.robolectric.Shadows.shadowOf(choice).getView();
        // Item 0 of the type list leads to an incident, as the stored type shows later.
        types.performItemClick(null, 0, 0);

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // Save is pressed only after the form enables it.
        LoginTestSupport.idleUntil("the form", () -> form.saveEnabled);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        TicketDetailActivity profile = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        LoginTestSupport.idleUntil("the new ticket", () -> profile.ticket != null);
        assertTrue(profile.ticket.getSummary().contains("cannot reset the password"));
        // The server's copy is checked: the type comes from the dialog and the customer from the
        // mention.
        JsonObject stored = LoginTestSupport.server().store().find("tickets", profile.ticket.getId());
        assertEquals("incident", stored.get("type").getAsString());
        assertEquals("mary", stored.getAsJsonObject("customer").get("loginId").getAsString());
    }
}
