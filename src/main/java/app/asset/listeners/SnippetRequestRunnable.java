/*
 * Runnable that starts an auto save by asking the content view for snippets.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class SnippetRequestRunnable implements Runnable {
    public final EditKnowledgeFragment fragment;
    /**
     * Optional action run by AutoSaveResultListener after a successful auto save. It may be null.
     */
    public final Runnable onComplete;

    public SnippetRequestRunnable(EditKnowledgeFragment fragment, Runnable onComplete) {
        this.fragment = fragment;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        EditKnowledgeFragment.getContentView(fragment).requestSnippets(new SnippetAutoSaveCallback(this));
    }
}
