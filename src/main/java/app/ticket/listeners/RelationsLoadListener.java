/*
 * Takes the relations reply for a ticket detail screen and marks whether any relations exist. If
 * they do, it stores them as the impacted assets. After finishing, it shows progress on the detail
 * fragment when one exists.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

public class RelationsLoadListener extends DataListener<RelationsResponse[]> {

    public final TicketDetailActivity activity;

    public RelationsLoadListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(RelationsResponse[] responses) {

        // The flag is false for a null or empty array, or for a first response with null or zero
        // relations. The impacted-assets field is then left as it was.
        activity.inSourceTicketSelected = responses != null &&
                responses.length > 0 &&
                responses[0].getRelations() != null &&
                responses[0].getRelations().length > 0;

        if (activity.inSourceTicketSelected) {
            activity.impactedAssets = responses[0].getRelations();
        }
    }

    @Override
    public void onPostFinished() {
        if (activity.detailFragment != null) {
            activity.detailFragment.showProgress();
        }
    }
}
