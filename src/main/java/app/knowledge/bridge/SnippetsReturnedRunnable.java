/*
 * Hands one array of snippets to each pending snippet callback of the content view, then clears
 * the list. Every callback receives the same array instance.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class SnippetsReturnedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final String[] snippets;

    public SnippetsReturnedRunnable(KnowledgeContentView.JsCallback callback, String[] snippets) {
        this.callback = callback;
        this.snippets = snippets;
    }

    @Override
    public void run() {
        for (KnowledgeContentView.SnippetCallback onReturned : KnowledgeContentView.getSnippetCallbacks(this.callback.contentView)) {
            onReturned.onReturned(this.snippets);
        }
        // The list is cleared after the loop, so it is not changed while it is being iterated.
        KnowledgeContentView.getSnippetCallbacks(this.callback.contentView).clear();
    }
}
