/*
 * Shares an incident by email from its profile, attaches a related knowledge article, and sends
 * the message. The relation is seeded into the server's store before the profile opens, so the
 * attach screen can list it. The picker's result is passed to the compose screen by hand with
 * receiveResult. The sent message is then read back from the emails collection.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.AttachKnowledgeFragment;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ComposeEmailActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void sharesTheIncidentByEmailWithAnAttachedArticle() {
        LoginTestSupport.logIn("allen", "allen123");
        // the incident has a related article on the server
        LoginTestSupport.server().store().col("relations").add(JsonParser.parseString("{\"parentId\":\"IDGAA1\",\"id\":\"KBA1\",\"displayId\":\"KBA000001\","
                + "\"type\":\"knowledge\",\"desc\":\"How to reset your password\",\"relationshipType\":\"relatedto\",\"tag\":\"linkeditem\","
                + "\"realObject\":{\"title\":\"How to reset your password\",\"internalUse\":false,\"status\":{\"value\":\"Published\"}}}"));
        // The profile is opened only after the relation is added, so its load already includes the
        // article.
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.share_ticket_details_mi));

        ComposeEmailActivity compose = LoginTestSupport.awaitStarted(ComposeEmailActivity.class);
        ComposeEmailFragment email = compose.composeFragment;
        // The subject is filled from the email_subject format using the incident's display id and
        // its summary.
        assertEquals(compose.getString(R.string.email_subject, "INC000001", "Email not working on laptop"), email.subjectView.getText().toString());
        email.recipientEditText.append("kim@petramco.example");
        // The comma closes the recipient entry; the stored To field shows the address with a
        // trailing semicolon.
        email.recipientEditText.append(",");
        email.messageEditText.setText("Please have a look at the mail profile.");
        // The test waits until the presenter reports its service bound before it attaches and
        // sends.
        LoginTestSupport.idleUntil("the service", () -> email.presenter.isBound());

        // attach: a knowledge article, picked from the incident's related articles
        email.getView().findViewById(R.id.add_attachment_compose_email).performClick();
        // The attachment chooser is an alert dialog, and item 1 opens the knowledge article
        // picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AttachKnowledgeActivity attach = LoginTestSupport.awaitStarted(AttachKnowledgeActivity.class);
        AttachKnowledgeFragment pick = (AttachKnowledgeFragment) attach.getFragmentManager().findFragmentById(R.id.attach_knowldge_results);
        // The test waits for both the single seeded article and the CONTENT state of the progress
        // toggle, so the list is shown rather than a spinner.
        LoginTestSupport.idleUntil("the related articles", () -> pick.knowledgeItems.size() == 1 && pick.progressToggle.state == com.zaldetra.myitsm.components.ProgressShowToggle.State.CONTENT);
        ListView list = pick.listView;
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof SectionItem)) row++;
        // The row found above is the first SectionItem in the list; its view is built through the
        // adapter and its pin is tapped to mark the article.
        list.getAdapter().getView(row, null, list).findViewById(R.id.pin).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.mi_attach_knowledge));
        assertTrue(attach.isFinishing());
        // The finished picker's result code and intent are handed to the compose screen as its
        // activity result, because the test moves results between screens itself.
        shadowOf(compose).receiveResult(new Intent(compose, AttachKnowledgeActivity.class), shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
        assertEquals(1, email.knowledgeAdapter.getCount());

        email.onOptionsItemSelected(new RoboMenuItem(R.id.mi_send_compose_email));

        LoginTestSupport.idleUntil("the sent email", () -> compose.isFinishing());
        JsonObject sent = LoginTestSupport.server().store().all("emails").get(0);
        assertEquals("kim@petramco.example;", Store.str(sent, "Email.To.InternetEmail"));
        assertEquals("Please have a look at the mail profile.", Store.str(sent, "Email.Body"));
        // articleId and ticketId show that the attached article and the shared incident went out
        // with the email.
        assertEquals("KBA1", Store.str(sent, "articleId"));
        assertEquals("IDGAA1", Store.str(sent, "ticketId"));
    }
}
