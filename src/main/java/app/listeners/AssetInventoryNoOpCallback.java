/*
 * Data service binding callback that does nothing once the service is bound; the activity passed
 * in is not kept.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.AssetInventoryActivity;

import app.util2.DataServiceConnection;

public class AssetInventoryNoOpCallback implements DataServiceConnection.BindingCallback {

    public AssetInventoryNoOpCallback(AssetInventoryActivity assetInventoryActivity) {
    }

    @Override
    public void onServiceBound() {
    }
}
