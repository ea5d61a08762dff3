/*
 * Click handler tied to one asset that passes it to the builder's itemListener; AssetItemBuilder
 * attaches it only when that listener is set and the builder is not editable.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetClickListener2 implements View.OnClickListener {
    public final AssetItemBuilder adapter;
    public final AssetItemObject asset;

    public AssetClickListener2(final AssetItemBuilder adapter,
                               final AssetItemObject asset) {
        this.adapter = adapter;
        this.asset = asset;
    }

    @Override
    public void onClick(final View v) {
        adapter.itemListener.onItemClick(asset);
    }
}
