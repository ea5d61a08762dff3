/*
 * Takes the reply to an incident creation and stores its first item as the shared ticket item in
 * TicketActions. Once that item has an id, it hands the description, id and attachments to
 * TicketActions.continueCreation so the creation can go on. Errors show validation messages and
 * complete the error callback. onFinished closes the progress dialog held by TicketActions.
 */
package app.util2;

import android.util.Log;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

import app.util.SmartItUtils;

import java.util.List;

public class CreateIncidentListener extends DataListener<SimpleTicketItemResponse[]> {

    public final TicketActions ticketActions;
    public final String description;
    public final List attachments;
    public final TicketActions.SuccessCallback successCallback;
    public final TicketActions.ErrorCallback errorCallback;

    public CreateIncidentListener(TicketActions ticketActions, String description, List attachments, TicketActions.SuccessCallback successCallback, TicketActions.ErrorCallback errorCallback) {
        this.ticketActions = ticketActions;
        this.description = description;
        this.attachments = attachments;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        if (SmartItUtils.loggingEnabled) {
            Log.d(TicketActions.TAG, "createIncident.onDataReceived() ");
        }
        // Only the first item of the first response is used, and it replaces whatever ticket item
        // TicketActions held before.
        TicketActions.setTicketItem(ticketActions, data[0].items[0]);
        // Without an id the flow stops here: continueCreation is not reached and neither callback
        // is called.
        if (TicketActions.getTicketItem(ticketActions) != null && TicketActions.getTicketItem(ticketActions).getId() != null) {
            TicketActions.continueCreation(ticketActions, description, TicketActions.getTicketItem(ticketActions).getId(), attachments, successCallback, errorCallback);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        // The error callback is completed after the message is shown, so the caller learns the
        // request ended even when there was no validation error to display.
        MessageToaster.showIfValidationError(TicketActions.getActivity(ticketActions), error);
        if (errorCallback != null) {
            errorCallback.onComplete();
        }
        if (SmartItUtils.loggingEnabled) {
            Log.d(TicketActions.TAG, "createIncident.onError(): " + error);
        }
        return true;
    }

    @Override
    public void onFinished() {
        if (TicketActions.getProgressDialog(ticketActions).isShowing()) {
            TicketActions.getProgressDialog(ticketActions).dismiss();
        }
    }
}
