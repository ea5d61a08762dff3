/*
 * Calls every pending replace-image callback of the content view, then empties that list so no
 * callback runs twice.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class ReplaceImageReturnedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;

    public ReplaceImageReturnedRunnable(KnowledgeContentView.JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (KnowledgeContentView.ReplaceImageCallback onReturned : KnowledgeContentView.getReplaceImageCallbacks(this.callback.contentView)) {
            onReturned.onReturned();
        }
        // The list is cleared after the loop, so it is not changed while it is being iterated.
        KnowledgeContentView.getReplaceImageCallbacks(this.callback.contentView).clear();
    }

}
