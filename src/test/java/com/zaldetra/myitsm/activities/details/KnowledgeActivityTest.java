/*
 * Robolectric tests of the knowledge article screen, run against the stub server that
 * LoginTestSupport starts and signs into. Most tests share one pattern: clear the queue of started
 * activities, tap something, and take the next started intent with next(). Then they drive the
 * child screen and hand its result back through receiveResult on the parent. After each action the
 * tests poll with idleUntil until the fragment's model and the server's stored JSON both show the
 * change. The tests then check that stored JSON with the store's find and all lookups.
 * Decision-tree tests call the pages' JsCallback objects directly, in place of the page's
 * JavaScript.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddMessageActivity;
import com.zaldetra.myitsm.activities.ChoiceSelectionActivity;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.model.DecisionTreeChoice;
import com.zaldetra.myitsm.data.model.response.KnowledgeSection;
import com.zaldetra.myitsm.fragments.AddMessageFragment;
import com.zaldetra.myitsm.fragments.ChoiceSelectionFragment;
import com.zaldetra.myitsm.fragments.DecisionTreeHistoryFragment;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import java.util.Collections;
import org.junit.After;
import stubserver.Store;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

    /**
     * Runs after every test, so the sign-in and stub server a test sets up are stopped before the
     * next test starts.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Opened as a knowledge search row opens it. */
    static KnowledgeActivity openArticle(String id) {
        // Signing in comes before the activity is built, so setup() creates the screen with a
        // signed-in user.
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class);
        intent.putExtra("extraId", id);
        intent.putExtra("extraType", "knowledge");
        // setup() takes the activity through create, start and resume, but the article still loads
        // asynchronously after that.
        KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        // Callers read the fragment, its article and its view right away, so the wait covers all
        // three.
        LoginTestSupport.idleUntil("the article", () -> activity.knowledgeFragment != null
                && activity.knowledgeFragment.getKnowledgeArticle() != null && activity.knowledgeFragment.getView() != null);
        return activity;
    }

    /** A stored article made from JSON, as another user would have written it. */
    static JsonObject storeArticle(String json) {
        // The returned object is the store's record; walksTheDecisionTree reads its "id" although
        // the JSON it passes sets none.
        return LoginTestSupport.server().store().add("knowledge", JsonParser.parseString(json).getAsJsonObject(), "KBA");
    }

    /** The screen the program started last, opened from its intent. */
    static <T extends Activity> T next(Class<T> type, Intent[] started) {
        // Started intents are queued and this takes the next one off the queue, which is why
        // callers clear the queue just before the tap that should start the screen.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The one-element array works as an out parameter, so the caller can later pass this exact
        // intent to receiveResult.
        started[0] = i;
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void showsTheArticle() {
        KnowledgeActivity activity = openArticle("KBA1");
        CollapsibleTextField title = activity.knowledgeFragment.getView().findViewById(R.id.title_knowledge);
        // The title text arrives after the fragment's view exists, so it is polled for rather than
        // asserted once.
        LoginTestSupport.idleUntil("the title", () -> "How to reset your password".equals(String.valueOf(title.getTextView().getText())));

        // a link on the article's page to a record on the server opens the record's screen
        KnowledgeContentView page = (KnowledgeContentView) ((ViewGroup) activity.knowledgeFragment.getView().findViewById(R.id.knowledge_view)).getChildAt(0);
        // The link uses the stub server's own port, so it points at the host the app talks to; the
        // record's id, IDGAA1, ends the fragment path.
        String link = "http://localhost:" + LoginTestSupport.server().port() + "/smartit/smart-it/#/incident/IDGAA1";
        // An anchor-type hit-test result makes the page act as if the link was touched.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // Clearing first makes the next started intent the one handleHitTest starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        KnowledgeContentView.handleHitTest(page);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The id is taken from the link, so extraId must equal the link's last segment, IDGAA1.
        assertEquals("IDGAA1", opened.getStringExtra("extraId"));
    }

    /** Section text goes to the page as written: a percent sign or escape in it is not decoded. */
    @Test
    public void theSectionsReachThePageUnchanged() {
        KnowledgeContentView page = new KnowledgeContentView(RuntimeEnvironment.getApplication());
        KnowledgeSection section = new KnowledgeSection();
        // Both "%20" and the lone "%" would change or fail if the text were URL-decoded on its way
        // to the page.
        section.snippet = "Read https://docs.example/VPN%20guide.pdf at 100% zoom.";
        page.setContent(Collections.singletonList(section), false);
        // The sections are sent to the page as a script once it reports finished; the test fires
        // onPageFinished itself to trigger that.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/knowledge.html");
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The snippet must appear inside the script as one quoted string literal, percent signs
        // intact.
        assertTrue(script, script.contains("\"Read https://docs.example/VPN%20guide.pdf at 100% zoom.\""));
    }

    /** The flag button asks for a message in AddMessageActivity; posting it flags, and the next time unflags. */
    @Test
    public void flagsAndUnflagsWithAMessage() {
        KnowledgeActivity activity = openArticle("KBA1");
        KnowledgeFragment fragment = activity.knowledgeFragment;
        JsonObject stored = LoginTestSupport.server().store().find("knowledge", "KBA1");
        Intent[] started = new Intent[1];
        // Two rounds on the same stored article: the first flags it (flag true), the second
        // unflags it (flag false).
        for (boolean flag : new boolean[]{true, false}) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            fragment.getView().findViewById(R.id.flag_knowledge).performClick();
            AddMessageActivity message = next(AddMessageActivity.class, started);
            AddMessageFragment composer = (AddMessageFragment) message.getFragmentManager().findFragmentById(R.id.add_message_fragment);
            // The hint is null when flagging and unflag_hint when unflagging; getHint() is checked
            // for null before toString().
            assertEquals(flag ? null : message.getString(R.string.unflag_hint), composer.messageEditText.getHint() == null ? null : composer.messageEditText.getHint().toString());
            composer.messageEditText.setText(flag ? "Step 2 is outdated" : "Fixed");
            // Posting finishes AddMessageActivity with a result, and receiveResult hands that
            // result to the article screen, which then sends the flag change.
            shadowOf(message).clickMenuItem(R.id.action_post);
            shadowOf(activity).receiveResult(started[0], shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());

            // Both the fragment's model and the stored JSON must show the new state; "flagged" may
            // be absent before the first round.
            LoginTestSupport.idleUntil("the flag shown", () -> fragment.getKnowledgeArticle().isFlagged() == flag
                    && stored.has("flagged") && stored.get("flagged").getAsBoolean() == flag);
            // flagNote is overwritten each round, so the second round expects "Fixed".
            assertEquals(flag ? "Step 2 is outdated" : "Fixed", stored.get("flagNote").getAsString());
            TextView flagButton = fragment.getView().findViewById(R.id.flag_knowledge);
            // The button's text is an icon string: ic_flag while flagged, ic_flag_o while not.
            assertEquals(activity.getString(flag ? R.string.ic_flag : R.string.ic_flag_o), flagButton.getText().toString());
        }
    }

    /** Change status from the menu: the status screen offers the article's valid transitions. */
    @Test
    public void changesTheStatusToRetired() {
        KnowledgeActivity activity = openArticle("KBA1");
        // The options menu is built only after the article loads, so the item is polled for before
        // it is clicked.
        LoginTestSupport.idleUntil("the menu", () -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.change_status_knowledge_mi) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.change_status_knowledge_mi);
        Intent[] started = new Intent[1];
        TicketUpdateBaseActivity update = next(TicketUpdateBaseActivity.class, started);
        StatusUpdateFragment status = (StatusUpdateFragment) update.getFragmentManager().findFragmentById(android.R.id.content);
        // The article offers two transitions; position 1 is the one the test then expects to be
        // stored as "Retired".
        LoginTestSupport.idleUntil("the statuses", () -> status.statusSpinner.getAdapter() != null && status.statusSpinner.getAdapter().getCount() == 2);
        status.statusSpinner.setSelection(1);
        // Idling lets the spinner's selection be handled before save reads it.
        LoginTestSupport.idle();
        shadowOf(update).clickMenuItem(R.id.action_save);
        shadowOf(activity).receiveResult(started[0], shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());

        JsonObject stored = LoginTestSupport.server().store().find("knowledge", "KBA1");
        // The fragment is checked first, then the store it was saved to.
        LoginTestSupport.idleUntil("the new status", () -> "Retired".equals(activity.knowledgeFragment.getKnowledgeArticle().getStatus()));
        assertEquals("Retired", stored.get("status").getAsString());
    }

    /** Assign to me from the menu: the signed-in support person becomes the assignee. */
    @Test
    public void assignsTheArticleToMe() {
        KnowledgeActivity activity = openArticle("KBA1");
        LoginTestSupport.idleUntil("the menu", () -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.menu_assign_to_me) != null);
        // No child screen opens here; the assignment goes straight to the server.
        shadowOf(activity).clickMenuItem(R.id.menu_assign_to_me);

        JsonObject stored = LoginTestSupport.server().store().find("knowledge", "KBA1");
        LoginTestSupport.idleUntil("the assignment", () -> stored.has("assignee") && stored.get("assignee").isJsonObject());
        // The assignee's loginId is the user openArticle signed in as.
        assertEquals("allen", stored.getAsJsonObject("assignee").get("loginId").getAsString());
        assertEquals("allen", activity.knowledgeFragment.getKnowledgeArticle().getAssignee().getLoginId());
    }

    /** The revisions spinner lists the article's versions; picking the older one shows it. */
    @Test
    public void showsAnEarlierRevision() {
        // Called for its effect of making the stub server available, so storeArticle can add to
        // its store before openArticle signs in.
        LoginTestSupport.server();
        // Version 0 of the article, which the revisions spinner lists alongside KBA1.
        storeArticle("{\"id\":\"KBA1V0\",\"displayId\":\"KBA000001\",\"type\":\"knowledge\",\"useCount\":0,\"notUsefulCount\":0,\"viewCount\":0,\"rating\":0,\"commentCount\":0,\"linkedItems\":0,\"version\":0,\"title\":\"Resetting a password (old)\","
                + "\"status\":\"Closed Version\",\"content\":[],\"createDate\":1690000000000,\"modifiedDate\":1690000000000}");
        KnowledgeActivity activity = openArticle("KBA1");
        KnowledgeFragment fragment = activity.knowledgeFragment;
        Spinner revisions = fragment.getView().findViewById(R.id.revisions_spinner_knowledge);
        LoginTestSupport.idleUntil("the revisions", () -> revisions.getAdapter() != null && revisions.getAdapter().getCount() == 2);
        // Two revisions: the one opened, at position 1, is selected and the older one sits at
        // position 0.
        assertEquals(1, revisions.getSelectedItemPosition());

        revisions.setSelection(0);
        CollapsibleTextField title = fragment.getView().findViewById(R.id.title_knowledge);
        LoginTestSupport.idleUntil("the old version", () -> "Resetting a password (old)".equals(String.valueOf(title.getTextView().getText())));
        // The shown article's version confirms that the older revision was loaded, not only its
        // title.
        assertEquals(0, fragment.getKnowledgeArticle().getVersion());
    }

    /** A decision tree article: a history row opens ChoiceSelectionActivity, the answer comes back into the history. */
    @Test
    public void walksTheDecisionTree() {
        LoginTestSupport.server();
        // The tree has root question 1 with two answers, 2 "Yes" and 3 "No", each carrying a
        // description.
        String tree = "{\"KMSdectree\":{\"dt\":{\"choice\":{\"id\":1,\"title\":\"Does the printer power on?\",\"choice\":["
                + "{\"id\":2,\"title\":\"Yes\",\"description\":\"Print a test page.\"},{\"id\":3,\"title\":\"No\",\"description\":\"Plug the cable in.\"}]}}}}";
        // JsonPrimitive quotes and escapes the tree JSON, so it is stored as the section's snippet
        // string; the "Decision Tree" template name is what the test relies on for
        // decisionTreeFragment to be created.
        JsonObject article = storeArticle("{\"type\":\"knowledge\",\"useCount\":0,\"notUsefulCount\":0,\"viewCount\":0,\"rating\":0,\"commentCount\":0,\"linkedItems\":0,\"version\":1,\"title\":\"Printer troubleshooting\",\"status\":\"Published\","
                + "\"templateName\":\"Decision Tree\",\"createDate\":1700000000000,\"content\":[{\"name\":\"tree\",\"order\":1,\"snippet\":" + new com.google.gson.JsonPrimitive(tree) + "}]}");
        KnowledgeActivity activity = openArticle(article.get("id").getAsString());
        KnowledgeFragment fragment = activity.knowledgeFragment;
        // The tree fragment and its web view appear only after the article loads.
        LoginTestSupport.idleUntil("the tree", () -> fragment.decisionTreeFragment != null && fragment.decisionTreeFragment.webView != null);
        DecisionTreeHistoryFragment history = fragment.decisionTreeFragment;
        // JsCallback is an inner class, so it is created on this fragment and stands in for calls
        // from the page's JavaScript.
        DecisionTreeHistoryFragment.JsCallback page = history.new JsCallback();
        assertEquals("Does the printer power on?", page.getTitle());

        // the page's first row (the root question, no answer yet) is tapped
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.onRowClick(0);
        LoginTestSupport.idle();
        Intent[] started = new Intent[1];
        ChoiceSelectionActivity choose = next(ChoiceSelectionActivity.class, started);
        ChoiceSelectionFragment choices = (ChoiceSelectionFragment) choose.getFragmentManager().findFragmentById(android.R.id.content);
        // Choice index 1 is "No" (id 3), whose description "Plug the cable in." becomes the leaf
        // checked below.
        choices.new JsCallback().onChoiceClicked(1);
        LoginTestSupport.idle();
        shadowOf(choose).clickMenuItem(R.id.action_done);
        // 1000 is the result code ChoiceSelectionActivity sets on Done, and it is handed back
        // unchanged.
        assertEquals(1000, shadowOf(choose).getResultCode());
        shadowOf(activity).receiveResult(started[0], 1000, shadowOf(choose).getResultIntent());

        // The history holds two entries: the root question and the chosen answer.
        assertEquals(2, page.getHistorySize());
        assertEquals("Plug the cable in.", page.getLeafNode());
        assertTrue(page.getHistory().contains("Does the printer power on?"));
    }

    /** Opened on a tree without earlier answers: the root's answer jumps to another node, and Previous twice is back at the root. */
    @Test
    public void goesBackFromAJumpToTheRoot() {
        // The "Yes" answer has no children but jumps with gotoNode to node 4, which sits under
        // "No".
        String tree = "{\"id\":1,\"title\":\"Does the printer power on?\",\"choice\":[{\"id\":2,\"title\":\"Yes\",\"gotoNode\":4},"
                + "{\"id\":3,\"title\":\"No\",\"choice\":[{\"id\":4,\"title\":\"Is paper loaded?\",\"choice\":[{\"id\":5,\"title\":\"Yes\"}]}]}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceSelectionActivity.class);
        // The tree goes in as an object extra with no earlier answers, so the screen starts at the
        // root.
        intent.putExtra("decision_tree", new com.google.gson.Gson().fromJson(tree, DecisionTreeChoice.class));
        intent.putExtra("extraId", 1);
        ChoiceSelectionActivity choose = Robolectric.buildActivity(ChoiceSelectionActivity.class, intent).setup().get();
        ChoiceSelectionFragment choices = (ChoiceSelectionFragment) choose.getFragmentManager().findFragmentById(android.R.id.content);
        // Index 0 picks "Yes", so Next follows its jump to node 4.
        choices.new JsCallback().onChoiceClicked(0);
        LoginTestSupport.idle();
        choices.nextTextView.performClick();
        assertEquals(4, choices.currentChoice.getId());

        // Going back must land on the root even though node 4 was reached by a jump rather than by
        // descending from node 3.
        choices.previousTextView.performClick();
        choices.previousTextView.performClick();
        assertEquals(1, choices.currentChoice.getId());
    }

    /**
     * From an incident's resources: the knowledge search with the incident as parent, an article opened from it,
     * linked to the incident and unlinked through the toolbar, then the incident resolved with it.
     */
    @Test
    public void linksUnlinksAndResolvesTheIncident() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        // The resources fragment and its search field exist only after the incident loads.
        LoginTestSupport.idleUntil("the incident's resources", () -> profile.resourcesFragment != null
                && profile.resourcesFragment.searchEdit != null);
        // Making the incident the parent is what later allows the opened article to be linked to
        // it or to resolve it.
        profile.resourcesFragment.setParentTicket(profile.ticket);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        profile.resourcesFragment.searchEdit.setText("password");
        profile.resourcesFragment.searchEdit.performClick();
        Intent[] started = new Intent[1];
        KnowledgeSearchActivity search = next(KnowledgeSearchActivity.class, started);
        // The listener is called as the keyboard's search key would call it; no key event is
        // passed.
        search.editorActionListener.onEditorAction(search.searchText, EditorInfo.IME_ACTION_SEARCH, null);
        // The title ends with the result count, here one article.
        LoginTestSupport.idleUntil("the results", () -> search.titleView.getText().toString().endsWith(" 1"));
        search.resultsFragment.resultsList.performItemClick(null, 1, 1);
        KnowledgeActivity activity = next(KnowledgeActivity.class, started);
        KnowledgeFragment fragment = activity.knowledgeFragment;
        LoginTestSupport.idleUntil("the article", () -> fragment.getKnowledgeArticle() != null && fragment.getView() != null);
        TextView relationButton = fragment.getView().findViewById(R.id.change_relation_knowledge);
        // The relation button appears only once the article's relation to the incident is known.
        LoginTestSupport.idleUntil("the link button", () -> relationButton.getVisibility() == android.view.View.VISIBLE);

        // Option 0 links the article to the incident without resolving it.
        chooseSaveOrResolve(activity, fragment, relationButton, 0);
        LoginTestSupport.idleUntil("the link shown", () -> linked()
                && activity.getString(R.string.ic_pin_circle).equals(relationButton.getText().toString()));
        // The button shows a choice only while unlinked; once linked, a tap unlinks directly.
        relationButton.performClick(); // linked, the button only unlinks
        LoginTestSupport.idleUntil("the unlink shown", () -> !linked() && !fragment.hasRelationType()
                && activity.getString(R.string.ic_circle_thin_o).equals(relationButton.getText().toString()));

        // Option 1 saves the link and resolves the incident; the incident's resolution note is
        // then the article's title.
        chooseSaveOrResolve(activity, fragment, relationButton, 1);
        JsonObject incident = LoginTestSupport.server().store().find("tickets", "IDGAA1");
        LoginTestSupport.idleUntil("the resolved incident", () -> "Resolved".equals(Store.str(incident, "status")));
        assertEquals("How to reset your password", Store.str(incident, "resNote"));
    }

    /** Taps the toolbar's link button and picks an entry of the link / save-and-resolve choice. */
    static void chooseSaveOrResolve(KnowledgeActivity activity, KnowledgeFragment fragment, TextView button, int option) {
        // The tap shows the choice dialog tagged "save and resolve", and idling lets it show
        // before its list is read.
        button.performClick();
        LoginTestSupport.idle();
        DialogFragment choice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("save and resolve");
        ListView options = findList(choice.getDialog().getWindow().getDecorView());
        // The option index is passed as both position and row id.
        options.performItemClick(null, option, option);
        LoginTestSupport.idle();
    }

    /** The list inside a dialog's views. */
    public static ListView findList(android.view.View v) {
        // Depth-first search in child order: the view itself counts, the first ListView found is
        // returned, and null means the tree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * True when any stored relation links parent IDGAA1 to KBA1.
     */
    static boolean linked() {
        // String.valueOf of a JSON element gives its JSON text, quotes included for a string, so
        // the quotes are stripped before comparing; a numeric id compares the same way.
        return LoginTestSupport.server().store().all("relations").stream()
                .anyMatch(r -> "IDGAA1".equals(r.get("parentId").getAsString()) && "KBA1".equals(String.valueOf(r.get("id")).replace("\"", "")));
    }
}
