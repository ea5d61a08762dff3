/*
 * Handles a click on a knowledge assessment question's action by opening a follow-up screen for
 * the article held by the assessment activity's fragment. A CHECK_DUPLICATE action opens a
 * knowledge search prefiltered by the article title, with request code 1203. A CHECK_METADATA
 * action opens the article metadata screen in metadata-only mode, with request code 1202. Any
 * other action type does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeQuestionList;
import com.zaldetra.myitsm.data.model.local.Knowledge;

import app.SessionState;

public class KnowledgeActionClickListener implements View.OnClickListener {

    public final KnowledgeAssessmentActivity activity;
    public final KnowledgeQuestionList question;

    public KnowledgeActionClickListener(KnowledgeAssessmentActivity activity, KnowledgeQuestionList question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onClick(View v) {

        // getActionType() is called on the left side of equals, so the question must carry a
        // non-null action type.
        if (question.getActionType().equals("CHECK_DUPLICATE")) {
            Intent intent = new Intent(activity, KnowledgeSearchActivity.class);
            IntentDataHelper.put(intent, KnowledgeAssessmentActivity.getFragment(activity).getArticle(), "relation_parent_item");
            intent.putExtra("extraType", "knowledge");
            // The article goes in as the relation parent, and this flag tells the search that it
            // was launched from a duplicate check.
            intent.putExtra("knowledge_from_duplicate", true);
            intent.putExtra("global.search.activity.key.filter.query",
                    KnowledgeAssessmentActivity.getFragment(activity).getArticle().getTitle());

            activity.startActivityForResult(intent, 1203);
        }else if(question.getActionType().equals("CHECK_METADATA")) {

            // The article is wrapped together with the current session user so that the metadata
            // screen receives both under one extra.
            Knowledge knowledge = new Knowledge();
            knowledge.article = KnowledgeAssessmentActivity.getFragment(activity).getArticle();
            knowledge.appUser = SessionState.getInstance().person;

            Intent intent = new Intent(activity, ArticleMetadataActivity.class).putExtra("isMetadataOnly", true);
            IntentDataHelper.put(intent, knowledge, "knowledge article extra");
            activity.startActivityForResult(intent, 1202);
        }
    }
}
