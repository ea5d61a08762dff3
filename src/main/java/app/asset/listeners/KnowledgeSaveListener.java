/*
 * Listener for a knowledge-article save request that holds the editing fragment and an article.
 * Its work is done in onFinished, which hands that article to the fragment to open as the created
 * article.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class KnowledgeSaveListener extends DataListener {

    public final EditKnowledgeFragment fragment;
    /**
     * The article passed to openCreatedArticleOf when the request ends.
     */
    public final KnowledgeArticle article;


    public KnowledgeSaveListener(EditKnowledgeFragment fragment, KnowledgeArticle article) {
        this.fragment = fragment;
        this.article = article;
    }


    @Override
    public void onDataReceived(Object data) {
        StatusInfoResponse response = (StatusInfoResponse) data;
    }

    @Override
    public void onFinished() {
        EditKnowledgeFragment.openCreatedArticleOf(fragment, article);
    }
}
