/*
 * Serializes the custom resources response to JSON, stores it under the customResources metadata
 * key and counts one load step done when the request ends.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AllCustomResourcesResponse;

public final class CustomResourcesListener extends DataListener {

    @Override
    public void onDataReceived(final Object response) {
        // The raw listener type hands over an Object, cast before serializing.
        MyITSMApplication.settings.setMetadata(
            "customResources",
            MetadataFetcher.gson.toJson((AllCustomResourcesResponse) response));
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
