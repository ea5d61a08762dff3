/*
 * Carries a ticket update through its reply. It closes the progress dialog and stores the updated
 * ticket and its status info in TicketActions. It then either deletes the listed attachments, with
 * DeleteAttachmentsListener continuing afterwards, or goes straight to
 * TicketActions.continueCreation. Its final fields double as the state DeleteAttachmentsListener
 * reads, so both paths reach continueCreation with the same arguments. Errors show validation
 * messages, complete the error callback and close the dialog.
 */
package app.util2;

import android.util.Log;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util.SmartItUtils;

import java.util.List;

public class UpdateTicketListener extends DataListener<TicketUpdateResponse[]> {

    public final TicketActions ticketActions;
    public final List attachments;
    public final TicketRequest request;
    public final List ticketIds;
    public final TicketActions.SuccessCallback successCallback;
    public final TicketActions.ErrorCallback errorCallback;

    public UpdateTicketListener(TicketActions ticketActions, List attachments, TicketRequest request, List ticketIds, TicketActions.SuccessCallback successCallback, TicketActions.ErrorCallback errorCallback) {
        this.ticketActions = ticketActions;
        this.attachments = attachments;
        this.request = request;
        this.ticketIds = ticketIds;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onDataReceived(TicketUpdateResponse[] data) {
        if (SmartItUtils.loggingEnabled) {
            Log.d(TicketActions.TAG, "updateTicketAll.onDataReceived()");
        }

        // The dialog is closed before any follow-up request starts, so it does not stay open
        // during the deletion or the upload.
        if (TicketActions.getProgressDialog(ticketActions) != null && TicketActions.getProgressDialog(ticketActions).isShowing()) {
            TicketActions.getProgressDialog(ticketActions).dismiss();
        }

        // The ticket item comes from the response object, while status info comes from the first
        // item; when that item or its status info is null, TicketActions keeps the status info it
        // already held.
        TicketActions.setTicketItem(ticketActions, data[0].getResponseObject());
        ResponseObject ticketItem = data[0].items[0];
        if (ticketItem != null) {
            StatusInfoResponse statusInfo = ticketItem.statusInfo;
            if (statusInfo != null) {
                TicketActions.setStatusInfo(ticketActions, statusInfo);
            }
        }

        // With null attachments there is nothing to delete, and the flow goes straight on to the
        // upload, as DeleteAttachmentsListener does after a deletion.
        if (attachments != null) {
            // The ticket type is held as JSON in TicketActions and parsed into a TicketType only
            // for the delete call; the returned in-progress handle is stored as the pending
            // progress in TicketActions.
            TicketActions.setPendingProgress(ticketActions, ticketActions
                    .getProvider()
                    .deleteAttachments(attachments, SerializationUtils.GSON.fromJson(TicketActions.getTicketTypeJson(ticketActions), TicketType.class))
                    .executeAsync(new DeleteAttachmentsListener(this))
            );
        } else {
            TicketActions.continueCreation(ticketActions, TicketActions.getTicketTypeJson(ticketActions), request.getId(), ticketIds, successCallback, errorCallback);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(TicketActions.getActivity(ticketActions), error);
        if (errorCallback != null) {
            errorCallback.onComplete();
        }
        if (SmartItUtils.loggingEnabled) {
            Log.d(TicketActions.TAG, "updateTicketAll.onError(): " + error);
        }
        // The dialog is closed after the error callback runs, on the same condition as in
        // onDataReceived.
        if (TicketActions.getProgressDialog(ticketActions) != null && TicketActions.getProgressDialog(ticketActions).isShowing()) {
            TicketActions.getProgressDialog(ticketActions).dismiss();
        }
        return true;
    }
}
