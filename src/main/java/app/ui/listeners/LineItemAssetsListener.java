/*
 * Attaches the assets returned for one expanded line-item group to that line item, then redraws
 * the line-item list. Responses that are null, empty or carry no objects are ignored.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.AssetObjectResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.LineItemObject;
import com.zaldetra.myitsm.fragments.LineItemListFragment;

import app.adapters.LineItemAdapter;

import java.util.Arrays;
import java.util.List;

public class LineItemAssetsListener extends DataListener<AssetObjectResponse[]> {

    public final LineItemGroupExpandListener owner;
    /**
     * Group position captured when the request was sent; it indexes the adapter's lineItems.
     */
    public final int position;

    public LineItemAssetsListener(LineItemGroupExpandListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onDataReceived(AssetObjectResponse[] response) {
        if (response != null && response.length > 0) {
            AssetItemObject[] objects = response[0].getObjects();
            if (objects != null) {
                LineItemAdapter adapter = LineItemListFragment.getAdapter(owner.fragment);
                List list = Arrays.asList(objects);
                List<LineItemObject> lineItems = adapter.lineItems;
                // The position is checked against the adapter's current list, so an out-of-range
                // position only skips the update while the adapter is still refreshed.
                if (lineItems != null && lineItems.size() > position) {
                    adapter.lineItems.get(position).setExistingAssetsList(list);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
