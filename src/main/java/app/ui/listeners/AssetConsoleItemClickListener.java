/*
 * Opens the asset profile for a tapped row in an AssetConsoleFragment list. The row position
 * indexes straight into the fragment's adapter, so that adapter must be the one backing the
 * clicked list.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

public class AssetConsoleItemClickListener implements AdapterView.OnItemClickListener {

    public final AssetConsoleFragment assetFragment;

    public AssetConsoleItemClickListener(AssetConsoleFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AssetItemObject asset = assetFragment.adapter.getItem(position);

        assetFragment.openAssetProfile(asset);
    }
}
