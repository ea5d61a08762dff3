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
        LoginTestSupport.stop();
    }

    @Test
    public void runsAServerConfiguredActionWithAPromptFromTheIncidentMenu() {
        // the server's actions config for incidents has a provider action that asks for a vendor
        Store store = LoginTestSupport.server().store();
        store.obj("actions").getAsJsonObject("incident").getAsJsonArray("actionList").add(JsonParser.parseString(
                "{\"id\":\"PA1\",\"actionType\":\"provider\",\"templateId\":\"PAT1\",\"sequenceNo\":1,\"labels\":{\"default\":\"Escalate to vendor\"},"
                        + "\"supportedPlatforms\":[\"mobile\"],\"mappings\":[{\"mappedFieldId\":536870913,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"},"
                        + "{\"mappedFieldId\":536870914,\"mappedFieldValue\":\"\",\"type\":\"input-prompt\"}]}"));
        store.col("actionTemplates").add(JsonParser.parseString("{\"id\":\"PAT1\",\"name\":\"Escalate\",\"mappings\":[{\"mappedFieldId\":536870913,"
                + "\"mappedFieldName\":\"Vendor\",\"type\":\"input\",\"mappedField\":{\"name\":\"vendor\",\"label\":\"Vendor\",\"dataType\":\"text\",\"editable\":true}},"
                + "{\"mappedFieldId\":536870914,\"mappedFieldName\":\"Due\",\"type\":\"input\",\"defaultValue\":\"1765987200000\","
                + "\"mappedField\":{\"name\":\"due\",\"label\":\"Due\",\"dataType\":\"datetime\",\"editable\":true}}]}"));
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");
        LoginTestSupport.idleUntil("the actions of the incident", () -> profile.configurableActions != null);

        // the action shows in the profile's menu under its label
        profile.invalidateOptionsMenu();
        LoginTestSupport.idle();
        MenuItem action = find(shadowOf(profile).getOptionsMenu(), "Escalate to vendor");
        assertNotNull(action);
        profile.onOptionsItemSelected(action);

        TicketUpdateBaseActivity prompt = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ProviderActionFragment form = (ProviderActionFragment) prompt.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, form.container.getChildCount());
        ((android.widget.EditText) form.widgetsById.get("536870913").getEditView()).setText("Calbro Services");
        form.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        assertTrue(prompt.isFinishing());
        shadowOf(profile).receiveResult(new Intent(profile, TicketUpdateBaseActivity.class), shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());

        LoginTestSupport.idleUntil("the action run", () -> !store.all("actionRuns").isEmpty());
        JsonObject run = store.all("actionRuns").get(0);
        assertEquals("PA1", Store.str(run, "actionId"));
        assertEquals("IDGAA2", Store.str(run, "resourceId"));
        assertEquals("Calbro Services", Store.str(run.getAsJsonObject("parameters"), "536870913"));
        // the prompted date (its default, Dec 17, 2025 16:00 UTC) is sent to the millisecond
        assertEquals(1765987200000L, run.getAsJsonObject("parameters").get("536870914").getAsLong());
    }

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
