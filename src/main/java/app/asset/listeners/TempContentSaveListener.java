/*
 * Receives the result of the request tracked as the fragment's delete-temp progress. On success it
 * clears the fragment's auto-saved content and then runs the optional follow-up action.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.MessageToaster;

public class TempContentSaveListener extends DataListener<Void> {
    public final EditKnowledgeFragment fragment;
    public final Runnable onSaved;

    public TempContentSaveListener(EditKnowledgeFragment fragment, Runnable onSaved) {
        this.fragment = fragment;
        this.onSaved = onSaved;
    }

    @Override
    public void onDataReceived(Void data) {
        // Clears the auto-saved content before running the follow-up, so the follow-up sees none.
        EditKnowledgeFragment.setAutoSavedContent(fragment, null);
        if (onSaved != null)
            onSaved.run();
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(fragment.getActivity(), error);
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the handle whether the request succeeded or failed.
        EditKnowledgeFragment.setDeleteTempProgress(fragment, null);
    }
}
