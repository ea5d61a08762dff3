package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class SelectionChangedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final boolean selected;
    public final String text;

    public SelectionChangedRunnable(KnowledgeContentView.JsCallback jsCallback, boolean z, String str) {
        this.callback = jsCallback;
        this.selected = z;
        this.text = str;
    }

    /**
     * Delivers the selection flag and text captured at construction to the content view's
     * listener.
     */
    @Override
    public void run() {
        KnowledgeContentView.getListener(this.callback.contentView).onSelectionChanged(this.selected, this.text);
    }

}
