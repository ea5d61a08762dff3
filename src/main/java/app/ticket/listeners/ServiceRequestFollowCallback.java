/*
 * Receives the follow-state result for a service request, stores it on the activity's ticket and
 * rebuilds the options menu so the follow option matches.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;

import app.util2.TicketFollowManager;

public class ServiceRequestFollowCallback implements TicketFollowManager.FollowCallback {

    public final ServiceRequestActivity activity;

    public ServiceRequestFollowCallback(ServiceRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isFollowing) {
        // The activity's ticket must already be set before this result arrives.
        activity.ticket.setFollowing(isFollowing);
        activity.invalidateOptionsMenu();
    }
}
