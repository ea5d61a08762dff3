/*
 * Applies a priority returned by the server to the ticket being edited. Unless MetadataRepository
 * judges the response invalid, the first item of the first response is shown in the given widget.
 * The same item is set on both the activity's ticket and its updated ticket.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;

import app.util2.MetadataRepository;

public class PriorityDataListener extends DataListener<PriorityDataResponse[]> {

    public final CustEditTicketActivity activity;
    public final FlyWidget widget;

    public PriorityDataListener(CustEditTicketActivity activity, FlyWidget widget) {
        this.activity = activity;
        this.widget = widget;
    }

    @Override
    public void onDataReceived(PriorityDataResponse[] response) {
        if (!MetadataRepository.isInvalidResponse(response)) {

            widget.setValue(response[0].items[0]);
            activity.ticket.setPriority(response[0].items[0]);
            // Setting the priority on updatedTicket as well makes it part of the updated
            // attributes that are reported on save.
            activity.updatedTicket.setPriority(response[0].items[0]);
        }
    }
}
