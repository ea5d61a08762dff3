/*
 * Searches change templates for "mail" and opens the first match's preview from its row. It checks
 * the preview's name, summary and urgency. It then chooses "use" and checks that a change wizard
 * opens with a draft built from the template. The preview's result is handed back by hand, paired
 * with the intent that started the preview.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RequestChangeTemplatePreviewActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void previewsAChangeTemplateAndStartsTheChangeFromIt() {
        RequestChangeWithTemplateActivity withTemplate = ChangeTestSupport.searchChangeTemplates("mail", 1);

        // the row's preview area opens the template's preview
        withTemplate.templateAdapter.getView(0, null, withTemplate.templateList).findViewById(R.id.preview_template_area).performClick();
        // Clicking the preview area starts the preview screen instead of selecting the row.
        RequestChangeTemplatePreviewActivity preview = LoginTestSupport.awaitStarted(RequestChangeTemplatePreviewActivity.class);
        // The idle lets the preview fill its fields before they are read.
        LoginTestSupport.idle();
        assertEquals("Mail server patch", ((TextView) preview.findViewById(R.id.name_value)).getText().toString());
        assertEquals("Mail server patch", ((TextView) preview.findViewById(R.id.summary_value)).getText().toString());
        assertEquals("3-Medium", ((TextView) preview.findViewById(R.id.urgency_value)).getText().toString());

        // "use" hands the template's row back, and the change is drafted from it
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_use));
        // The "use" action finishes the preview with RESULT_OK and the template's row in its
        // result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The template screen may have queued other activities before the preview, so the queue is
        // drained until the preview's intent appears.
        Intent previewIntent = shadowOf(withTemplate).getNextStartedActivityForResult().intent;
        while (!previewIntent.getComponent().getClassName().equals(RequestChangeTemplatePreviewActivity.class.getName()))
            previewIntent = shadowOf(withTemplate).getNextStartedActivityForResult().intent;
        shadowOf(withTemplate).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        ChangeWizardActivity wizard = LoginTestSupport.awaitStarted(ChangeWizardActivity.class);
        LoginTestSupport.idleUntil("the change draft", () -> wizard.ticket != null);
        // The draft takes its fields from the template record, not from the preview's text: the
        // preview shows "Mail server patch" as the summary, while the draft's summary is "Patch
        // the mail server".
        assertEquals("Patch the mail server", wizard.ticket.getSummary());
        assertEquals("Expedited", wizard.ticket.getTiming());
    }
}
