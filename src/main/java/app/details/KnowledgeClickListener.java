/*
 * Click handler that toggles the favourite state of the article shown by its knowledge fragment.
 * The clicked view itself is not used.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeClickListener implements View.OnClickListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeClickListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onClick(View v) {
        knowledgeFragment.toggleFavourite();
    }
}
