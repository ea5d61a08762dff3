package app.asset.listeners;

import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

/**
 * Pending action that saves the article by requesting snippets from the content view. The save
 * then continues in ArticleSnippetsCallback.
 */
public class SaveArticleAction implements EditKnowledgeFragment.PendingAction {
    public final EditKnowledgeFragment fragment;

    public SaveArticleAction(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        EditKnowledgeFragment.getContentView(fragment).requestSnippets(new ArticleSnippetsCallback(this));
    }
}
