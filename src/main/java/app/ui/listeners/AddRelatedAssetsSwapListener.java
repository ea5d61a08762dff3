/*
 * Receives the asset detail fetched for a swap and first dismisses any progress dialog. It then
 * opens the swap options screen for the first returned item when that item has details, status or
 * relations write permission, and shows a no-permission error otherwise. The target asset and the
 * fragment's current asset are passed as intent extras, along with the relation count when
 * arguments exist. The screen is started for result with request code 101 so the fragment receives
 * its outcome. On error the dialog is dismissed, and a generic error is shown only when the
 * fragment has no current asset.
 */
package app.ui.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SwapAssetOptionsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;

import app.util2.MessageToaster;
import app.util2.ViewStyler;

import java.io.Serializable;

public class AddRelatedAssetsSwapListener extends DataListener<AssetDetailResponse[]> {
  public final AddRelatedAssetsFragment addRelatedAssetsFragment;

  public AddRelatedAssetsSwapListener(AddRelatedAssetsFragment addRelatedAssetsFragment) {
    this.addRelatedAssetsFragment = addRelatedAssetsFragment;
  }

  @Override
  public void onDataReceived(AssetDetailResponse[] response) {
    if (AddRelatedAssetsFragment.getProgressDialog(addRelatedAssetsFragment) != null) {
      AddRelatedAssetsFragment.getProgressDialog(addRelatedAssetsFragment).dismiss();
    }
    // Only the first item of the first response is used. A null item leaves the screen as it was,
    // apart from the dismissed dialog.
    AssetItemObject assetItemObject = response[0].items[0];
    if (assetItemObject != null) {
      if (ViewStyler.hasDetailsWritePermission(assetItemObject)
          || ViewStyler.hasStatusWritePermission(assetItemObject)
          || ViewStyler.hasRelationsWritePermission(assetItemObject)) {

        Intent intentSwap = new Intent(addRelatedAssetsFragment.getActivity(), SwapAssetOptionsActivity.class);
        intentSwap.putExtra("extra_to_asset", (Serializable) assetItemObject);
        intentSwap.putExtra("extra_from_asset", (Serializable) AddRelatedAssetsFragment.getAsset(addRelatedAssetsFragment));
        if (addRelatedAssetsFragment.getArguments() != null) {
          intentSwap.putExtra("extra_rel_count", addRelatedAssetsFragment.getArguments().getInt("extra_rel_count"));
        }
        addRelatedAssetsFragment.startActivityForResult(intentSwap, 101);
      } else {
        MessageToaster.showError(addRelatedAssetsFragment.getActivity(), addRelatedAssetsFragment.getString(R.string.error_no_permission));
      }
    }
  }


  @Override
  public boolean onError(Throwable throwable) {
    if (AddRelatedAssetsFragment.getProgressDialog(addRelatedAssetsFragment) != null) {
      AddRelatedAssetsFragment.getProgressDialog(addRelatedAssetsFragment).dismiss();
    }
    if (AddRelatedAssetsFragment.getAsset(addRelatedAssetsFragment) == null) {
      MessageToaster.showError(addRelatedAssetsFragment.getActivity(), addRelatedAssetsFragment.getString(R.string.error_occurred));
    }
    return false;
  }
}
