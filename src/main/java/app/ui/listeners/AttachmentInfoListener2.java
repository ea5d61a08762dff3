/*
 * Completes note adding once the attachment request answers. Any reply, even an empty one,
 * finishes the fragment with success, because the response array is never read.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import app.util2.MessageToaster;

public class AttachmentInfoListener2 extends DataListener<AttachmentInfoResponse[]> {
    public final AddNoteFragment fragment;

    public AttachmentInfoListener2(AddNoteFragment addNoteFragment) {
        this.fragment = addNoteFragment;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] attachmentInfoResponseArr) {
        this.fragment.finishWithSuccess();
    }

    @Override
    public boolean onError(Throwable error) {
        // The fragment is told the add failed first. MessageToaster.showIfValidationError then
        // decides whether to show anything for this error.
        AddNoteFragment.onAddFailed(this.fragment);
        MessageToaster.showIfValidationError(this.fragment.getActivity(), error);
        return false;
    }
}
