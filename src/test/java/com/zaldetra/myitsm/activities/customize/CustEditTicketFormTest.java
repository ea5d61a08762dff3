/*
 * Robolectric tests for the custom ticket edit form. Most of them log in through LoginTestSupport
 * against a test server whose store holds tickets and screen metadata, open incident IDGAA1's
 * detail screen, pick Edit, and wait for CustEditTicketActivity. Some tests first edit the store's
 * layout JSON so the form builds extra widgets, and tearDown empties the layout caches so those
 * edits do not carry into later tests. Two tests skip the server flow and drive the widgets or
 * UpdateTicketListener directly. The static helpers typeTitle and saveWithoutTitle let the form
 * flows here set or clear the summary.
 */
package com.zaldetra.myitsm.activities.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.widget.DateTimeFlyField;
import com.zaldetra.myitsm.components.widget.DescriptionWidget;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MetadataRepository;
import app.util2.TicketActions;
import app.util2.UpdateTicketListener;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CustEditTicketFormTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
        // the layouts are kept once read; a test here gives the incident screen more fields
        MetadataRepository.customViewCache.clear();
        MetadataRepository.screenLayoutCache.clear();
    }

    /** Types the summary into the form's title; the form takes it a second after the last key. */
    public static void typeTitle(DrawerActivity form, String text) {
        form.formView.titleField.setText(text);
        // Moving the main looper's clock on by one second lets the delayed handling of the typed
        // text run before saveEnabled is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTestSupport.idleUntil("the summary taken", () -> form.saveEnabled);
    }

    /** Empties the form's title and saves: the form is not valid and stays open. */
    public static void saveWithoutTitle(CustEditTicketActivity form) {
        form.formView.titleField.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Validity is checked before saving, so the open-activity check below shows that save
        // refused the form, not that the click went unhandled.
        assertFalse(form.formView.isFormValid());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idle();
        // A form that is still not finishing has not closed with a result.
        assertFalse(form.isFinishing());
    }

    @Test
    public void editsAnIncidentFromItsProfileAndRefusesAnEmptySummary() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // Three seconds of looper time let the form load the ticket before its title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Email not working on laptop", form.formView.titleField.getText().toString());

        // an empty summary: the form is not valid and save sends nothing
        saveWithoutTitle(form);
        // The stored summary is unchanged, so the refused save sent no update to the server.
        assertEquals("Email not working on laptop", LoginTestSupport.server().store().find("tickets", "IDGAA1").get("summary").getAsString());

        typeTitle(form, "Email not working on the new laptop");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The form finishes only after the server's reply; the result code and the stored summary
        // are checked once it does.
        LoginTestSupport.idleUntil("the update", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Email not working on the new laptop", LoginTestSupport.server().store().find("tickets", "IDGAA1").get("summary").getAsString());
    }

    /** A rule's result is applied when it differs from what the field holds now. */
    @Test
    public void fieldsCompareARuleResultWithWhatTheyHoldNow() {
        DescriptionWidget desc = new DescriptionWidget(RuntimeEnvironment.getApplication(), true, "desc");
        desc.setValue("Email not working");
        // The held value and the edit box now differ: the box shows the longer text typed after
        // setValue.
        desc.valueEdit.setText("Email not working on laptop");
        // The rule's result differs from the edit box text, so it counts as a change.
        assertTrue(desc.isValueChanged("Email not working"));

        // a date rule's result with a fraction of a millisecond
        DateTimeFlyField due = new DateTimeFlyField(RuntimeEnvironment.getApplication(), false, "due");
        due.customFieldMetadata = new CustomFieldMetadata();
        due.customFieldMetadata.setDataType("date");
        // The stored value carries a fractional millisecond; comparing the same string must report
        // no change.
        due.setValue("1472072400000.5");
        assertFalse(due.isValueChanged("1472072400000.5"));
    }

    @Test
    public void aFormWithTheCustomersAndTheContactsSiteKeepsEachSiteWidget() {
        // the incident screen shows a customer site field and a contact site field, each with a site
        JsonObject ticket = LoginTestSupport.server().store().find("tickets", "IDGAA1");
        // The contact gets a copy of the customer so each person object can take its own site.
        ticket.add("contact", ticket.get("customer").deepCopy());
        JsonArray rows = LoginTestSupport.server().store().obj("screenLayouts").getAsJsonArray("incidentViewScreen").get(0).getAsJsonObject().getAsJsonArray("panels");
        JsonArray panels = LoginTestSupport.server().store().obj("customMetadata").getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("panels");
        // For each person, the loop adds a site to the ticket, a row to the incident view layout
        // and a panel holding a personSite widget whose id matches.
        for (String who : new String[] {"customer", "contact"}) {
            ticket.getAsJsonObject(who).add("site", JsonParser.parseString("{'name':'" + who + " site','address':{'address':'1 Main Street'}}"));
            rows.add(JsonParser.parseString("{'id':'" + who + "Site','name':'" + who + "SiteDetails'}"));
            panels.add(JsonParser.parseString("{'id':'" + who + "Site','fields':[{'id':'" + who + "Site','name':'" + who + "Site','dataType':'widget','type':'personSite','editable':true}]}"));
        }
        LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.openTicket("IDGAA1", "incident").onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));
        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // contactSite is added after customerSite, so waiting for it means both site widgets
        // exist.
        LoginTestSupport.idleUntil("the site fields", () -> form.formView.widgetsById.containsKey("contactSite"));
        // The customer's widget in the id map is the same object as the form's customer site
        // field, so the contact widget did not replace it.
        assertSame(form.formView.widgetsById.get("customerSite"), form.formView.customerSiteWidget);
    }

    @Test
    public void aTextFieldOfAPanelIsShownOnTheForm() {
        JsonArray panels = LoginTestSupport.server().store().obj("customMetadata").getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("panels");
        // A textField is appended to the third panel's fields with the id displayId.
        panels.get(2).getAsJsonObject().getAsJsonArray("fields").add(JsonParser.parseString("{'id':'displayId','name':'displayId','label':'Number','dataType':'textField'}"));
        LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.openTicket("IDGAA1", "incident").onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));
        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // Once desc is present the details fields have been built, so displayId can be checked.
        LoginTestSupport.idleUntil("the details fields", () -> form.formView.widgetsById.containsKey("desc"));
        assertTrue(form.formView.widgetsById.containsKey("displayId"));
    }

    @Test
    public void anUpdateWithoutAnAttachmentListReportsTheUpdatedTicket() {
        // A plain activity is enough to build TicketActions for the incident type.
        TicketActions actions = new TicketActions(Robolectric.buildActivity(Activity.class).get(), null, "incident");
        // A one-slot array lets the callback lambda hand back the ticket it receives.
        TicketItem[] updated = {null};
        // The response's items carry only a responseObject with an id and no attachment list.
        new UpdateTicketListener(actions, null, new TicketRequest("IDGAA1", "incident"), null, (ticket, status) -> updated[0] = ticket, null)
                .onDataReceived(new Gson().fromJson("[{'items':[{'responseObject':{'id':'IDGAA1'}}]}]", TicketUpdateResponse[].class));
        // The callback got a ticket whose id comes from the responseObject.
        assertEquals("IDGAA1", updated[0].getId());
    }
}
