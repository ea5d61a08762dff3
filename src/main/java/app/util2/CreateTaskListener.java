/*
 * Receives the server's reply to a task creation request made by TicketActions.createTask, and
 * either carries on into attachment upload or reports the failure. The submitter, ticket,
 * attachments and callbacks are captured at construction and passed unchanged to
 * TicketActions.continueCreation under the ticket type "task". A failure shows any validation
 * message as a crouton on the submitter's activity before the error callback runs.
 */
package app.util2;

import android.util.Log;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util.SmartItUtils;

import java.util.List;

public class CreateTaskListener extends DataListener<StatusInfoResponse> {

    public final TicketActions submitter;
    public final BaseTicketItem ticketItem;
    public final TicketActions.SuccessCallback successCallback;
    public final TicketActions.ErrorCallback errorCallback;
    public final List attachments;

    public CreateTaskListener(final TicketActions submitter, final BaseTicketItem ticketItem, final List attachments,
        final TicketActions.SuccessCallback successCallback, final TicketActions.ErrorCallback errorCallback) {
        this.submitter = submitter;
        this.ticketItem = ticketItem;
        this.attachments = attachments;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onDataReceived(final StatusInfoResponse statusInfoResponse) {
        if (SmartItUtils.loggingEnabled) {Log.d(TicketActions.TAG, "createTicket.onDataReceived() " + statusInfoResponse.getType());}
        // Only a status number of 2000 continues; any other number ends here, and neither callback
        // is called.
        if (statusInfoResponse.getNumber() == 2000) {
            TicketActions.continueCreation(submitter, "task", ticketItem.getId(), attachments, successCallback, errorCallback);
        }
    }

    /**
     * The error callback is optional and skipped when null; this method returns true whatever the
     * cause.
     */
    @Override
    public boolean onError(final Throwable cause) {
        MessageToaster.showIfValidationError(TicketActions.getActivity(submitter), cause);
        if (errorCallback != null) {
            errorCallback.onComplete();
        }
        if (SmartItUtils.loggingEnabled) {Log.d(TicketActions.TAG, "createTicket.onError(): " + cause);}
        return true;
    }
}
