/*
 * Click listener that opens the asset inventory search screen. It passes the current asset and,
 * when one exists, the current filter, so the search screen can start from them.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.AssetInventoryActivity;
import com.zaldetra.myitsm.activities.AssetInventorySearchActivity;

public class AssetInventorySearchClickListener implements View.OnClickListener {

    public final AssetInventoryActivity assetInventoryActivity;

    public AssetInventorySearchClickListener(AssetInventoryActivity assetInventoryActivity) {
        this.assetInventoryActivity = assetInventoryActivity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraParams", AssetInventoryActivity.getAsset(assetInventoryActivity));
        // The filter extra is added only when a filter exists, so the search screen finds no
        // extraData key rather than a null value.
        if (AssetInventoryActivity.getFilterRequest(assetInventoryActivity) != null) {
            bundle.putSerializable("extraData", AssetInventoryActivity.getFilterRequest(assetInventoryActivity));
        }
        Intent intent = new Intent(assetInventoryActivity, AssetInventorySearchActivity.class);
        intent.putExtras(bundle);
        // The result returns to this activity's onActivityResult tagged with request code 60201.
        assetInventoryActivity.startActivityForResult(intent, 60201);
    }
}
