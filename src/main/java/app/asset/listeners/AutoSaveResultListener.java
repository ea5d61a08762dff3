/*
 * Receives the outcome of an auto-save request that SnippetAutoSaveCallback started. On success it
 * records the content that was sent as the fragment's auto-saved content, then runs the completion
 * action carried by the SnippetRequestRunnable. When the request finishes either way, it clears
 * the fragment's temp-content progress handle.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class AutoSaveResultListener extends DataListener<TempKnowledgeContent> {
    public final SnippetAutoSaveCallback parent;
    public final TempKnowledgeContent content;

    public AutoSaveResultListener(SnippetAutoSaveCallback outer, TempKnowledgeContent content) {
        this.parent = outer;
        this.content = content;
    }

    @Override
    public void onDataReceived(TempKnowledgeContent data) {
        // Stores the content sent with the request, not the returned data.
        EditKnowledgeFragment.setAutoSavedContent(parent.outer.fragment, content);
        if (SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), EditKnowledgeFragment.TAG, ",article saved.", SmartItUtils.logger);
        }
        // The completion action is optional and runs only after a successful save.
        if (parent.outer.onComplete != null)
            parent.outer.onComplete.run();
    }

    @Override
    public boolean onError(Throwable e) {
        // Only validation errors reach the user as a message.
        MessageToaster.showIfValidationError(parent.outer.fragment.getActivity(), e);
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the handle that SnippetAutoSaveCallback unsubscribes before starting the next
        // auto save.
        EditKnowledgeFragment.setTempContentProgress(parent.outer.fragment, null);
    }
}
