/*
 * Checks that an operational category chosen by search on the category screen ends up on the saved
 * knowledge article. The test opens the editor and its metadata screen through helpers from the
 * other editor tests. The category screen is built by hand from the intent the browse button
 * started. Its result is passed back to the metadata screen, and the article is saved with a title
 * and body. The stored article's first categorization is then read from the stub server.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** An article's categories in its metadata. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCategoriesTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** A new article's operational category, found by a search in the category screen; the saved article holds it. */
    @Test
    public void searchesAndPicksAnOperationalCategory() {
        EditKnowledgeActivity edit = EditKnowledgeActivityTest.openEditorFromDrawer();
        ArticleMetadataActivity metadata = EditKnowledgeMetadataTest.openMetadata(edit);

        // The button only starts an intent. The next lines fetch that intent and build the
        // TicketUpdateBaseActivity from it, then find the categorization fragment placed in
        // android.R.id.content.
        metadata.browseOperationalCategoriesButton.performClick();
        Intent intent = EditKnowledgeActivityTest.nextStarted(TicketUpdateBaseActivity.class);
        TicketUpdateBaseActivity screen = Robolectric.buildActivity(TicketUpdateBaseActivity.class, intent).setup().get();
        CategorizationUpdateFragment categories = (CategorizationUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The search below goes through the category service, so no query is sent before isBound
        // is true.
        LoginTestSupport.idleUntil("the category service", () -> categories.categoryService.isBound());
        // Passing true submits the query, as pressing search on the keyboard would.
        categories.categorySearchView.setQuery("VPN", true);
        LoginTestSupport.idleUntil("the categories found", () -> categories.searchLayout.getChildCount() == 1);
        TextView path = categories.searchLayout.getChildAt(0).findViewById(R.id.labelTextView);
        // The expected path joins the three tiers with the fragment's own separator field, so the
        // check holds whatever that separator is.
        assertEquals("Failure" + categories.separator + "Network" + categories.separator + "VPN", path.getText().toString());
        categories.searchLayout.getChildAt(0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Robolectric does not deliver results between activities built by hand. receiveResult
        // passes the category screen's result code and intent back to the metadata screen, after
        // which its adapter is expected to hold one category.
        shadowOf(metadata).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, metadata.operationalCategoriesAdapter.getCount());

        EditKnowledgeMetadataTest.done(edit, metadata);
        edit.fragment.titleView.setText("VPN drops at night");
        // The body goes in as a JSON array of two HTML paragraphs.
        EditKnowledgeActivityTest.save(edit, "[\"<p>The VPN drops.</p>\",\"<p>Renew the lease.</p>\"]");
        LoginTestSupport.idleUntil("the created article", () -> EditKnowledgeActivityTest.article("VPN drops at night") != null);
        // The first categorization is the operational one. Its tier 3 must hold VPN, the last step
        // of the path picked above.
        JsonObject category = EditKnowledgeActivityTest.article("VPN drops at night").getAsJsonArray("categorizations").get(0).getAsJsonObject();
        assertEquals("operational", Store.str(category, "name"));
        assertEquals("VPN", Store.str(category.getAsJsonObject("tiers"), "operationCategoryTier3"));
    }
}
