/*
 * Tests the add flow of the related items screen. The first test links a work order to incident
 * IDGAA1 with the last relationship type offered, checks the server stored it with that type,
 * feeds the add screen's result back and waits for the work order to be listed. The second opens
 * related items for a knowledge article with server calls postponed, links two articles and checks
 * that both are queued in order in the result intent. linkArticle runs one add cycle: open the add
 * screen, pick the article type, search, select the single match, link and return the result.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;
import com.zaldetra.myitsm.fragments.AddRelatedItemsListFragment;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddRelatedItemsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void linksAWorkOrderToTheIncidentWithARelationship() {
        LoginTestSupport.logIn("allen", "allen123");
        RelatedItemsActivity related = Robolectric.buildActivity(RelatedItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "IDGAA1").putExtra("extraType", "incident").putExtra("writeAccess", true)).setup().get();
        RelatedItemsFragment list = (RelatedItemsFragment) related.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idle();
        // Choosing add on the list starts AddRelatedItemsActivity, which awaitStarted then picks
        // up.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));

        AddRelatedItemsActivity add = LoginTestSupport.awaitStarted(AddRelatedItemsActivity.class);
        AddRelatedItemsFragment form = add.fragment;
        Spinner types = form.itemTypeSpinner;
        // Advances until the entry is the WORK_ORDER value by reference; if none is, getItem
        // eventually runs past the end and throws.
        int workOrder = 0;
        while (types.getAdapter().getItem(workOrder) != TicketType.WORK_ORDER) workOrder++;
        // The second argument turns animation off.
        types.setSelection(workOrder, false);
        // The listener is called directly, so the form switches to work orders now rather than
        // whenever the spinner reports the change.
        form.itemTypeSelectedListener.onItemSelected(types, null, workOrder, workOrder);
        Spinner relationships = form.relationshipTypeSpinner;
        // The last relationship type is chosen, and it is kept so its raw value can be compared
        // with what the server stores.
        relationships.setSelection(relationships.getAdapter().getCount() - 1, false);
        RelationshipType chosen = (RelationshipType) relationships.getSelectedItem();
        AddRelatedItemsListFragment results = (AddRelatedItemsListFragment) form.listFragment;
        // Searching needs the list fragment's service to be bound first.
        LoginTestSupport.idleUntil("the search service", () -> results.serviceHelper.isBound());
        form.searchInput.setText("desk");
        // Fires the search as the keyboard's search key would, with a null key event.
        form.editorActionListener.onEditorAction(form.searchInput, EditorInfo.IME_ACTION_SEARCH, null);
        // desk is expected to match exactly one work order.
        LoginTestSupport.idleUntil("the work orders found", () -> results.adapter.getCount() == 1);
        ListView rows = results.getListView();
        results.adapter.getView(0, null, rows).findViewById(R.id.select).performClick();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_link));

        LoginTestSupport.idleUntil("the linked item", () -> add.isFinishing());
        // findFirst().get() throws NoSuchElementException when no IDGAA1 to IDGAA4 relation was
        // stored, which fails the test.
        JsonObject stored = LoginTestSupport.server().store().all("relations").stream()
                .filter(r -> "IDGAA1".equals(Store.str(r, "parentId")) && "IDGAA4".equals(Store.str(r, "id"))).findFirst().get();
        // The relationship type is stored as the raw string of the chosen type.
        assertEquals(chosen.getRaw(), Store.str(stored, "relationshipType"));
        // Robolectric does not route the result by itself, so it is handed to the related screen
        // here.
        shadowOf(related).receiveResult(new Intent(related, AddRelatedItemsActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // the incident's related items now list the work order
        ListView shown = related.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the work order in the list", () -> {
            for (int i = 0; shown.getAdapter() != null && i < shown.getAdapter().getCount(); i++) {
                Object item = shown.getAdapter().getItem(i);
                // Rows of other types are skipped; only a Relation with id IDGAA4 ends the wait.
                if (item instanceof Relation && "IDGAA4".equals(((Relation) item).getId())) return true;
            }
            return false;
        });
    }

    @Test
    public void queuesEveryArticleLinkedToAnArticleBeforeItIsSaved() {
        // a second article to reference, next to the seed's VPN article
        Store store = LoginTestSupport.server().store();
        // deepCopy leaves the seed entry untouched while the copy's id, display id, title and tags
        // are changed.
        JsonObject printer = store.col("knowledge").get(1).getAsJsonObject().deepCopy();
        printer.addProperty("id", "KBA3");
        printer.addProperty("displayId", "KBA000003");
        printer.addProperty("title", "Mapping a network printer");
        printer.addProperty("tags", "printer");
        printer.remove("content");
        // Added before any screen opens, so the later printer search has it to find.
        store.col("knowledge").add(printer);
        // the article's metadata screen opens its related items with the links held back until the article is saved
        LoginTestSupport.logIn("allen", "allen123");
        // The postponed lists start empty, so afterwards they hold only this test's two articles.
        RelatedItemsActivity related = Robolectric.buildActivity(RelatedItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RelatedItemsActivity.class)
                .putExtra("extraId", "KBA1").putExtra("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw()).putExtra("writeAccess", true)
                .putExtra("should postpone server call extra", true)
                .putExtra("postponed add extra", new ArrayList<Relation>()).putExtra("postponed remove extra", new ArrayList<Relation>())).setup().get();
        RelatedItemsFragment list = (RelatedItemsFragment) related.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idle();

        // two articles referenced one after the other, with the one relationship articles have
        linkArticle(related, list, "VPN");
        linkArticle(related, list, "printer");

        // The result intent is built directly rather than by finishing the screen; its queued
        // relations are in link order.
        ArrayList<Relation> queued = list.buildResultIntent().getParcelableArrayListExtra("postponed add result");
        assertEquals(2, queued.size());
        // KBA2 comes from the VPN search and KBA3 is the printer article added above.
        assertEquals("KBA2", queued.get(0).getId());
        assertEquals("KBA3", queued.get(1).getId());
    }

    private static void linkArticle(RelatedItemsActivity related, RelatedItemsFragment list, String search) {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AddRelatedItemsActivity add = LoginTestSupport.awaitStarted(AddRelatedItemsActivity.class);
        AddRelatedItemsFragment form = add.fragment;
        Spinner types = form.itemTypeSpinner;
        // Index 0 is selected below without searching for the type, so the test first asserts that
        // it is the article type.
        assertEquals(TicketType.KNOWLEDGE_ARTICLE, types.getAdapter().getItem(0));
        form.itemTypeSelectedListener.onItemSelected(types, null, 0, 0);
        AddRelatedItemsListFragment results = (AddRelatedItemsListFragment) form.listFragment;
        LoginTestSupport.idleUntil("the search service", () -> results.serviceHelper.isBound());
        form.searchInput.setText(search);
        form.editorActionListener.onEditorAction(form.searchInput, EditorInfo.IME_ACTION_SEARCH, null);
        // Each search term is expected to match exactly one article.
        LoginTestSupport.idleUntil("the article found", () -> results.adapter.getCount() == 1);
        results.adapter.getView(0, null, results.getListView()).findViewById(R.id.select).performClick();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_link));
        // With server calls postponed the screen finishes at once on link, so no wait is needed,
        // unlike the work order test.
        assertTrue(add.isFinishing());
        // The related screen receives the chosen article, which it then adds to its postponed
        // list.
        shadowOf(related).receiveResult(new Intent(related, AddRelatedItemsActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        LoginTestSupport.idle();
    }
}
