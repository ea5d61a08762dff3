/*
 * Handles the reply to saving a broadcast. When the first response holds a broadcast, it either
 * starts uploading the first local attachment against that broadcast's id or, with no attachment,
 * shows success and closes the activity after a delay. A missing first response, or an error,
 * clears the fragment's stored broadcast request and shows an error message. The upload handle is
 * kept in the fragment's attachmentInfoProgress.
 */
package app.ui.listeners;

import android.net.Uri;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.BroadcastResponse;
import com.zaldetra.myitsm.fragments.BroadcastFragment;

import app.util2.MessageToaster;

import java.util.List;

public class BroadcastUploadListener extends DataListener<BroadcastResponse[]> {
    public final BroadcastFragment fragment;

    public BroadcastUploadListener(BroadcastFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(BroadcastResponse[] responses) {
        // uploading stays 0 unless an upload was started, and that value decides between finishing
        // now and waiting for the upload.
        int uploading = 0;
        if(responses.length > 0 && responses[0] != null) {
            String id = responses[0].getId();
            List uris = this.fragment.attachmentsAdapter.getLocalUris();
            if(!uris.isEmpty()) {
                // Only the first local URI is uploaded here, keyed by the new broadcast id; its
                // result goes to the fragment's attachment info listener.
                this.fragment.attachmentInfoProgress = (BroadcastFragment.getManager(this.fragment).getProvider().uploadAttachment((Uri)uris.get(0), id, TicketType.BROADCAST).executeAsync(BroadcastFragment.getAttachmentInfoListener(this.fragment)));
                uploading = 1;
            }

            // Without an attachment to upload the broadcast is already complete.
            if(uploading == 0) {
                MessageToaster.showSuccess(this.fragment.getActivity(), this.fragment.getString(R.string.SUCCESSFUL_UPDATE));
                BroadcastFragment.finishActivityDelayed(this.fragment);
                return;
            }

            return;
        }

        BroadcastFragment.setBroadcastRequest(this.fragment, null);
        MessageToaster.showError(this.fragment.getActivity(), this.fragment.getString(R.string.ERROR_UPDATE));
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showError(this.fragment.getActivity(), error.getMessage());
        BroadcastFragment.setBroadcastRequest(this.fragment, null);
        return false;
    }
}
