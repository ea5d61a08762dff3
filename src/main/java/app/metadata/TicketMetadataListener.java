/*
 * Stores the first ticket metadata item as JSON under the ticketMetadata key; an error is only
 * logged, so unlike the person lookup it does not abort the load.
 */
package app.metadata;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TicketMetadataResponse;

public final class TicketMetadataListener extends DataListener<TicketMetadataResponse[]> {

    @Override
    public void onDataReceived(final TicketMetadataResponse[] responses) {
        // Every level from the array down to the first item must be non-null before anything is
        // written.
        if (responses != null && responses[0] != null && responses[0].items != null && responses[0].items[0] != null) {
            MyITSMApplication.settings.setMetadata("ticketMetadata", MetadataFetcher.gson.toJson(responses[0].items[0]));
        }
    }

    @Override
    public boolean onError(final Throwable error) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} error occurred while loading metadata ", "MetadataFetcher");
        }
        return false;
    }

    @Override
    public void onPostFinished() {
        // Counted here rather than in onDataReceived, so a response failing those checks still
        // releases its step.
        MetadataFetcher.onLoadStepDone();
    }
}
