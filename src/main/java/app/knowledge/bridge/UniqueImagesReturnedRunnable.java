/*
 * Reports a count of unique images in the current section to each pending callback of the content
 * view.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class UniqueImagesReturnedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final int count;

    public UniqueImagesReturnedRunnable(KnowledgeContentView.JsCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    @Override
    public void run() {
        for (KnowledgeContentView.CurrentSectionUniqueImagesCallback onReturned : KnowledgeContentView.getCurrentSectionUniqueImagesCallbacks(this.callback.contentView)) {
            onReturned.onReturned(this.count);
        }
        // The list is emptied after every callback has run, so each callback gets the count once.
        KnowledgeContentView.getCurrentSectionUniqueImagesCallbacks(this.callback.contentView).clear();
    }
}
