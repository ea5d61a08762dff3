/*
 * Resumes a ticket update once its old attachments have been deleted. It borrows the state of the
 * UpdateTicketListener that started the deletion and calls TicketActions.continueCreation with the
 * ticket type JSON, the request id, the ticket ids and the original callbacks.
 */
package app.util2;

import com.zaldetra.myitsm.data.DataListener;

public class DeleteAttachmentsListener extends DataListener<Void> {

    public final UpdateTicketListener updater;

    public DeleteAttachmentsListener(UpdateTicketListener updater) {
        this.updater = updater;
    }

    @Override
    public void onDataReceived(Void data) {
        TicketActions.continueCreation(
            updater.ticketActions,
            TicketActions.getTicketTypeJson(updater.ticketActions),
            updater.request.getId(),
            updater.ticketIds,
            updater.successCallback,
            updater.errorCallback
        );
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(TicketActions.getActivity(updater.ticketActions), error);
        if (updater.errorCallback != null) {
            updater.errorCallback.onComplete();
        }
        // No onFinished is overridden here, so the error path closes the progress dialog itself
        // after notifying the error callback.
        if (TicketActions.getProgressDialog(updater.ticketActions) != null && TicketActions.getProgressDialog(updater.ticketActions).isShowing()) {
            TicketActions.getProgressDialog(updater.ticketActions).dismiss();
        }
        return true;
    }
}
