/*
 * Covers the rest of a knowledge article's metadata screen: adding a company and a site to a new
 * article, removing a site, suggesting a business service that has no company, and attaching a
 * file to a published article. It reuses EditKnowledgeActivityTest's helpers to open the editor,
 * pick from the foundation search, answer the editor page and find stored articles. Each test
 * opens the metadata screen from the editor and works through the screens it starts, handing their
 * results back in turn. It then checks either the screen or the records in the stub server's
 * store.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddSiteActivity;
import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.activities.AttachmentListActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The rest of an article's metadata: company, site and attachments (organisation and visibility: EditKnowledgeActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class EditKnowledgeMetadataTest {

    @After
    public void tearDown() {
        // Runs after each test, including a failed one, so no session or stub server carries over.
        LoginTestSupport.stop();
    }

    static ArticleMetadataActivity openMetadata(EditKnowledgeActivity edit) {
        // the metadata opens once the editor holds the article and the user
        LoginTestSupport.idleUntil("the article and the user", () -> edit.fragment.knowledge.article != null && edit.fragment.knowledge.appUser != null);
        // Clearing the queue makes the start taken below the metadata screen that the button
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        edit.fragment.getView().findViewById(R.id.metadata_edit_knowledge).performClick();
        return Robolectric.buildActivity(ArticleMetadataActivity.class,
                EditKnowledgeActivityTest.nextStarted(ArticleMetadataActivity.class)).setup().get();
    }

    /** The metadata's OK hands the article back to the editor. */
    static void done(EditKnowledgeActivity edit, ArticleMetadataActivity metadata) {
        // OK sets the metadata screen's result, and passing it with the metadata's own start
        // intent delivers it to the editor as the answer to that request.
        shadowOf(metadata).clickMenuItem(R.id.action_ok);
        shadowOf(edit).receiveResult(metadata.getIntent(), shadowOf(metadata).getResultCode(), shadowOf(metadata).getResultIntent());
    }

    /**
     * A new article's metadata: another company picked in the company search, a site through AddSiteActivity
     * (its site picked in the foundation search); the saved article carries both.
     */
    @Test
    public void addsACompanyAndASite() {
        EditKnowledgeActivity edit = EditKnowledgeActivityTest.openEditorFromDrawer();
        ArticleMetadataActivity metadata = openMetadata(edit);

        metadata.addCompanyButton.performClick();
        Intent companyIntent = EditKnowledgeActivityTest.nextStarted(TicketUpdateBaseActivity.class);
        TicketUpdateBaseActivity picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class, companyIntent).setup().get();
        CompanyUpdateFragment companies = (CompanyUpdateFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
        // The found position is held in an array so the wait's lambda can set it. A value of -1
        // means the company is not listed yet.
        int[] at = {-1};
        LoginTestSupport.idleUntil("the companies", () -> {
            // The null check sits in the loop condition, so a missing adapter gives no match and
            // the wait goes on. The last row with the name wins.
            for (int i = 0; companies.adapter != null && i < companies.adapter.getCount(); i++)
                if ("Calbro Services".equals(((Foundation) companies.adapter.getItem(i)).getName())) at[0] = i;
            return at[0] >= 0;
        });
        // A fresh row view for the company is built and clicked, selecting it as a tap would.
        companies.adapter.getView(at[0], null, companies.listView).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);
        shadowOf(metadata).receiveResult(companyIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked company joins the one already listed, giving two.
        assertEquals(2, metadata.companiesAdapter.getCount());

        metadata.addSiteButton.performClick();
        Intent siteIntent = EditKnowledgeActivityTest.nextStarted(AddSiteActivity.class);
        AddSiteActivity site = Robolectric.buildActivity(AddSiteActivity.class, siteIntent).setup().get();
        // pick takes any activity, so the same helper fills the site field through the foundation
        // search.
        EditKnowledgeActivityTest.pick(site, site.siteView, "Headquarters");
        assertEquals("Headquarters", site.siteView.getText().toString());
        shadowOf(site).clickMenuItem(R.id.action_add);
        shadowOf(metadata).receiveResult(siteIntent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        // Passing the site screen's result back is expected to add exactly one site row.
        assertEquals(1, metadata.sitesAdapter.getCount());

        done(edit, metadata);
        edit.fragment.titleView.setText("Badge access at the office");
        EditKnowledgeActivityTest.save(edit, "[\"<p>My badge fails.</p>\",\"<p>Ask reception for a new one.</p>\"]");
        LoginTestSupport.idleUntil("the created article", () -> EditKnowledgeActivityTest.article("Badge access at the office") != null);
        JsonObject article = EditKnowledgeActivityTest.article("Badge access at the office");
        assertEquals("Calbro Services", Store.str(article.getAsJsonArray("additionalCategoriesCompanies").get(0).getAsJsonObject(), "name"));
        // with "All" as the article's company, a Petramco site is one of its other sites
        JsonObject stored = article.getAsJsonArray("additionalCategoriesSite").get(0).getAsJsonObject();
        assertEquals("Headquarters", Store.str(stored, "name"));
        // The stored site keeps both its name and its foundation id.
        assertEquals("STE1", Store.str(stored, "siteId"));
    }

    /** A site removed with its row's remove button leaves the metadata's site list on screen too. */
    @Test
    public void removesASite() {
        ArticleMetadataActivity metadata = openMetadata(EditKnowledgeActivityTest.openEditorFromDrawer());
        metadata.addSiteButton.performClick();
        Intent siteIntent = EditKnowledgeActivityTest.nextStarted(AddSiteActivity.class);
        AddSiteActivity site = Robolectric.buildActivity(AddSiteActivity.class, siteIntent).setup().get();
        // A site is added first, so the removal below has a row to act on.
        EditKnowledgeActivityTest.pick(site, site.siteView, "Headquarters");
        shadowOf(site).clickMenuItem(R.id.action_add);
        shadowOf(metadata).receiveResult(siteIntent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        assertEquals(2, metadata.sitesList.getChildCount()); // the site's row and its divider

        // The first child is the site's row, and its remove button must empty both the adapter and
        // the list on screen.
        metadata.sitesList.getChildAt(0).findViewById(R.id.remove_button).performClick();
        assertEquals(0, metadata.sitesAdapter.getCount());
        assertEquals(0, metadata.sitesList.getChildCount());
    }

    /**
     * An article's attachments: the metadata opens AttachmentListActivity, a file picked there comes back as the
     * count; saved as a minor edit, the file is uploaded to the article.
     */
    /** A business service that has no company is offered in the search, with no company line. */
    @Test
    public void suggestsABusinessServiceWithoutACompany() {
        // A business-service record with no company field is added straight to the store before
        // the screen searches, so the suggestion can only come from it.
        LoginTestSupport.server().store().col("assets").add(JsonParser.parseString(
                "{\"id\":\"AST9\",\"reconciliationId\":\"RE9\",\"name\":\"Payroll Service\",\"classId\":\"BMC_BUSINESSSERVICE\",\"type\":\"Business Service\"}"));
        ArticleMetadataActivity metadata = openMetadata(EditKnowledgeActivityTest.openEditorFromDrawer());
        metadata.businessServiceText.setText("Payroll");
        LoginTestSupport.idleUntil("the suggestion", () -> {
            // Each poll moves the clock by 700 ms, so a search posted with a delay after typing
            // gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
            return metadata.businessServiceText.getAdapter() != null && metadata.businessServiceText.getAdapter().getCount() == 1;
        });
        // Each suggestion row is a string array holding the name first and the company second, and
        // the company is null here.
        String[] row = (String[]) metadata.businessServiceText.getAdapter().getItem(0);
        assertEquals("Payroll Service", row[0]);
        assertNull(row[1]);
    }

    /**
     * Opens the editor for the published article "KBA1", adds a file through the attachment list,
     * saves it as a minor edit and waits for the upload.
     */
    @Test
    public void attachesAFileToAnArticle() throws Exception {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)
                .putExtra("extraId", "KBA1").putExtra("extraType", "knowledge");
        KnowledgeActivity profile = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        // clickEdit waits for the article, its revisions and its draft before the editor is built
        // from its intent.
        EditKnowledgeActivity edit = Robolectric.buildActivity(EditKnowledgeActivity.class, EditKnowledgeActivityTest.clickEdit(profile.knowledgeFragment)).setup().get();
        LoginTestSupport.idle();
        ArticleMetadataActivity metadata = openMetadata(edit);
        TextView count = metadata.findViewById(R.id.attachments_text);
        // Waits for the list of server attachments to retain, so the count shown builds on a
        // loaded list.
        LoginTestSupport.idleUntil("the article's attachments", () -> metadata.knowledge.serverAttachmentsToRetain != null);

        metadata.findViewById(R.id.attachments_article_metadata).performClick();
        Intent listIntent = EditKnowledgeActivityTest.nextStarted(AttachmentListActivity.class);
        AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class, listIntent).setup().get();
        AttachmentsListFragment files = (AttachmentsListFragment) list.getFragmentManager().findFragmentById(android.R.id.content);
        // A real file is written in the app's cache dir so the picker's checks can read it.
        File guide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reset-guide.txt");
        Files.write(guide.toPath(), "Open the portal.".getBytes());
        // The file's URI is fed straight to the picker's delivery path, as if it had been chosen
        // in the system picker.
        FilePickerDialog.validateAndDeliver(Uri.fromFile(guide), 0, files);
        list.finish(); // back, as it ends a screen that is not the task's root
        shadowOf(metadata).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // After the list's result comes back, the count shows one file.
        assertEquals("1", count.getText().toString());

        done(edit, metadata);
        shadowOf(edit).clickMenuItem(R.id.save_edit_knowledge_mi);
        LoginTestSupport.idle();
        // a published article asks how to save: the second choice is a minor edit
        android.app.DialogFragment how = (android.app.DialogFragment) edit.getFragmentManager().findFragmentByTag("UpdateKnowledgeOptionsDialog");
        // Position 1 is the second option, the minor edit, and the page's snippets are answered
        // after it.
        com.zaldetra.myitsm.activities.details.KnowledgeActivityTest.findList(how.getDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        EditKnowledgeActivityTest.answerSnippets(edit.fragment, "[\"<p>You forgot your password.</p>\",\"<p>Use the portal's Reset link.</p>\"]");
        // The wait ends once the store holds an attachment with this name linked to "KBA1" through
        // its ticketId.
        LoginTestSupport.idleUntil("the uploaded file", () -> {
            for (JsonObject a : LoginTestSupport.server().store().all("attachments"))
                if ("KBA1".equals(Store.str(a, "ticketId")) && "reset-guide.txt".equals(Store.str(a, "name"))) return true;
            return false;
        });
    }
}
