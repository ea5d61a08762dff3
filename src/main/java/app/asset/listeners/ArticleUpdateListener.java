/*
 * Handles the server reply to the knowledge-article update that SnippetSaveCallback starts, and
 * reaches the editing fragment through callback.parent.fragment. On success it returns the
 * response to the calling activity and closes the editor. On error it puts the fragment back into
 * content state and may toast a validation message. onFinished clears the save progress stored on
 * the fragment.
 */
package app.asset.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.MessageToaster;

public class ArticleUpdateListener extends DataListener {

    public final SnippetSaveCallback callback;


    public ArticleUpdateListener(SnippetSaveCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onDataReceived(Object data) {
        ResponseObject result = (ResponseObject) data;
        // The result intent carries a sync marker under ACTION_SYNC plus the response object, so
        // the activity that launched the editor can read both from the RESULT_OK result.
        Intent syncIntent = new Intent().putExtra(Intent.ACTION_SYNC, "full ticket updated")
                    .putExtra("knowledge article result", result);
        callback.parent.fragment.getActivity().setResult(Activity.RESULT_OK, syncIntent);
        callback.parent.fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable error) {
        EditKnowledgeFragment.setProgressStateOf(callback.parent.fragment,
                ProgressShowToggle.State.CONTENT);
        MessageToaster.showIfValidationError(callback.parent.fragment.getActivity(), error);
        return false;
    }

    @Override
    public void onFinished() {
        EditKnowledgeFragment.setSaveProgress(callback.parent.fragment, (InProgress) null);
    }
}
