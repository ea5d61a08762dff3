/*
 * Receives the result of the article create request that ArticleSnippetsCallback started. An
 * article linked to a parent ticket is related to that ticket. Otherwise the newly created article
 * is opened.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.MessageToaster;

public class KnowledgeArticleSaveListener extends DataListener<KnowledgeArticle> {
    public final ArticleSnippetsCallback parent;

    public KnowledgeArticleSaveListener(ArticleSnippetsCallback outer) {
        parent = outer;
    }

    @Override
    public void onDataReceived(KnowledgeArticle data) {
        // A non-null parent id means the editor was opened from a ticket, so the saved article is
        // attached to it instead of being opened.
        if (EditKnowledgeFragment.getParentId(parent.parent.fragment) != null)
            EditKnowledgeFragment.addRelationOf(parent.parent.fragment, data);
        else
            EditKnowledgeFragment.openCreatedArticleOf(parent.parent.fragment, data);
    }

    @Override
    public boolean onError(Throwable e) {
        // Switches the progress display back to the content so the user can retry after a failed
        // save.
        EditKnowledgeFragment.setProgressStateOf(parent.parent.fragment, ProgressShowToggle.State.CONTENT);
        MessageToaster.showIfValidationError(parent.parent.fragment.getActivity(), e);
        return false;
    }
}
