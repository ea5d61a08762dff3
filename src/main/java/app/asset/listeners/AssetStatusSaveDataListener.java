/*
 * Handles the reply to saving an asset's status from EditAssetStatusFragment. If the first
 * response carries an object, it shows a saved-successfully toast and passes that object to the
 * fragment's notifyActivityAsset. Anything else, and any request error, shows an error toast.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;

import app.util2.MessageToaster;

public class AssetStatusSaveDataListener extends DataListener<AssetUpdateResponse[]> {
    public final EditAssetStatusFragment fragment;

    public AssetStatusSaveDataListener(EditAssetStatusFragment fragment) {
        this.fragment = fragment;
    }

    public void onDataReceived(AssetUpdateResponse[] response) {
        // Only the first element is read, so an empty array throws; a null element or a null
        // response object takes the error branch.
        if (response[0] != null && response[0].getResponseObject() != null) {
            MessageToaster.showSuccess(fragment.getActivity(), fragment.getResources().getString(R.string.saved_successfully));
            EditAssetStatusFragment.notifyActivityAsset(fragment, response[0].getResponseObject());
        } else {
            Throwable throwable = new Throwable();
            MessageToaster.showError(fragment.getActivity(), throwable.getMessage());
        }
    }

    public boolean onError(Throwable t) {
        MessageToaster.showError(fragment.getActivity(), t.getMessage());
        return true;
    }
}
