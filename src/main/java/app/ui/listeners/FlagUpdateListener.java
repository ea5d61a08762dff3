/*
 * Handles the result of changing a knowledge article's flag from the note screen. On success it
 * reports the new flag state to the calling screen and closes the activity. On failure it shows
 * the content again and shows a failure toast.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import app.util2.MessageToaster;

public class FlagUpdateListener extends DataListener<KnowledgeArticleUpdateResponse[]> {
    public final AddNoteFragment fragment;

    public FlagUpdateListener(AddNoteFragment addNoteFragment) {
        this.fragment = addNoteFragment;
    }

    @Override
    public void onDataReceived(KnowledgeArticleUpdateResponse[] knowledgeArticleUpdateResponses) {
        // Only the first item of the first response is read, and a missing response object counts
        // as not flagged.
        boolean flagged = knowledgeArticleUpdateResponses[0].items[0].responseObject != null && knowledgeArticleUpdateResponses[0].items[0].responseObject.isFlagged();
        MessageToaster.showSuccess(this.fragment.getActivity(), this.fragment.getString(R.string.flag_was_updated_message));
        Intent intent = new Intent();
        // The calling screen gets the flag in the flagged_status extra of this RESULT_OK intent.
        intent.putExtra("flagged_status", flagged);
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable error) {
        // The content view is restored and the options menu rebuilt against it. A fixed failure
        // text is then shown instead of the error's message. Unlike the other onError overrides
        // here, this one returns true.
        this.fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        this.fragment.getActivity().invalidateOptionsMenu();
        MessageToaster.showError(this.fragment.getActivity(), this.fragment.getString(R.string.flag_was_not_updated_message));
        return true;
    }
}
