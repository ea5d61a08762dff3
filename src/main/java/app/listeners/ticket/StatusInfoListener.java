/*
 * Takes a single status response for the ticket edit screen; receiving one changes nothing, and
 * the constructor keeps no reference to the activity.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

public class StatusInfoListener extends DataListener<StatusInfoResponse> {

    public StatusInfoListener(CustEditTicketActivity activity) {
    }

    @Override
    public void onDataReceived(final StatusInfoResponse response) {

    }
}
