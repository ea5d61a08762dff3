/*
 * Handles the result of an asset inventory update. It closes the progress dialog if one exists,
 * then either finishes the activity with the first returned item or shows a toast.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetInventoryActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetInventoryUpdateResponse;

import app.util2.MessageToaster;

public class AssetInventoryUpdateListener extends DataListener<AssetInventoryUpdateResponse[]> {
    public final AssetInventoryActivity assetInventoryActivity;
    public AssetInventoryUpdateListener(AssetInventoryActivity assetInventoryActivity) {
        this.assetInventoryActivity = assetInventoryActivity;
    }

    @Override
    public void onDataReceived(AssetInventoryUpdateResponse[] itemHolders) {
        if (AssetInventoryActivity.getProgressDialog(assetInventoryActivity) != null) {
            AssetInventoryActivity.getProgressDialog(assetInventoryActivity).dismiss();
        }
        // Only the first item of the first response holder decides the outcome, and a null item
        // there takes the toast branch.
        if (itemHolders[0].items[0] == null) {
            Throwable t = new Throwable();
            if (AssetInventoryActivity.getProgressDialog(assetInventoryActivity) != null) {
                AssetInventoryActivity.getProgressDialog(assetInventoryActivity).dismiss();
            }
            MessageToaster.showLongToast(t.getMessage());

        } else {
            // The item is passed to finishWithResult with true before finish closes this screen.
            assetInventoryActivity.finishWithResult(itemHolders[0].items[0], true);
            assetInventoryActivity.finish();
        }
    }

    @Override
    public boolean onError(Throwable t) {
        if (AssetInventoryActivity.getProgressDialog(assetInventoryActivity) != null) {
            AssetInventoryActivity.getProgressDialog(assetInventoryActivity).dismiss();
        }
        // When there is no throwable, the generic localized error string is shown in place of a
        // message.
        if (t != null) {
            MessageToaster.showLongToast(t.getMessage());
        } else {
            MessageToaster.showLongToastRes(R.string.error_occurred_try_again_contact_administrator);
        }
        return true;
    }
}
