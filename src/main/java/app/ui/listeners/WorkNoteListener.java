/*
 * Handles the answer to an add-work-note request sent from the compose screen. Success passes the
 * response data to the fragment's email-sent handler, along with whether the original request
 * carries an article id; the request is kept on the listener for that check. Failure restores the
 * screen content and passes the error to the toaster's validation-error helper.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

import app.util2.MessageToaster;

/**
 * Listener of the add work note request.
 */
public class WorkNoteListener extends DataListener<WorkNoteResponse[]> {
    public final ComposeEmailFragment composeFragment;
    public final AddWorkNoteRequest request;

    public WorkNoteListener(ComposeEmailFragment fragment, AddWorkNoteRequest request) {
        composeFragment = fragment;
        this.request = request;
    }

    @Override
    public void onDataReceived(WorkNoteResponse[] data) {
        ComposeEmailFragment.onEmailSent(composeFragment, data, ComposeEmailFragment.requestHasArticleId(composeFragment, request));
    }

    @Override
    public boolean onError(Throwable error) {
        ComposeEmailFragment.showContent(composeFragment);
        MessageToaster.showIfValidationError(composeFragment.getActivity(), error);
        return false;
    }
}
