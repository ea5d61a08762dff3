/*
 * Handler that turns a queued message into an asset search. The message's obj is converted to a
 * string prefix and passed to the view's searchFor.
 */
package app.icon;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;

public class AssetTextHandler extends Handler {

    /**
     * assetView
     */
    public final AssetAutoCompleteTextView assetView;

    /**
     * Constructor
     *
     * @param assetAutoCompleteTextView {@link AssetAutoCompleteTextView}
     */
    public AssetTextHandler(AssetAutoCompleteTextView assetAutoCompleteTextView) {
        this.assetView = assetAutoCompleteTextView;
    }

    /**
     * handleMessage Method. <br/>
     */
    @Override
    public void handleMessage(Message msg) {
        Object objAssetNamePrefix = msg.obj;
        // A null obj becomes an empty prefix, so searchFor always receives a non-null string.
        String assetNamePrefix = objAssetNamePrefix != null ? objAssetNamePrefix.toString() : "";

        assetView.searchFor(assetNamePrefix);
    }
}
