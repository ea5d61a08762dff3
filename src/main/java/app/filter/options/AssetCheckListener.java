/*
 * Forwards a checkbox toggle for one asset row to the adapter's itemListener as onItemCheck(asset,
 * checked), and does nothing when no listener is set.
 */
package app.filter.options;

import android.widget.CompoundButton;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AssetListAdapter adapter;
    public final AssetItemObject selection;

    public AssetCheckListener(AssetListAdapter adapter, AssetItemObject assetItem) {
        this.adapter = adapter;
        this.selection = assetItem;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is read when the event fires, so one set after the row was bound still gets
        // the call.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemCheck(selection, isChecked);
        }
    }
}
