package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.SearchItem;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    static int count(String collection, String type, String text) {
        int n = 0;
        for (JsonObject o : LoginTestSupport.server().store().all(collection)) {
            if ((type == null || type.equals(Store.str(o, "type"))) && Store.search(o, text)) n++;
        }
        return n;
    }

    @Test
    public void typingSuggestsSearchCountsByTypeTheFilterNarrowsAndAResultOpens() {
        GlobalSearchActivity search = ConsoleTestSupport.openFromDrawer(9, GlobalSearchActivity.class);

        // typing: after the pause the server's suggestions drop down
        search.searchTextView.setText("vpn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        LoginTestSupport.idleUntil("suggestions", () -> search.searchTextView.getAdapter() != null
                && search.searchTextView.getAdapter().getCount() > 0);

        // searching: results by type with their counts
        search.searchTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int incidents = count("tickets", "incident", "vpn");
        int articles = count("knowledge", null, "vpn");
        LoginTestSupport.idleUntil("the results", () -> search.resultsFragment.response.getTotalCount() > 0
                && search.resultsFragment.sectionsAdapter.getSections().size() == 2);
        assertEquals(incidents, search.resultsFragment.getCategoryCount("incident"));
        assertEquals(articles, search.resultsFragment.getCategoryCount("knowledge"));

        // the filter bar narrows the search to articles
        GlobalSearchFilterModel onlyArticles = new GlobalSearchFilterModel();
        onlyArticles.setTypes(Collections.singletonList(TicketType.KNOWLEDGE_ARTICLE));
        search.onFilterApplied(onlyArticles);
        LoginTestSupport.idleUntil("the narrowed results", () -> search.resultsFragment.response.items.length == 1);
        SearchItem only = search.resultsFragment.response.items[0];
        assertEquals(TicketType.KNOWLEDGE_ARTICLE, only.getSearchCategory());
        LoginTestSupport.idleUntil("the article row", () -> search.resultsFragment.listView.getAdapter().getCount() > 1);

        // a result opens its record
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Ticket first = (Ticket) search.resultsFragment.listView.getItemAtPosition(1);
        search.resultsFragment.listView.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().endsWith("KnowledgeActivity"));
        assertEquals(first.getId(), opened.getStringExtra("extraId"));
    }
}
