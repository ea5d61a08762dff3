/*
 * Receives asset search results for an asset auto-complete view and fills its drop-down.
 * onDataReceived replaces the view's drop-down values with the objects of the first response and
 * shows them. onFinished hides the view's loading indicator, and onError returns false. Any
 * exception while filling the list is logged only when logging is enabled and is otherwise
 * dropped.
 */
package app.icon;

import android.widget.ProgressBar;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.util2.MessageToaster;

public class AssetResponseListener extends DataListener<AssetResponse[]> {

    /**
     * assetView
     */
    public final AssetAutoCompleteTextView assetView;

    /**
     * Constructor
     *
     * @param assetEnum {@link AssetAutoCompleteTextView}
     */
    public AssetResponseListener(AssetAutoCompleteTextView assetEnum) {
        this.assetView = assetEnum;
    }

    /**
     * onFinished Method. <br/>
     */
    @Override
    public void onFinished() {
        ProgressBar loadingIndicator = assetView.loadingIndicator;
        // The view may have no loading indicator, so it is checked for null before it is hidden.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * onError Method. <br/>
     */
    @Override
    public boolean onError(Throwable throwable) {
        return false;
    }

    /**
     * onDataReceived Method. <br/>
     */
    @Override
    public void onDataReceived(AssetResponse[] response) {

        try {
            // Only response[0] is read. A null or empty array, or null objects, throws before the
            // clear below runs, so the previous drop-down values stay as they were.
            AssetItemObject[] assetItemObjectArray = response[0].getObjects();
            int length = assetItemObjectArray.length;
            // Clearing before adding makes each response replace the earlier results rather than
            // append to them.
            assetView.dropDownValues.clear();
            for (int i = 0; i < length; i++) {
                assetView.dropDownValues.add(assetItemObjectArray[i]);
            }
            AssetAutoCompleteTextView.showResults(assetView);
            // Display a Toast when there are more results
            if (response[0].isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(AssetAutoCompleteTextView.TAG, e);
        }
    }
}
