/*
 * Exercises the knowledge search screen: running a query, opening a result, re-sorting through the
 * sort screen, and linking a found article to an incident from that incident's resources. Every
 * search is started by calling the editor action listener directly. The tests then wait until the
 * title ends with the match count. openSearch logs in and starts the activity with the extras the
 * resources tab sends. opened clears the queue of started activities, taps a row and returns the
 * extraId of the intent that tap produced. tearDown stops the shared server after each test.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.SortOrderFragment;
import com.zaldetra.myitsm.fragments.ResourcesFragment;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Opened as the article's resources tab opens it: a query and the knowledge search type. */
    static KnowledgeSearchActivity openSearch(String query) {
        LoginTestSupport.logIn("allen", "allen123");
        // These extra keys and values have to match what KnowledgeSearchActivity reads, or the
        // query and the search type would not reach it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeSearchActivity.class);
        intent.putExtra("global.search.activity.key.filter.query", query);
        intent.putExtra("searchRetiredArticles", false);
        intent.putExtra("extraType", "knowledge");
        // setup() runs create, start and resume, so fields such as searchText and resultsFragment
        // exist when the test uses them.
        return Robolectric.buildActivity(KnowledgeSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsTheMatchingArticlesAndARowOpensIt() {
        KnowledgeSearchActivity search = openSearch("password");
        // The listener receives the search action with a null KeyEvent, just as a soft keyboard's
        // search key would send it.
        search.editorActionListener.onEditorAction(search.searchText, EditorInfo.IME_ACTION_SEARCH, null);
        // The leading space keeps a count of 11 or 21 from passing: " 11" does not end with " 1".
        LoginTestSupport.idleUntil("the results", () -> search.titleView.getText().toString().endsWith(" 1"));

        // Earlier starts, such as the home screen after login, are still queued, so they are
        // cleared to make the next poll return the article.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row position and id are both 1, with no row view passed in.
        search.resultsFragment.resultsList.performItemClick(null, 1, 1);
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(article);
        assertEquals(KnowledgeActivity.class.getName(), article.getComponent().getClassName());
        // KBA1 is the only article that matches "password".
        assertEquals("KBA1", article.getStringExtra("extraId"));
    }

    /** The sort button opens SortOrderKnowledgeSearchActivity; "modified date" puts the newest article first. */
    @Test
    public void sortsTheResultsByModifiedDate() {
        KnowledgeSearchActivity search = openSearch("allen");
        search.editorActionListener.onEditorAction(search.searchText, EditorInfo.IME_ACTION_SEARCH, null);
        LoginTestSupport.idleUntil("the results", () -> search.titleView.getText().toString().endsWith(" 2"));
        // Before any sort change, row 1 opens KBA1.
        assertEquals("KBA1", opened(search, 1));

        search.findViewById(R.id.sort_action).performClick();
        // opened() already consumed the article intent, so the next queued start is the sort
        // screen.
        Intent sortIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SortOrderKnowledgeSearchActivity.class.getName(), sortIntent.getComponent().getClassName());
        // The sort screen receives the current order name, "favorite", and the next assertion
        // confirms it as the first, selected option.
        assertEquals("favorite", sortIntent.getStringExtra("sort_order_name"));
        // The sort activity is built from the very intent the search started, as the system would
        // start it.
        SortOrderKnowledgeSearchActivity sort = Robolectric.buildActivity(SortOrderKnowledgeSearchActivity.class, sortIntent).setup().get();
        SortOrderFragment options = (SortOrderFragment) sort.getFragmentManager().findFragmentById(R.id.sort_order_fragment);
        assertTrue(options.adapter.getItem(0).selected);
        options.listView.performItemClick(null, 2, 2);
        shadowOf(sort).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // receiveResult calls the search's onActivityResult, matched to the request by the
        // original intent.
        shadowOf(search).receiveResult(sortIntent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());

        // With the modified-date order, the newest article, KBA2, moves to row 1.
        LoginTestSupport.idleUntil("the sorted results", () -> "KBA2".equals(opened(search, 1)));
        assertEquals("modifiedDate", search.sortInfo.getSortFieldName());
    }

    /** From an incident's resources: an article of the knowledge search linked with its pin shows in the incident's resources. */
    @Test
    public void linksAnArticleToTheIncidentItsResourcesShow() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        // The test needs the search field and the parent ticket before going on, since the link is
        // made against that ticket.
        LoginTestSupport.idleUntil("the incident's resources", () -> profile.resourcesFragment != null
                && profile.resourcesFragment.searchEdit != null && ResourcesFragment.getParentTicket(profile.resourcesFragment) != null);
        profile.resourcesFragment.searchEdit.setText("password");
        // A tap on the search field once it holds text starts the knowledge search for a result.
        profile.resourcesFragment.searchEdit.performClick();
        // The recorded intent is used twice: to build the search activity and to route its result
        // back to the profile.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        KnowledgeSearchActivity search = Robolectric.buildActivity(KnowledgeSearchActivity.class, started.intent).setup().get();
        search.editorActionListener.onEditorAction(search.searchText, EditorInfo.IME_ACTION_SEARCH, null);
        LoginTestSupport.idleUntil("the results", () -> search.titleView.getText().toString().endsWith(" 1"));
        ListView results = search.resultsFragment.resultsList;
        // getView builds a fresh row for position 1, and a click on its pin links that article.
        results.getAdapter().getView(1, null, results).findViewById(R.id.pin).performClick();
        // hasRelationChanges turns true once the link has been recorded, so the result sent back
        // carries it.
        LoginTestSupport.idleUntil("the link", () -> search.resultsFragment.hasRelationChanges());
        // The activity is finished so that its result code and intent are set before they are
        // read.
        search.finish();

        shadowOf(profile).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The article only counts as linked once it appears with a relationship type, not merely
        // as a suggestion.
        LoginTestSupport.idleUntil("the linked article in the resources", () -> profile.resourcesFragment.suggestions.stream()
                .anyMatch(a -> "KBA1".equals(a.getId()) && a.getRelationshipType() != null));
    }

    /** The id of the article a tap on the given row opens. */
    static String opened(KnowledgeSearchActivity search, int row) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        search.resultsFragment.resultsList.performItemClick(null, row, row);
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when the tap started nothing, so callers can poll this method inside
        // idleUntil.
        return article == null ? null : article.getStringExtra("extraId");
    }
}
