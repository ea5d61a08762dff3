/*
 * Receives the follow-state result for an asset, records it on the activity's asset and rebuilds
 * the options menu so the follow option matches.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.AssetProfileActivity;

import app.util2.TicketFollowManager;

public class AssetFollowCallback implements TicketFollowManager.FollowCallback {

    public final AssetProfileActivity activity;

    public AssetFollowCallback(AssetProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isFollowing) {
        // The asset must already be set on the activity before this result arrives.
        AssetProfileActivity.getAsset(activity).setFollowing(isFollowing);
        activity.invalidateOptionsMenu();
    }
}
