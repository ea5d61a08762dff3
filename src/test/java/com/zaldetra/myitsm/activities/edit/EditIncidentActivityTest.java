/*
 * Robolectric tests of the incident editor and of the number fields its custom-field builder
 * creates. The first test records text in SmartRecordActivity, picks a template, and has the stub
 * server refuse the duplicate request. The incident editor then opens prefilled from the template,
 * showing the server's refusal message. It also checks that the service type is shown by its label
 * but stored by its value, and that the saved incident carries the template and customer. The
 * second test types into a number field key by key and expects each key to be kept.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ResourcesCommonActivity;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.activities.SmartRecordWorkOrderTest;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.crouton.CroutonManager;
import app.util2.MetadataRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditIncidentActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void aRefusedDuplicateWithATemplateOpensTheEditorPrefilledAndSavesTheIncident() {
        // The recorded text starts with a space; the stored description is later checked only with
        // endsWith.
        SmartRecordActivity recorder = SmartRecordWorkOrderTest.record(" mail password expired");

        // the template is picked on the recorder's templates screen
        recorder.onOptionsItemSelected(new RoboMenuItem(R.id.action_templates));
        ResourcesCommonActivity picker = LoginTestSupport.awaitStarted(ResourcesCommonActivity.class);
        ResourcesCommonFragment templates = picker.fragment;
        // Loading is done when no requests are pending and the template list exists.
        LoginTestSupport.idleUntil("the templates", () -> templates.pendingRequests == 0 && templates.templates != null);
        OtherTemplate template = templates.templates.get(0);
        assertEquals("Password reset", template.getName());
        templates.templateItemListener.onItemCheck(template, true);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        // The picker's result is handed back on a new intent naming the picker rather than on the
        // intent that started it.
        shadowOf(recorder).receiveResult(new Intent(recorder, ResourcesCommonActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("TPL1", recorder.selectedTemplate.getId());

        // marking a similar ticket as duplicate creates the incident; the server refuses it
        Ticket similar = recorder.resourcesFragment.similarTickets.get(0);
        // The refusals map makes the stub server refuse the request keyed by method and path,
        // answering with this message.
        LoginTestSupport.server().refusals.put("POST incident/action/duplicate/" + similar.getId(), "The incident can't be created now");
        // Unchecking a similar ticket opens a dialog, and its row 1 asks for the incident to be
        // created as a duplicate.
        recorder.resourcesFragment.similarTicketListener.onItemCheck(similar, false);
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 0);

        EditIncidentActivity form = LoginTestSupport.awaitStarted(EditIncidentActivity.class);
        // The refusal message is shown on the recorder as a crouton, while the editor opens to
        // create the incident instead.
        assertEquals("The incident can't be created now", ((TextView) CroutonManager.getInstance(recorder).croutons.get(0).view
                .findViewById(android.R.id.message)).getText().toString());
        // the template's draft brings its summary
        LoginTestSupport.idleUntil("the incident draft", () -> form.summaryValueView.getText().length() > 0);
        assertEquals("Password reset", form.summaryValueView.getText().toString());
        assertEquals(recorder.inputEditText.getText().toString(), form.descriptionValueView.getText().toString());
        assertTrue(form.customerNameValueView.getText().toString().contains("Mary Mann"));

        // a service type whose server label differs from its value, as in another language, is shown by its label
        LoginTestSupport.idleUntil("the service type", () -> form.serviceTypeValueView.getText().length() > 0);
        // Row 1 of the cached incident metadata gets a label that differs from its value, "User
        // Service Request".
        MetadataRepository.getTicketMetadataByType("incident").getTypes().get(1).label = "Demande de service";
        Bundle picked = new Bundle();
        picked.putString("serviceType", "User Service Request");
        // The change is confirmed with the value, not the label, as a picker's result bundle
        // carries it.
        form.confirmServiceTypeChange(picked);
        assertEquals("Demande de service", form.serviceTypeValueView.getText().toString());

        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        TicketDetailActivity profile = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        LoginTestSupport.idleUntil("the new incident", () -> profile.ticket != null);
        assertTrue(profile.ticket.getDisplayId().startsWith("INC"));
        JsonObject stored = LoginTestSupport.server().store().find("tickets", profile.ticket.getId());
        assertEquals("incident", stored.get("type").getAsString());
        // The incident keeps the id of the template picked on the recorder.
        assertEquals("TPL1", stored.get("templateId").getAsString());
        assertEquals("mary", stored.getAsJsonObject("customer").get("loginId").getAsString());
        assertTrue(stored.get("desc").getAsString().endsWith("mail password expired"));
        assertEquals("User Service Request", stored.get("serviceType").getAsString()); // stored by its value
    }

    /** The form's custom number fields, typed key by key: digits toward a value over the minimum, a decimal point. */
    @Test
    public void customNumberFieldsKeepWhatIsTyped() {
        CustomViewBuilder builder = new CustomViewBuilder(RuntimeEnvironment.getApplication(), "incident");
        // The minimum is 10, so typing "3" first gives a value below it that must still be kept
        // while more digits follow.
        EditText seats = (EditText) builder.createEditableField(0, field("integer", 10), null);
        EditText rate = (EditText) builder.createEditableField(0, field("decimal", 0), null);
        for (String key : new String[] {"3", "5"}) seats.append(key);
        // The decimal field must accept the point, even while "1." alone is not yet a complete
        // number.
        for (String key : new String[] {"1", ".", "5"}) rate.append(key);
        assertEquals("35", seats.getText().toString());
        assertEquals("1.5", rate.getText().toString());
    }

    /**
     * Builds field metadata from JSON that uses single quotes, with the name equal to the data
     * type and a maximum of 100.
     */
    static CustomFieldMetadata field(String type, int min) {
        return new Gson().fromJson("{'name':'" + type + "','dataType':'" + type + "','editable':true,'min':" + min + ",'max':100}", CustomFieldMetadata.class);
    }
}
