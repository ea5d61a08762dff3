/*
 * Search box listener that debounces typing. Each text change stores the text as the filter's name
 * and reschedules a delayed message on the activity's handler, and that message refreshes the
 * search once typing pauses. Submitting the query refreshes at once.
 */
package app.listeners;

import android.widget.SearchView;

import com.zaldetra.myitsm.activities.AssetInventoryActivity;
import com.zaldetra.myitsm.data.model.request.InventoryFilterRequest;

public class AssetInventorySearchListener implements SearchView.OnQueryTextListener {

    public final AssetInventoryActivity assetInventoryActivity;

    public AssetInventorySearchListener(AssetInventoryActivity assetInventoryActivity) {
        this.assetInventoryActivity = assetInventoryActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AssetInventoryActivity.refreshSearch(assetInventoryActivity);
        // Returning false also lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The filter is created on the first keystroke so that setName never runs on a null
        // request.
        if (AssetInventoryActivity.getFilterRequest(assetInventoryActivity) == null) {
            AssetInventoryActivity.setFilterRequest(assetInventoryActivity, new InventoryFilterRequest());
        }
        AssetInventoryActivity.getFilterRequest(assetInventoryActivity).setName(newText);
        // Pending code-100 messages are dropped first, so only the last change within the delay
        // fires: typing a, b, c quickly produces one refresh.
        AssetInventoryActivity.getHandler(assetInventoryActivity).removeMessages(100);
        AssetInventoryActivity.getHandler(assetInventoryActivity).sendMessageDelayed(AssetInventoryActivity.getHandler(assetInventoryActivity)
            .obtainMessage(100, newText),
            AssetInventoryActivity.getSearchDelay(assetInventoryActivity));
        return true;
    }
}
