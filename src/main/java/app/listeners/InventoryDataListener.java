/*
 * Fills the inventory screen from a search response. The objects of the first response become the
 * activity's inventory list, and a new adapter is built over that list, given the activity's
 * item-check listener and attached to the list view. A no-results message is shown when the list
 * is empty and hidden otherwise.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetInventoryActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.InventoryResponse;

import app.adapters.InventoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class InventoryDataListener extends DataListener<InventoryResponse[]> {

    public final AssetInventoryActivity activity;

    public InventoryDataListener(AssetInventoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(InventoryResponse[] data) {
        // Wrapping the objects in an ArrayList gives a resizable list, unlike the fixed-size list
        // that Arrays.asList returns.
        AssetInventoryActivity.setInventories(activity, new ArrayList<>(Arrays.asList(data[0].getObjects())));
        AssetInventoryActivity.setAdapter(activity, new InventoryAdapter(AssetInventoryActivity.getInventories(activity)));
        AssetInventoryActivity.getAdapter(activity).listener = AssetInventoryActivity.getItemCheckListener(activity);
        AssetInventoryActivity.getListView(activity).setAdapter(AssetInventoryActivity.getAdapter(activity));
        if (AssetInventoryActivity.getInventories(activity).size() == 0) {
            AssetInventoryActivity.getSearchResultMessage(activity).setVisibility(View.VISIBLE);
            AssetInventoryActivity.getSearchResultMessage(activity).setText(R.string.search_no_results);
        } else {
            AssetInventoryActivity.getSearchResultMessage(activity).setVisibility(View.INVISIBLE);
        }
    }
}
