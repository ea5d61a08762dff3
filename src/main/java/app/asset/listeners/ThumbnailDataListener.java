/*
 * Receives the asset's thumbnail for EditAssetProfileFragment, decodes the returned string with
 * ThumbnailDecoder and stores it on the asset. On error it shows a short toast with the error and
 * refreshes the thumbnail. onFinished switches the thumbnail toggle back to its content state.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.util2.MessageToaster;
import app.util2.ThumbnailDecoder;

public class ThumbnailDataListener extends DataListener {
    public final EditAssetProfileFragment fragment;

    public ThumbnailDataListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onDataReceived(Object returnData) {
        String thumbnail = ThumbnailDecoder.decode((String)returnData);
        EditAssetProfileFragment.getAsset(fragment).setThumbnail(thumbnail);
    }

    public boolean onError(Throwable t) {
        MessageToaster.showShortToast(fragment.getString(R.string.error_occurred) + ": " + t);
        EditAssetProfileFragment.refreshThumbnail(fragment);
        return false;
    }

    public void onFinished() {
        EditAssetProfileFragment.getThumbnailToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
    }

}
