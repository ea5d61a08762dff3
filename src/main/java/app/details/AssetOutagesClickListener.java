/*
 * Opens OutagesActivity for the asset shown in AssetProfileFragment. The asset id, the asset
 * itself and a write-access flag are passed as extras, and a please-wait message is shown instead
 * when the asset has not loaded yet.
 */
package app.details;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zaldetra.myitsm.activities.OutagesActivity;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import app.util2.MessageToaster;
import app.util2.ViewStyler;

public class AssetOutagesClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetOutagesClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        if (AssetProfileFragment.getAsset(assetFragment) == null) {
            MessageToaster.showPleaseWait();
            return;
        }

        final Intent intent = new Intent(assetFragment.getActivity(), OutagesActivity.class);
        intent.putExtra("extraId", AssetProfileFragment.getExtraId(assetFragment));
        // Here the asset goes into the intent as a Parcelable extra, while the linked-items screen
        // uses Serializable.
        intent.putExtra("extraAsset", (Parcelable) AssetProfileFragment.getAsset(assetFragment));
        // Write access comes from ViewStyler.hasRelationsWritePermission, applied to the loaded
        // asset.
        intent.putExtra("writeAccess", ViewStyler.hasRelationsWritePermission(AssetProfileFragment.getAsset(assetFragment)));

        assetFragment.startActivity(intent);
    }
}
