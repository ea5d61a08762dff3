/*
 * Data listener that, once status information arrives, casts it to StatusInfoResponse and then
 * calls submitAsset on EditAssetProfileFragment, so the save starts only after that data has
 * returned.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

public class StatusRefreshDataListener extends DataListener {
    public final EditAssetProfileFragment fragment;

    public StatusRefreshDataListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onDataReceived(Object returnData) {
        StatusInfoResponse response = (StatusInfoResponse) returnData;
        fragment.submitAsset();
    }

}
