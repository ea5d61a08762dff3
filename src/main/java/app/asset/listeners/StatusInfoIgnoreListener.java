/*
 * Data listener that casts the received data to StatusInfoResponse and does nothing else; the
 * fragment given to the constructor is not stored.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

public class StatusInfoIgnoreListener extends DataListener {
    public StatusInfoIgnoreListener(EditAssetProfileFragment editAssetProfileFragmentRef) {
    }

    public void onDataReceived(Object returnData) {
        // Data of any other type makes this cast throw ClassCastException.
        StatusInfoResponse response = (StatusInfoResponse) returnData;
    }

}
