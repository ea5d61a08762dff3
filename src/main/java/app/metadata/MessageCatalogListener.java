/*
 * Stores the items of the first message catalog response as JSON under the messageCatalog metadata
 * key and counts one load step done when the request ends.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.MessageCatalogResponse;

public final class MessageCatalogListener extends DataListener<MessageCatalogResponse[]> {

    @Override
    public void onDataReceived(final MessageCatalogResponse[] responses) {
        // Each level is checked before items is read; a null anywhere stores nothing.
        if (responses != null && responses[0] != null && responses[0].items != null) {
            MyITSMApplication.settings.setMetadata(
                "messageCatalog",
                MetadataFetcher.gson.toJson(responses[0].items));
        }
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
