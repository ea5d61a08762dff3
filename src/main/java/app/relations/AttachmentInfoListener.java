/*
 * Takes the attachment-info result and hands the first response's items to the description widget
 * of the ticket details fragment's presenter. When the presenter, the widget or the response is
 * missing, nothing changes.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;

public class AttachmentInfoListener extends DataListener<AttachmentInfoResponse[]> {

    public final CustomizTicketDetailsFragment fragment;

    public AttachmentInfoListener(CustomizTicketDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] response) {
        // Only response[0] is used. The presenter and widget checks run first, so a null or empty
        // response leaves the widget as it was.
        if (fragment.screenPresenter != null && fragment.screenPresenter.descriptionWidget != null
                && response != null && response.length > 0) {
            fragment.screenPresenter.descriptionWidget.setLoadedFromServer(response[0].items);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
