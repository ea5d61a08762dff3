/*
 * When run, passes a map of toolbar button states to the content view's listener. The map is
 * raw-typed here, while ToolbarButtonsTypeToken describes it as String keys mapped to
 * ToolbarButtonsState.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

import java.util.Map;

public class ToolbarButtonsRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final Map states;

    public ToolbarButtonsRunnable(KnowledgeContentView.JsCallback callback, Map states) {
        this.callback = callback;
        this.states = states;
    }

    @Override
    public void run() {
        KnowledgeContentView.getListener(this.callback.contentView).onToolbarButtonsStateChanged(this.states);
    }

}
