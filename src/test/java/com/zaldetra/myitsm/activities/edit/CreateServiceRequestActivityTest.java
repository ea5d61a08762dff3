/*
 * Tests creating a service request from a template suggested by the smart recorder.
 * openNewMonitorRequest takes the first suggested template through its preview and the "use"
 * action, feeds the preview's result back to the recorder, and returns the request form once its
 * adapter exists. The tests answer the template's questions through the rows questionView builds.
 * They check the stored answers and the quantity field's rollback, and check that a reopened
 * check-box question keeps only the options picked.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.activities.SmartRecordWorkOrderTest;
import com.zaldetra.myitsm.activities.TemplatePreviewActivity;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import com.google.gson.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class CreateServiceRequestActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** The view the question list shows for the question with the given label. */
    static View questionView(CreateServiceRequestActivity form, String label) {
        ListView list = form.findViewById(R.id.questionsAndAnswersListView);
        for (int i = 0; i < form.adapter.getCount(); i++) {
            ServiceRequestQuestion q = form.adapter.getItem(i);
            // convertView is null, so each call inflates and binds a fresh row from the current
            // model. A later call therefore shows the answer as it stands, not a row returned
            // earlier.
            if (label.equals(q.getDefinition().getLabel())) return form.adapter.getView(i, null, list);
        }
        // An unknown label fails the test, naming the label that was not found.
        throw new AssertionError("no question " + label);
    }

    /** From the recorder's suggestions for Mary's " second monitor", the "New monitor" template used, a request draft opened. */
    private static CreateServiceRequestActivity openNewMonitorRequest() {
        // The leading space in the recorded text is passed as it stands.
        SmartRecordActivity recorder = SmartRecordWorkOrderTest.record(" second monitor");
        recorder.resourcesFragment.templateItemListener.onItemClick(recorder.resourcesFragment.templates.get(0));
        TemplatePreviewActivity preview = LoginTestSupport.awaitStarted(TemplatePreviewActivity.class);
        LoginTestSupport.idle();
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_use));
        // The preview's result is delivered to the suggestions fragment by hand, with request code
        // 0.
        recorder.resourcesFragment.onActivityResult(0, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        recorder.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        CreateServiceRequestActivity form = LoginTestSupport.awaitStarted(CreateServiceRequestActivity.class);
        // A non-null adapter marks the draft and its questions as loaded.
        LoginTestSupport.idleUntil("the request draft", () -> form.adapter != null);
        return form;
    }

    @Test
    public void previewsARequestTemplateFillsItsQuestionsAndSubmits() {
        SmartRecordActivity recorder = SmartRecordWorkOrderTest.record(" second monitor");
        OtherTemplate template = recorder.resourcesFragment.templates.get(0);
        assertEquals("New monitor", template.getName());

        // the template's preview, then "use" hands it back to the recorder's suggestions
        recorder.resourcesFragment.templateItemListener.onItemClick(template);
        TemplatePreviewActivity preview = LoginTestSupport.awaitStarted(TemplatePreviewActivity.class);
        LoginTestSupport.idle();
        assertEquals("New monitor", ((TextView) preview.findViewById(R.id.title_value)).getText().toString());
        assertEquals("A second monitor for your desk", ((TextView) preview.findViewById(R.id.descr_value)).getText().toString());
        // The priority_value view is expected to show the template's price and currency.
        assertEquals("150.0 USD", ((TextView) preview.findViewById(R.id.priority_value)).getText().toString());
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_use));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        recorder.resourcesFragment.onActivityResult(0, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // After the result is fed back, the recorder resolves to the template the preview handed
        // back.
        assertEquals("New monitor", recorder.resolveTemplate().getName());

        recorder.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        CreateServiceRequestActivity form = LoginTestSupport.awaitStarted(CreateServiceRequestActivity.class);
        LoginTestSupport.idleUntil("the request draft", () -> form.adapter != null);
        assertEquals("Mary Mann", ((TextView) form.headerView.findViewById(R.id.customerNameValueTextView)).getText().toString());
        // the required question is unanswered: the request can't be sent yet
        assertFalse(form.serviceRequestInEdit.isAllRequiredQuestionsAnswered());

        ((EditText) questionView(form, "Screen size").findViewById(R.id.create_sr_question_edit_text)).setText("27 inch");
        // Tapping the selection field opens an alert dialog. The test takes the latest one, ticks
        // item 1, confirms, then idles so the list rebinds.
        questionView(form, "Colour").findViewById(R.id.create_sr_question_selection).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(colours).clickOnItem(1);
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTestSupport.idle();
        // questionView is called again so the text is read from a freshly bound row.
        assertEquals("White", ((TextView) questionView(form, "Colour").findViewById(R.id.create_sr_question_selection)).getText().toString());
        assertTrue(form.serviceRequestInEdit.isAllRequiredQuestionsAnswered());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.create_sr_mi_save));

        ServiceRequestActivity profile = LoginTestSupport.awaitStarted(ServiceRequestActivity.class);
        ServiceRequestFragment record = ServiceRequestActivity.getServiceRequestFragment(profile);
        LoginTestSupport.idleUntil("the new request", () -> record.serviceRequest != null);
        assertTrue(record.serviceRequest.getDisplayId().startsWith("REQ"));
        JsonObject stored = LoginTestSupport.server().store().find("tickets", record.serviceRequest.getId());
        assertEquals("TPL3", stored.get("requestTemplateId").getAsString());
        assertEquals("mary", stored.getAsJsonObject("customer").get("loginId").getAsString());
        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : stored.getAsJsonArray("questionResponses"))
            answers.put(a.getAsJsonObject().get("questionId").getAsString(), a.getAsJsonObject().get("value").getAsString());
        // The stored answer for Q2 is the option's value "white", while the form shows its label
        // "White". Q1 keeps the typed text.
        assertEquals(Map.of("Q1", "27 inch", "Q2", "white"), answers);
    }

    @Test
    public void rollsBackAnInvalidQuantity() {
        CreateServiceRequestActivity form = openNewMonitorRequest();

        EditText quantity = form.headerView.findViewById(R.id.quantityValueEditText);
        quantity.setText("3");
        // a zero and an emptied field are not quantities: the field goes back to 3
        quantity.getText().replace(0, 1, "0");
        assertEquals("3", quantity.getText().toString());
        quantity.getText().clear();
        assertEquals("3", quantity.getText().toString());
        assertEquals(3, (int) form.serviceRequestInEdit.getQuantity());
    }

    /** Reopening a check-box question: only the options picked before start checked, not one whose label is part of another. */
    @Test
    public void aReopenedCheckBoxQuestionKeepsOnlyTheOptionsPicked() {
        // Question Q3 is added to TPL3 in the store before the draft opens. Its two options are
        // built so that "Cable" is part of "Spare Cable", the case the test is about.
        LoginTestSupport.server().store().find("templates", "TPL3").getAsJsonObject("fields").getAsJsonArray("questionDefinitions").add(JsonParser.parseString(
                "{\"id\":\"Q3\",\"label\":\"Extras\",\"format\":\"CHECK_BOXES\",\"sortOrder\":3,\"options\":[{\"id\":\"O3\",\"value\":\"cable\",\"label\":\"Cable\",\"order\":1},"
                + "{\"id\":\"O4\",\"value\":\"spare\",\"label\":\"Spare Cable\",\"order\":2}]}"));
        CreateServiceRequestActivity form = openNewMonitorRequest();

        // "Spare Cable" is picked, then the question is opened again and confirmed as it is
        for (int round = 0; round < 2; round++) {
            questionView(form, "Extras").findViewById(R.id.create_sr_question_selection).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only the first round ticks item 1, "Spare Cable"; the second round confirms the
            // dialog unchanged.
            if (round == 0) shadowOf(dialog).clickOnItem(1);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LoginTestSupport.idle();
        }
        ServiceRequestQuestion extras = null;
        for (int i = 0; i < form.adapter.getCount(); i++) {
            // The loop has no break, so with duplicate labels the last match would win; here the
            // label is unique.
            if ("Extras".equals(form.adapter.getItem(i).getDefinition().getLabel())) extras = form.adapter.getItem(i);
        }
        // The value must be "spare" alone; matching on the label fragment would also have picked
        // "cable".
        assertEquals("spare", extras.getAnswer().getValue());
    }
}
