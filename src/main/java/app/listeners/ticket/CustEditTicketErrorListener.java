/*
 * Reacts to the outcome of a request made for the ticket-editing activity. A reply is cast to a
 * status-info response. A failure shows a generic error toast and then any validation message for
 * that activity.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class CustEditTicketErrorListener extends DataListener {

    public final CustEditTicketActivity activity;

    public CustEditTicketErrorListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(Object data) {
        StatusInfoResponse response = (StatusInfoResponse)data;
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, error);
        // Returns false, so the error is not marked as handled by this listener.
        return false;
    }
}
