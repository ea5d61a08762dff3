package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Opened as the article's resources tab opens it: a query and the knowledge search type. */
    static KnowledgeSearchActivity openSearch(String query) {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeSearchActivity.class);
        intent.putExtra("global.search.activity.key.filter.query", query);
        intent.putExtra("searchRetiredArticles", false);
        intent.putExtra("extraType", "knowledge");
        return Robolectric.buildActivity(KnowledgeSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsTheMatchingArticlesAndARowOpensIt() {
        KnowledgeSearchActivity search = openSearch("password");
        search.editorActionListener.onEditorAction(search.searchText, EditorInfo.IME_ACTION_SEARCH, null);
        LoginTestSupport.idleUntil("the results", () -> search.titleView.getText().toString().endsWith(" 1"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        search.resultsFragment.resultsList.performItemClick(null, 1, 1);
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(article);
        assertEquals(KnowledgeActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("KBA1", article.getStringExtra("extraId"));
    }
}
