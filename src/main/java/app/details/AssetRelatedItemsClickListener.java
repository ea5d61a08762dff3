/*
 * Opens RelatedItemsActivity for the asset shown in AssetProfileFragment. The asset id, the asset,
 * the type "asset", permission to add related assets and, when present, the customer company as
 * JSON are passed as extras. A please-wait message is shown instead while the asset is still
 * loading.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.RelatedItemsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

public class AssetRelatedItemsClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetRelatedItemsClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        if (AssetProfileFragment.getAsset(assetFragment) == null) {
            MessageToaster.showPleaseWait();
            return;
        }

        final Intent intent = new Intent(assetFragment.getActivity(), RelatedItemsActivity.class);
        intent.putExtra("extraId", AssetProfileFragment.getExtraId(assetFragment));
        // The asset is stored through IntentDataHelper.put under "extraAsset" rather than by
        // casting it to Serializable or Parcelable.
        IntentDataHelper.put(intent, AssetProfileFragment.getAsset(assetFragment), "extraAsset");
        intent.putExtra("extraType", "asset");
        // Write access here means permission to add a related asset, which comes from
        // canAddRelatedAsset and not from the relation-edit check.
        intent.putExtra("writeAccess", AssetProfileFragment.canAddRelatedAsset(assetFragment));
        // The customer company is serialized with Gson and sent only when the asset has a company.
        if (AssetProfileFragment.getAsset(assetFragment) != null && AssetProfileFragment.getAsset(assetFragment).getCompany() != null) {
            intent.putExtra("extraCustomerCompany", new Gson().toJson((AssetProfileFragment.getAsset(assetFragment).getCompany())));
        }

        assetFragment.startActivity(intent);
    }
}
