/*
 * Holds a selection flag and the selected text. When run, it passes both to the content view
 * listener's onSelectionChanged. The values are fixed when the runnable is built.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class SelectionChangedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final boolean selected;
    public final String text;

    public SelectionChangedRunnable(KnowledgeContentView.JsCallback callback, boolean selected, String text) {
        this.callback = callback;
        this.selected = selected;
        this.text = text;
    }

    @Override
    public void run() {
        KnowledgeContentView.getListener(this.callback.contentView).onSelectionChanged(this.selected, this.text);
    }

}
