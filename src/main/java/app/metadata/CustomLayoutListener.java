/*
 * Serializes the custom metadata response to JSON, stores it under the customLayout metadata key
 * and counts one load step done when the request ends.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CustomMetadataResponse;

public final class CustomLayoutListener extends DataListener {

    @Override
    public void onDataReceived(final Object response) {
        // Raw DataListener, so the data arrives as Object and is cast here.
        MyITSMApplication.settings.setMetadata(
            "customLayout",
            MetadataFetcher.gson.toJson((CustomMetadataResponse) response));
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
