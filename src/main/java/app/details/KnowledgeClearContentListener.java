/*
 * Handles the completion of deleting a knowledge article's auto-saved content. The response itself
 * is ignored; the fragment's auto-saved content is reset to null, and only after that is the
 * editor opened.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeClearContentListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeClearContentListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object response) {
        // After deleting auto-saved content

        KnowledgeFragment.setAutoSavedContent(knowledgeFragment, (TempKnowledgeContent) null);
        knowledgeFragment.openEditor();
    }
}
