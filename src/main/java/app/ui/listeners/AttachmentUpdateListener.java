/*
 * Ends a broadcast update once the attachment request returns. Success shows the full-success
 * message, an error shows the partial-update message, and both paths close the activity after a
 * delay.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.BroadcastFragment;

import app.util2.MessageToaster;

public class AttachmentUpdateListener extends DataListener<AttachmentInfoResponse[]> {
    public final BroadcastFragment fragment;

    public AttachmentUpdateListener(BroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] attachmentInfoResponses) {
        MessageToaster.showSuccess(fragment.getActivity(), fragment.getString(R.string.SUCCESSFUL_UPDATE));
        BroadcastFragment.finishActivityDelayed(fragment);
    }

    @Override
    public boolean onError(Throwable e) {
        // A failure still goes through showSuccess but uses the partial-update text, and false is
        // returned to DataListener.
        MessageToaster.showSuccess(fragment.getActivity(), fragment.getString(R.string.SUCCESSFUL_UPDATE_PART));
        BroadcastFragment.finishActivityDelayed(fragment);
        return false;
    }
}
