/*
 * Runs a provider action end to end. It adds one action and its template to the server's incident
 * actions config, then logs in and opens an incident profile. It picks the action from the
 * profile's options menu, fills the prompt form and saves it, and hands the prompt's result back
 * to the profile by hand. It then waits for the server to record an action run. It checks the
 * run's action id, resource id and each parameter: choice fields must send option labels, and the
 * datetime field must send its default unchanged.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.widget.DropDownFlyField;
import com.zaldetra.myitsm.components.widget.RadioFlyField;
import com.zaldetra.myitsm.fragments.ProviderActionFragment;

import app.resources.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProviderActionsTest {

    @After
    public void tearDown() {
        // This runs after every test, even a failing one, so the spinner property set during the
        // test does not carry over to later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        LoginTestSupport.stop();
    }

    @Test
    public void runsAServerConfiguredActionWithAPromptFromTheIncidentMenu() {
        // the server's actions config for incidents has a provider action that asks for a vendor
        Store store = LoginTestSupport.server().store();
        // Each of the four mappings is an input prompt with an empty value, so the form checked
        // below must show four fields. The templateId PAT1 points to the template added next,
        // which gives each mappedFieldId its label, data type and options.
        store.obj("actions").getAsJsonObject("incident").getAsJsonArray("actionList").add(JsonParser.parseString(
                "{\"id\":\"PA1\",\"actionType\":\"provider\",\"templateId\":\"PAT1\",\"sequenceNo\":1,\"labels\":{\"default\":\"Escalate to vendor\"},"
                        + "\"supportedPlatforms\":[\"mobile\"],\"mappings\":[{\"mappedFieldId\":536870913,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"},"
                        + "{\"mappedFieldId\":536870914,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"},{\"mappedFieldId\":536870915,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"},"
                        + "{\"mappedFieldId\":536870916,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"}]}"));
        // The four template fields are text, dropdown, radio and datetime. Only the datetime one
        // has a defaultValue, and the test never edits it, so the sent parameter must equal that
        // default.
        store.col("actionTemplates").add(JsonParser.parseString("{\"id\":\"PAT1\",\"name\":\"Escalate\",\"mappings\":[{\"mappedFieldId\":536870913,"
                + "\"mappedFieldName\":\"Vendor\",\"type\":\"input\",\"mappedField\":{\"name\":\"vendor\",\"label\":\"Vendor\",\"dataType\":\"text\",\"editable\":true}},"
                // a selection and a radio field whose option indexes start at 1, as server enums may
                + "{\"mappedFieldId\":536870914,\"mappedFieldName\":\"Urgency\",\"type\":\"input\",\"mappedField\":{\"name\":\"urgency\",\"label\":\"Urgency\",\"dataType\":\"dropdown\",\"editable\":true,"
                + "\"options\":[{\"index\":1,\"name\":\"low\",\"label\":\"Low\"},{\"index\":2,\"name\":\"medium\",\"label\":\"Medium\"},{\"index\":3,\"name\":\"high\",\"label\":\"High\"}]}},"
                + "{\"mappedFieldId\":536870915,\"mappedFieldName\":\"Impact\",\"type\":\"input\",\"mappedField\":{\"name\":\"impact\",\"label\":\"Impact\",\"dataType\":\"radio\",\"editable\":true,"
                + "\"options\":[{\"index\":1,\"name\":\"minor\",\"label\":\"Minor\"},{\"index\":2,\"name\":\"moderate\",\"label\":\"Moderate\"},{\"index\":3,\"name\":\"major\",\"label\":\"Major\"}]}},"
                + "{\"mappedFieldId\":536870916,\"mappedFieldName\":\"Due\",\"type\":\"input\",\"defaultValue\":\"1765987200000\","
                + "\"mappedField\":{\"name\":\"due\",\"label\":\"Due\",\"dataType\":\"datetime\",\"editable\":true}}]}"));
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");
        // The profile's configurableActions is filled only after the actions load, so the menu is
        // rebuilt only once it is non-null.
        LoginTestSupport.idleUntil("the actions of the incident", () -> profile.configurableActions != null);

        // the action shows in the profile's menu under its label
        profile.invalidateOptionsMenu();
        // The idle lets the menu rebuild requested by invalidateOptionsMenu run before the
        // shadow's options menu is read.
        LoginTestSupport.idle();
        // The find helper also searches nested submenus, so the action is found wherever the menu
        // places it.
        MenuItem action = find(shadowOf(profile).getOptionsMenu(), "Escalate to vendor");
        assertNotNull(action);
        profile.onOptionsItemSelected(action);

        // Selecting the action starts TicketUpdateBaseActivity, whose content fragment is the
        // prompt form.
        TicketUpdateBaseActivity prompt = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ProviderActionFragment form = (ProviderActionFragment) prompt.getFragmentManager().findFragmentById(android.R.id.content);
        // Four children means one widget per prompted mapping. widgetsById is keyed by the
        // mappedFieldId written as a string.
        assertEquals(4, form.container.getChildCount());
        ((android.widget.EditText) form.widgetsById.get("536870913").getEditView()).setText("Calbro Services");
        // picks the second option of each choice field; the spinner reports a selection once, on
        // layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((DropDownFlyField) form.widgetsById.get("536870914")).spinner.setSelection(2);
        ((RadioFlyField) form.widgetsById.get("536870915")).radioButtons.get(1).performClick();
        // The idle lets the spinner's layout-time selection and the radio click take effect before
        // save reads the widgets.
        LoginTestSupport.idle();
        // Save finishes the prompt with a result. Robolectric does not pass that result to the
        // caller by itself, so the code and intent are handed to the profile explicitly below.
        form.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        assertTrue(prompt.isFinishing());
        shadowOf(profile).receiveResult(new Intent(profile, TicketUpdateBaseActivity.class), shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());

        // The run is recorded once the profile has handled the prompt's result, so the test waits
        // for the store rather than reading it at once.
        LoginTestSupport.idleUntil("the action run", () -> !store.all("actionRuns").isEmpty());
        JsonObject run = store.all("actionRuns").get(0);
        assertEquals("PA1", Store.str(run, "actionId"));
        assertEquals("IDGAA2", Store.str(run, "resourceId"));
        assertEquals("Calbro Services", Store.str(run.getAsJsonObject("parameters"), "536870913"));
        // The parameter holds the option's label, Medium, not its name (medium) or its index (2).
        // The radio field below likewise sends Moderate.
        assertEquals("Medium", Store.str(run.getAsJsonObject("parameters"), "536870914"));
        assertEquals("Moderate", Store.str(run.getAsJsonObject("parameters"), "536870915"));
        // the prompted date (its default, Dec 17, 2025 16:00 UTC) is sent to the millisecond
        assertEquals(1765987200000L, run.getAsJsonObject("parameters").get("536870916").getAsLong());
    }

    /**
     * This is a depth-first search by title that returns the first match, or null when no item or
     * submenu item matches. String.valueOf turns a null title into the text "null", so
     * contentEquals never receives null.
     */
    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(String.valueOf(item.getTitle()))) return item;
            MenuItem inner = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
