/*
 * Robolectric tests of the knowledge article editor, run against the stub server that
 * LoginTestSupport signs into. openEditorFromDrawer reaches the editor on a new draft from the
 * drawer and template chooser, and clickEdit reaches it from an existing article's edit button. To
 * save, save and answerSnippets call the content view's JsCallback in place of the editor page:
 * first for inserted images, then for the section text. Child screens for metadata, organisations,
 * visibility groups and pickers are built from their started intents. Their results are handed
 * back up the chain with receiveResult. The tests then find the saved article in the server's
 * store by title.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddOrganizationActivity;
import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.activities.ChooseKnowledgeTemplateActivity;
import com.zaldetra.myitsm.activities.SimilarKnowledgeArticlesActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;
import com.zaldetra.myitsm.activities.VisibilityGroupsEditActivity;
import com.zaldetra.myitsm.activities.UpdatePanelActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivityTest;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;
import com.zaldetra.myitsm.fragments.ChooseKnowledgeTemplateFragment;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.adapters.NavDrawerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EditKnowledgeActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Unlike KnowledgeActivityTest.next, this returns the intent without building its screen, so
     * the caller builds it and later reuses the same intent in receiveResult.
     */
    static Intent nextStarted(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The article's edit button, once the article, its revisions and its saved draft are loaded (till then it only asks to wait): the editor's intent. */
    static Intent clickEdit(KnowledgeFragment article) {
        // The draft check asks the service's provider whether the saved-draft task is still
        // running.
        LoginTestSupport.idleUntil("the article, its revisions and its draft", () -> article.getKnowledgeArticle() != null && article.getView() != null
                && article.revisionAdapter != null && !article.apiService.getProvider().isRunning(article.tempContentTask));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        article.getView().findViewById(R.id.edit_knowledge).performClick();
        Intent[] editIntent = new Intent[1];
        // The assignment inside the lambda keeps the intent as soon as one is started.
        LoginTestSupport.idleUntil("the editor", () -> (editIntent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(EditKnowledgeActivity.class.getName(), editIntent[0].getComponent().getClassName());
        return editIntent[0];
    }

    /** Drawer Create > Knowledge, the first of the server's templates ("How To") chosen: the editor on its draft. */
    static EditKnowledgeActivity openEditorFromDrawer() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.handleDrawerItemClick(new NavDrawerAdapter.MenuItem2(4)); // create > knowledge

        ChooseKnowledgeTemplateActivity choose = Robolectric.buildActivity(ChooseKnowledgeTemplateActivity.class,
                nextStarted(ChooseKnowledgeTemplateActivity.class)).setup().get();
        ChooseKnowledgeTemplateFragment templates = (ChooseKnowledgeTemplateFragment) choose.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the templates", () -> ChooseKnowledgeTemplateFragment.getTemplates(templates) != null);
        assertEquals(3, ChooseKnowledgeTemplateFragment.getTemplates(templates).size());
        assertEquals("How To", ChooseKnowledgeTemplateFragment.getTemplates(templates).get(0).getName());
        shadowOf(choose).clickMenuItem(R.id.select_choose_knowledge_template_mi);

        EditKnowledgeActivity edit = Robolectric.buildActivity(EditKnowledgeActivity.class, nextStarted(EditKnowledgeActivity.class)).setup().get();
        // The draft article and the signed-in user are both loaded asynchronously before the
        // editor is usable.
        LoginTestSupport.idleUntil("the draft", () -> edit.fragment.knowledge.article != null && edit.fragment.knowledge.appUser != null);
        return edit;
    }

    /** Saves, the editor page answering: no inserted images, then the text of each section. */
    static void save(EditKnowledgeActivity edit, String snippetsJson) {
        // Saving asks the editor page for its content, so idling lets those requests go out before
        // they are answered.
        shadowOf(edit).clickMenuItem(R.id.save_edit_knowledge_mi);
        LoginTestSupport.idle();
        answerSnippets(edit.fragment, snippetsJson);
    }

    static void answerSnippets(EditKnowledgeFragment editor, String snippetsJson) {
        KnowledgeContentView.JsCallback page = editor.contentView.new JsCallback();
        // Null answers that there are no inserted images; idling lets the fragment move on and ask
        // for the sections.
        page.onReturnGetLocalInsertedImage(null);
        LoginTestSupport.idle();
        // The snippets are a JSON array of HTML strings, one per section and in section order.
        page.onReturnGetSnippets(snippetsJson);
    }

    /**
     * Drawer Create > Knowledge: the template chooser, the editor with the template's sections, a title and the
     * sections the editor page hands back; saved, the article is on the server, opens and its title is edited again.
     */
    @Test
    public void createsAnArticleFromTheDrawer() {
        EditKnowledgeActivity edit = openEditorFromDrawer();
        EditKnowledgeFragment editor = edit.fragment;
        // The "How To" template has two sections, so each save in these tests passes two snippets.
        assertEquals(2, editor.knowledge.article.getContent().size());
        editor.titleView.setText("Clear the browser cache");
        save(edit, "[\"<p>The page shows old content.</p>\",\"<p>Clear the cache in the settings.</p>\"]");

        LoginTestSupport.idleUntil("the created article", () -> created() != null);
        JsonObject article = created();
        assertEquals("How To", Store.str(article, "templateName"));
        // The second snippet lands as the snippet of content entry 1.
        assertEquals("<p>Clear the cache in the settings.</p>", article.getAsJsonArray("content").get(1).getAsJsonObject().get("snippet").getAsString());
        assertEquals("allen", Store.str(article.getAsJsonObject("author"), "loginId"));
        Intent[] opened = new Intent[1];
        // After saving a new article the editor opens it, so the next started intent is the
        // article screen.
        LoginTestSupport.idleUntil("the new article opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(KnowledgeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(article.get("id").getAsString(), opened[0].getStringExtra("extraId"));

        KnowledgeActivity profile = Robolectric.buildActivity(KnowledgeActivity.class, opened[0]).setup().get();
        EditKnowledgeActivity again = Robolectric.buildActivity(EditKnowledgeActivity.class, clickEdit(profile.knowledgeFragment)).setup().get();
        LoginTestSupport.idle();
        // When editing an existing article the title field must stay editable.
        assertTrue(again.fragment.titleView.isEnabled());
        again.fragment.titleView.setText("Clear the browser cache and cookies");
        save(again, "[\"<p>The page shows old content.</p>\",\"<p>Clear the cache and cookies.</p>\"]");
        LoginTestSupport.idleUntil("the saved title", () -> "Clear the browser cache and cookies".equals(Store.str(article, "title")));
    }

    /**
     * First stored article with that exact title, or null until the save has reached the store.
     */
    static JsonObject created() {
        for (JsonObject k : LoginTestSupport.server().store().all("knowledge")) {
            if ("Clear the browser cache".equals(Store.str(k, "title"))) return k;
        }
        return null;
    }

    /**
     * The article's edit button opens the editor on the article; a new title and section text saved as a minor
     * edit change the stored article, and the article screen shows them.
     */
    @Test
    public void editsAnArticle() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)
                .putExtra("extraId", "KBA1").putExtra("extraType", "knowledge");
        KnowledgeActivity profile = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        KnowledgeFragment article = profile.knowledgeFragment;
        Intent editIntent = clickEdit(article);
        EditKnowledgeActivity edit = Robolectric.buildActivity(EditKnowledgeActivity.class, editIntent).setup().get();
        EditKnowledgeFragment editor = edit.fragment;
        LoginTestSupport.idle();
        assertEquals("How to reset your password", editor.titleView.getText().toString());
        editor.titleView.setText("Reset your password");
        shadowOf(edit).clickMenuItem(R.id.save_edit_knowledge_mi);
        // a published article asks how to save: the second choice is a minor edit
        LoginTestSupport.idle();
        DialogFragment how = (DialogFragment) edit.getFragmentManager().findFragmentByTag("UpdateKnowledgeOptionsDialog");
        ListView options = KnowledgeActivityTest.findList(how.getDialog().getWindow().getDecorView());
        options.performItemClick(null, 1, 1);

        answerSnippets(editor, "[\"<p>You forgot your password.</p>\",\"<p>Use the portal's Reset link.</p>\"]");

        JsonObject stored = LoginTestSupport.server().store().find("knowledge", "KBA1");
        // Waiting for isFinishing also means the editor has set its result before it is handed
        // back.
        LoginTestSupport.idleUntil("the saved edit", () -> "Reset your password".equals(Store.str(stored, "title")) && edit.isFinishing());
        assertEquals("<p>Use the portal's Reset link.</p>", stored.getAsJsonArray("content").get(1).getAsJsonObject().get("snippet").getAsString());
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The article screen updates its title from the editor's result.
        assertEquals("Reset your password", article.getKnowledgeArticle().getTitle());
    }

    /**
     * The editor's metadata button: ArticleMetadataActivity, its organisation added through AddOrganizationActivity
     * (organisation, then department, each picked in the foundation search); the saved article carries it.
     */
    @Test
    public void setsTheOrganizationInTheMetadata() {
        EditKnowledgeActivity edit = openEditorFromDrawer();
        EditKnowledgeFragment editor = edit.fragment;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        editor.getView().findViewById(R.id.metadata_edit_knowledge).performClick();
        Intent metadataIntent = nextStarted(ArticleMetadataActivity.class);
        ArticleMetadataActivity metadata = Robolectric.buildActivity(ArticleMetadataActivity.class, metadataIntent).setup().get();

        metadata.addOrganizationButton.performClick();
        Intent addIntent = nextStarted(AddOrganizationActivity.class);
        AddOrganizationActivity add = Robolectric.buildActivity(AddOrganizationActivity.class, addIntent).setup().get();
        pick(add, add.mOrganizationView, "IT Support");
        pick(add, add.mDepartmentView, "Help Desk");
        shadowOf(add).clickMenuItem(R.id.action_add);
        // AddOrganizationActivity's result reaches the metadata screen, whose list then holds one
        // organisation.
        shadowOf(metadata).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, metadata.organizationsAdapter.getCount());

        shadowOf(metadata).clickMenuItem(R.id.action_ok);
        // Confirming the metadata hands the changes back to the editor, which keeps them on its
        // draft article.
        shadowOf(edit).receiveResult(metadataIntent, shadowOf(metadata).getResultCode(), shadowOf(metadata).getResultIntent());
        // with "All" as the article's company, a Petramco organisation is one of its other organisations
        editor = edit.fragment;
        // The picked department sits on the article's first additional organisation.
        assertEquals("Help Desk", editor.knowledge.article.getAdditionalCategoriesOrganization().get(0).department);
        editor.titleView.setText("Printer queue stuck");
        save(edit, "[\"<p>Jobs wait forever.</p>\",\"<p>Restart the spooler.</p>\"]");

        LoginTestSupport.idleUntil("the created article", () -> article("Printer queue stuck") != null);
        JsonObject organization = article("Printer queue stuck").getAsJsonArray("additionalCategoriesOrganization").get(0).getAsJsonObject();
        assertEquals("IT Support", Store.str(organization, "organization"));
        assertEquals("Help Desk", Store.str(organization, "department"));
    }

    /** Taps the picker field, picks the named entry in the foundation search and returns it to the screen. */
    static void pick(android.app.Activity add, View field, String name) {
        field.performClick();
        Intent pickIntent = nextStarted(TicketUpdateBaseActivity.class);
        TicketUpdateBaseActivity picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class, pickIntent).setup().get();
        FoundationSearchFragment search = (FoundationSearchFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
        // The entry is polled for, since the foundation search fills its list asynchronously.
        LoginTestSupport.idleUntil("the " + name + " entry", () -> search.listAdapter != null && position(search, name) >= 0);
        int at = position(search, name);
        // The row's own view is built and clicked, because the pick is handled by the row view
        // itself.
        search.listAdapter.getView(at, null, search.resultsList).performClick();
        // Saving on the picker ends it with the picked entry as its result.
        shadowOf(picker).clickMenuItem(R.id.action_save);
        shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Linear scan that skips items that are not Foundation; -1 when no entry has the name.
     */
    static int position(FoundationSearchFragment search, String name) {
        for (int i = 0; i < search.listAdapter.getCount(); i++) {
            Object item = search.listAdapter.getItem(i);
            if (item instanceof Foundation && name.equals(((Foundation) item).getName())) return i;
        }
        return -1;
    }

    /**
     * First stored article with the exact title, or null when none has it yet.
     */
    static JsonObject article(String title) {
        for (JsonObject k : LoginTestSupport.server().store().all("knowledge")) {
            if (title.equals(Store.str(k, "title"))) return k;
        }
        return null;
    }

    /** Typing a title searches for similar articles; their entry opens SimilarKnowledgeArticlesActivity with the matches. */
    @Test
    public void showsSimilarArticlesForTheTitle() {
        EditKnowledgeActivity edit = openEditorFromDrawer();
        EditKnowledgeFragment editor = edit.fragment;
        View similar = editor.getView().findViewById(R.id.similar_arlicles_edit_knowledge);
        // The similar-articles entry stays hidden until a title search finds matches.
        assertEquals(View.GONE, similar.getVisibility());
        editor.titleView.setText("password");
        LoginTestSupport.idleUntil("the similar articles", () -> {
            // Each poll moves the main looper's clock 500 ms forward, so a search run after a
            // typing delay gets its chance.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return similar.getVisibility() == View.VISIBLE;
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        similar.performClick();
        SimilarKnowledgeArticlesActivity list = Robolectric.buildActivity(SimilarKnowledgeArticlesActivity.class,
                nextStarted(SimilarKnowledgeArticlesActivity.class)).setup().get();
        GlobalSearchResultsFragment results = (GlobalSearchResultsFragment) list.getFragmentManager().findFragmentById(android.R.id.content);
        // Polls until the first row is a Ticket, which is how a matching article appears in the
        // results.
        LoginTestSupport.idleUntil("the matches", () -> results.listView.getItemAtPosition(0) instanceof Ticket);
        assertEquals("How to reset your password", ((Ticket) results.listView.getItemAtPosition(0)).getTitle());
        // Tapping the match opens that article's screen.
        results.listView.performItemClick(null, 0, 0);
        Intent[] opened = new Intent[1];
        LoginTestSupport.idleUntil("the article opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(KnowledgeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("KBA1", opened[0].getStringExtra("extraId"));
    }

    /**
     * The metadata's visibility groups: VisibilityGroupsEditActivity, a group added through AddVisibilityGroupActivity
     * (the groups of the "All" company); the saved article is visible to that group.
     */
    @Test
    public void setsTheVisibilityGroups() {
        EditKnowledgeActivity edit = openEditorFromDrawer();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        edit.fragment.getView().findViewById(R.id.metadata_edit_knowledge).performClick();
        Intent metadataIntent = nextStarted(ArticleMetadataActivity.class);
        ArticleMetadataActivity metadata = Robolectric.buildActivity(ArticleMetadataActivity.class, metadataIntent).setup().get();

        metadata.findViewById(R.id.visibility_groups_article_metadata).performClick();
        Intent groupsIntent = nextStarted(VisibilityGroupsEditActivity.class);
        VisibilityGroupsEditActivity groups = Robolectric.buildActivity(VisibilityGroupsEditActivity.class, groupsIntent).setup().get();
        groups.findViewById(R.id.add_visibility_group_button).performClick();
        Intent addIntent = nextStarted(AddVisibilityGroupActivity.class);
        AddVisibilityGroupActivity add = Robolectric.buildActivity(AddVisibilityGroupActivity.class, addIntent).setup().get();
        ListView list = add.findViewById(R.id.visibility_groups_list);
        // The "All" company has one visibility group in the stub data.
        LoginTestSupport.idleUntil("the groups", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.setItemChecked(0, true);
        shadowOf(add).clickMenuItem(R.id.action_add);
        shadowOf(groups).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The groups screen also confirms with action_add, and its result then goes to the
        // metadata screen.
        shadowOf(groups).clickMenuItem(R.id.action_add);
        shadowOf(metadata).receiveResult(groupsIntent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // Each screen's result is handed to the screen below it, ending at the editor, before the
        // article is saved.
        shadowOf(metadata).clickMenuItem(R.id.action_ok);
        shadowOf(edit).receiveResult(metadataIntent, shadowOf(metadata).getResultCode(), shadowOf(metadata).getResultIntent());

        edit.fragment.titleView.setText("Expense claims");
        save(edit, "[\"<p>How do I claim?</p>\",\"<p>Use the finance portal.</p>\"]");
        LoginTestSupport.idleUntil("the created article", () -> article("Expense claims") != null);
        JsonObject group = article("Expense claims").getAsJsonArray("articleVisibilityGroup").get(0).getAsJsonObject();
        // The saved article keeps the group by its visibility group name.
        assertEquals("Support staff", Store.str(group, "visibilityGroupName"));
    }

    /** The visibility groups' company picker offers "All"; a search no company matches leaves just "All". */
    @Test
    public void aCompanySearchWithoutMatchesStillOffersAll() {
        LoginTestSupport.logIn("allen", "allen123");
        // Built with an empty extras bundle rather than with none.
        AddVisibilityGroupActivity add = Robolectric.buildActivity(AddVisibilityGroupActivity.class, new Intent().putExtras(new android.os.Bundle())).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        add.companyView.performClick();
        TicketUpdateBaseActivity picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class, nextStarted(TicketUpdateBaseActivity.class)).setup().get();
        CompanyUpdateFragment companies = (CompanyUpdateFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
        // More than one row means "All" plus at least one company from the server.
        LoginTestSupport.idleUntil("the companies", () -> companies.adapter != null && companies.adapter.getCount() > 1);
        companies.searchEditText.setText("Nowhere Ltd");
        // A search no company matches leaves one row, and that row is "All".
        LoginTestSupport.idleUntil("the empty search", () -> companies.adapter.getCount() == 1);
        assertEquals(picker.getString(R.string.all), ((Foundation) companies.adapter.getItem(0)).getName());
    }
}
