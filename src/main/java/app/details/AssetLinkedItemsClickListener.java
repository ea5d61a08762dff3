/*
 * Opens LinkedAssetItemsActivity for the asset shown in AssetProfileFragment. The asset, its id,
 * the type "asset" and the relation-edit permission are passed as intent extras. If the asset has
 * not loaded yet, a please-wait message is shown and nothing is opened.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.LinkedAssetItemsActivity;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

import java.io.Serializable;

public class AssetLinkedItemsClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetLinkedItemsClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        if (AssetProfileFragment.getAsset(assetFragment) == null) {
            MessageToaster.showPleaseWait();
            return;
        }
        final Intent intent = new Intent(assetFragment.getActivity(), LinkedAssetItemsActivity.class);
        intent.putExtra("extraId", AssetProfileFragment.getExtraId(assetFragment));
        // The asset is put into the intent as a Serializable extra, so the cast fails at run time
        // if the asset type does not implement Serializable.
        intent.putExtra("extraAsset", (Serializable) AssetProfileFragment.getAsset(assetFragment));
        intent.putExtra("extraType", "asset");
        // Write access comes from the fragment's canEditAssetRelations, not from the ViewStyler
        // check that the outage and people screens use.
        intent.putExtra("writeAccess", AssetProfileFragment.canEditAssetRelations(assetFragment));
        if (AssetProfileFragment.getAsset(assetFragment) != null && AssetProfileFragment.getAsset(assetFragment).getCompany() != null) {
            // The customer company is sent as a Gson JSON string and is added only when the asset
            // has a company.
            intent.putExtra("extraCustomerCompany", new Gson().toJson((AssetProfileFragment.getAsset(assetFragment).getCompany())));
        }
        assetFragment.startActivity(intent);
    }
}
