/*
 * Handler that reruns the asset inventory search whenever any message is delivered to it, so a
 * delayed message posted here turns into a refresh.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.activities.AssetInventoryActivity;

public class AssetInventoryHandler extends Handler {

    public final AssetInventoryActivity assetInventoryActivity;

    public AssetInventoryHandler(AssetInventoryActivity assetInventoryActivity) {
        this.assetInventoryActivity = assetInventoryActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // The message code and payload are ignored, and every delivered message refreshes from the
        // activity's current state.
        AssetInventoryActivity.refreshSearch(assetInventoryActivity);
    }
}
