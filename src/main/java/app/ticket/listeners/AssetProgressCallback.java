/*
 * Runs once the data service is bound. It builds the progress toggle over the progress and content
 * views, starting in the progress state, and only then starts loading the asset.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;

import app.util2.DataServiceConnection;

public class AssetProgressCallback implements DataServiceConnection.BindingCallback {

    public final AssetProfileActivity activity;

    public AssetProgressCallback(AssetProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceBound() {
        AssetProfileActivity.setProgressToggle(activity, new ProgressShowToggle(activity,
                activity.findViewById(R.id.progress_ticket_details_activity),
                activity.findViewById(R.id.content_ticket_details_activity),
                ProgressShowToggle.State.PROGRESS));
        // The toggle must exist before the load starts, because the load listener sets its state
        // when data or an error arrives.
        AssetProfileActivity.loadAsset(activity);
    }
}
