/*
 * Handles the asset-detail load for the profile screen. On success it switches the progress toggle
 * to content, stores the first returned item as the asset and refreshes the views. On error it
 * also switches to content and refreshes the views with whatever asset is already stored.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;

public class AssetProfileLoadListener extends DataListener<AssetDetailResponse[]> {

    public final AssetProfileActivity activity;

    public AssetProfileLoadListener(AssetProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(AssetDetailResponse[] loadedData) {
        AssetProfileActivity.getProgressToggle(activity).setState(ProgressShowToggle.State.CONTENT);
        AssetProfileActivity.setAsset(activity, loadedData[0].items[0]);
        // Views are refreshed only when a non-null asset was stored.
        if (AssetProfileActivity.getAsset(activity) != null) {
            AssetProfileActivity.updateAssetViews(activity);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        AssetProfileActivity.getProgressToggle(activity).setState(ProgressShowToggle.State.CONTENT);
        AssetProfileActivity.updateAssetViews(activity);
        // Returns false, leaving the error unmarked as handled.
        return false;
    }
}
