/*
 * Forwards a tap on one asset row to the adapter's itemListener as onItemClick with that row's
 * asset; a null listener turns the tap into a no-op.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetItemClickListener implements View.OnClickListener {

    public final AssetListAdapter adapter;
    public final AssetItemObject selection;

    public AssetItemClickListener(AssetListAdapter adapter, AssetItemObject assetItem) {
        this.adapter = adapter;
        this.selection = assetItem;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(selection);
        }
    }
}
