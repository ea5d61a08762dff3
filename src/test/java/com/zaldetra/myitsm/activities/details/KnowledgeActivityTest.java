package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Opened as a knowledge search row opens it. */
    static KnowledgeActivity openArticle(String id) {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class);
        intent.putExtra("extraId", id);
        intent.putExtra("extraType", "knowledge");
        KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        LoginTestSupport.idleUntil("the article", () -> activity.knowledgeFragment != null
                && activity.knowledgeFragment.getKnowledgeArticle() != null && activity.knowledgeFragment.getView() != null);
        return activity;
    }

    @Test
    public void showsTheArticleAndFlagsIt() {
        KnowledgeActivity activity = openArticle("KBA1");
        KnowledgeFragment fragment = activity.knowledgeFragment;
        CollapsibleTextField title = fragment.getView().findViewById(R.id.title_knowledge);
        LoginTestSupport.idleUntil("the title", () -> "How to reset your password".equals(String.valueOf(title.getTextView().getText())));

        // the flag message comes back from AddMessageActivity and the article is flagged on the server
        assertTrue(fragment.flagArticle("Step 2 is outdated"));
        JsonObject stored = LoginTestSupport.server().store().find("knowledge", "KBA1");
        LoginTestSupport.idleUntil("the flag", () -> stored.has("flagged") && stored.get("flagged").getAsBoolean());
        LoginTestSupport.idleUntil("the flag shown", () -> fragment.getKnowledgeArticle().isFlagged());
        assertEquals("Step 2 is outdated", stored.get("flagNote").getAsString());
    }
}
