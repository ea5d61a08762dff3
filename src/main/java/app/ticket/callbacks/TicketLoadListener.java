/*
 * Fills the problem edit screen once the ticket has loaded. It moves the id into
 * activity.ticketId, wires listeners, populates fields, asset filters and categorizations, and
 * refreshes impacted areas. onFinished dismisses the progress dialog.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

public class TicketLoadListener extends DataListener<SimpleTicketItemResponse[]> {

    public final EditProblemActivity activity;

    public TicketLoadListener(EditProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] response) {

        // Only the first item of the first response is used, so the response must hold at least
        // one element with a non-empty items array. ticketItem and ticket then refer to the same
        // object.
        activity.ticketItem = activity.ticket = response[0].items[0];
        activity.ticketId = activity.ticket.getId();
        // The id now lives only in ticketId. The ticket object itself carries a null id from here
        // on.
        activity.ticket.setId(null);
        activity.setupFieldListeners();
        activity.populateTicketFields();

        activity.updateAssetFilters();
        activity.populateCategorizations();

        // existingImpactedAreas is only overwritten when the ticket has areas; otherwise it keeps
        // its previous value.
        if (activity.ticket.getImpactedAreas() != null) {
            activity.existingImpactedAreas = activity.ticket.getImpactedAreas();
        }

        activity.refreshImpactedAreas();
    }

    @Override
    public void onFinished() {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
