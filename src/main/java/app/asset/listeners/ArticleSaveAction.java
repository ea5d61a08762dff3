/*
 * Pending save step for the knowledge-article editor. On execute it asks the fragment's content
 * view for its snippets and hands them to a SnippetSaveCallback that keeps this action as its
 * parent.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class ArticleSaveAction implements EditKnowledgeFragment.PendingAction {

    public final EditKnowledgeFragment fragment;
    /**
     * SnippetSaveCallback copies this value into the article's minor-edit flag; nothing in this
     * class reads it.
     */
    public final boolean showProgress;


    public ArticleSaveAction(EditKnowledgeFragment fragment, boolean showProgress) {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }


    @Override
    public void execute() {
        EditKnowledgeFragment.getContentView(fragment).requestSnippets(new SnippetSaveCallback(this));
    }
}
