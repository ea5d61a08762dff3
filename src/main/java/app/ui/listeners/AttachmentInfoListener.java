/*
 * Receives the result of the attachment-info request for the compose screen. Success reports the
 * email as sent, with no response data and a false flag. Failure restores the screen content and
 * passes the error to the toaster's validation-error helper.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

import app.util2.MessageToaster;

/**
 * Listener of attachment info retrieval request.
 */
public class AttachmentInfoListener extends DataListener<AttachmentInfoResponse[]> {
    public final ComposeEmailFragment composeFragment;

    public AttachmentInfoListener(ComposeEmailFragment fragment) {
        composeFragment = fragment;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] data) {
        ComposeEmailFragment.onEmailSent(composeFragment, null, false);
    }

    @Override
    public boolean onError(Throwable error) {
        ComposeEmailFragment.showContent(composeFragment);
        MessageToaster.showIfValidationError(composeFragment.getActivity(), error);
        return false;
    }
}
