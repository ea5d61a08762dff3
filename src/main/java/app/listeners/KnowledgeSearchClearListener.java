/*
 * Click handler for the clear button of the knowledge search: it empties the search text, then has
 * the activity reset its result layouts.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;

public class KnowledgeSearchClearListener implements View.OnClickListener {

    public final KnowledgeSearchActivity activity;

    public KnowledgeSearchClearListener(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KnowledgeSearchActivity.getSearchText(activity).setText("");
        KnowledgeSearchActivity.resetResults(activity);
    }
}
