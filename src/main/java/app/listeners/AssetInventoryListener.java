/*
 * Implements the inventory adapter's selection-listener interface for one inventory activity,
 * holding only a reference to that activity.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.AssetInventoryActivity;

import app.adapters.InventoryAdapter;

public class AssetInventoryListener implements InventoryAdapter.InventorySelectionListener {

    public final AssetInventoryActivity activity;

    public AssetInventoryListener(AssetInventoryActivity activity) {
        this.activity = activity;
    }

}
