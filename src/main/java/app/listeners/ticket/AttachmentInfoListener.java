/*
 * Hands the attachment items from the first response to the edit form's description widget,
 * marking them as loaded from the server; a form without a description widget leaves the result
 * unused.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;

public class AttachmentInfoListener extends DataListener<AttachmentInfoResponse[]> {

    public final CustEditTicketActivity activity;

    public AttachmentInfoListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] response) {
        if (activity.formView.descriptionWidget != null) {
            activity.formView.descriptionWidget.setLoadedFromServer(response[0].items);
        }
    }
}
