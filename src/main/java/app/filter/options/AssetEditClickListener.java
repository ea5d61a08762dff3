/*
 * Click handler tied to one asset that passes it to the builder's editListener; AssetItemBuilder
 * attaches it to the edit control only in editable mode with that listener set.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetEditClickListener implements View.OnClickListener {
    public final AssetItemBuilder adapter;
    public final AssetItemObject asset;

    public AssetEditClickListener(final AssetItemBuilder adapter,
                                  final AssetItemObject asset) {
        this.adapter = adapter;
        this.asset = asset;
    }

    @Override
    public void onClick(final View v) {
        adapter.editListener.onItemClick(asset);
    }
}
