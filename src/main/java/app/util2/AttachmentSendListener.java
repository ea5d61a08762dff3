/*
 * Handles the reply to an attachment upload for a ticket. On success it shows a toast, then passes
 * the ticket item and status info held by TicketActions to the success callback, but only when a
 * ticket item exists or the ticket type is "task". On failure it shows any validation error and
 * completes the error callback. onFinished closes the progress dialog held by TicketActions if it
 * is open.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;

public class AttachmentSendListener extends DataListener<AttachmentInfoResponse[]> {

    public final TicketActions ticketActions;
    public final TicketActions.SuccessCallback successCallback;
    public final String ticketType;
    public final TicketActions.ErrorCallback errorCallback;

    public AttachmentSendListener(TicketActions ticketActions, TicketActions.SuccessCallback successCallback, String ticketType, TicketActions.ErrorCallback errorCallback) {
        this.ticketActions = ticketActions;
        this.successCallback = successCallback;
        this.ticketType = ticketType;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onDataReceived(AttachmentInfoResponse[] data) {
        MessageToaster.showShortToastRes(R.string.attachments_sent);
        // The "task" case lets the callback run even with a null ticket item; for any other type,
        // a missing item means the callback is skipped.
        if (successCallback != null && (TicketActions.getTicketItem(ticketActions) != null || "task".equals(ticketType))) {
            successCallback.onResult(TicketActions.getTicketItem(ticketActions), TicketActions.getStatusInfo(ticketActions));
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(TicketActions.getActivity(ticketActions), error);
        if (errorCallback != null) {
            errorCallback.onComplete();
        }
        return false;
    }

    @Override
    public void onFinished() {
        // A null dialog and a dialog that is not showing are both left alone, so this does nothing
        // when no dialog was opened.
        if (TicketActions.getProgressDialog(ticketActions) != null && TicketActions.getProgressDialog(ticketActions).isShowing()) {
            TicketActions.getProgressDialog(ticketActions).dismiss();
        }
    }
}
