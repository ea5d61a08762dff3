/*
 * Opens PeopleActivity for the asset shown in AssetProfileFragment. Only the asset id, the type
 * "asset" and a relations write-permission flag are passed, not the asset object. A please-wait
 * message is shown instead if the asset has not loaded.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.PeopleActivity;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import app.util2.MessageToaster;
import app.util2.ViewStyler;

public class AssetPeopleClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetPeopleClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        // The asset must be loaded even though it is not sent, because the write-permission check
        // on the next lines reads it.
        if (AssetProfileFragment.getAsset(assetFragment) == null) {
            MessageToaster.showPleaseWait();
            return;
        }

        final Intent intent = new Intent(assetFragment.getActivity(), PeopleActivity.class);

        intent.putExtra("extraId", AssetProfileFragment.getExtraId(assetFragment));
        intent.putExtra("extraType", "asset");
        // The permission comes from ViewStyler.hasRelationsWritePermission, as on the outages
        // screen.
        intent.putExtra("writeAccess", ViewStyler.hasRelationsWritePermission(AssetProfileFragment.getAsset(assetFragment)));
        assetFragment.startActivity(intent);
    }
}
