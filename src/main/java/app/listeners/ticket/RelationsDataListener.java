/*
 * Passes relations returned for the ticket to the edit form's scheduled dates widget. This needs a
 * non-empty first response and a loaded ticket. The widget is looked up through the form builder
 * and cached on it, and if the form has no such widget the relations are dropped.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.components.widget.ChangeDateWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

import app.util2.TicketFormBuilder;

public class RelationsDataListener extends DataListener<RelationsResponse[]> {

    public final CustEditTicketActivity activity;

    public RelationsDataListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(final RelationsResponse[] response) {

        // The checks run left to right, so an empty response array, or one whose first response
        // has no relations, stops before any indexing.
        if (response != null && response.length > 0 && response[0].getRelations().length > 0) {
            Relation[] relations = response[0].getRelations();
            if (activity.ticket != null) {
                final TicketFormBuilder builder = activity.formView;
                // The widget is looked up only while the cached field is null and is then stored
                // on the builder, so the save receiver reuses the same instance.
                if (builder.scheduledDatesWidget == null) {
                    builder.scheduledDatesWidget = builder.getScheduledDatesWidget();
                }
                final ChangeDateWidget scheduledDatesWidget = builder.scheduledDatesWidget;

                if (scheduledDatesWidget != null) {
                    scheduledDatesWidget.addRelations(relations);
                }
            }
        }
    }
}
