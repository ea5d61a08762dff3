/*
 * Receives PO search results, stores the first response on the search activity and redraws the
 * result list.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.POSearchActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.POSearchResponse;

/**
 * Listener for PO search results.
 */

public class POSearchDataListener extends DataListener<POSearchResponse[]> {

    public final POSearchActivity activity;

    public POSearchDataListener(POSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(final POSearchResponse[] response) {
        // A null or empty reply leaves the last stored response in place.
        if (response != null && response.length != 0) {
            POSearchActivity.setSearchResponse(activity, response[0]);
        }
        // The redraw runs even when nothing new was stored, so the list always reflects the
        // current state after a reply.
        POSearchActivity.refreshResults(activity);
    }

    @Override
    public boolean onError(Throwable e) {
        // The error is not marked as handled here. The base listener's default handling therefore
        // decides what happens.
        return false;
    }

    /**
     * Left empty, so nothing extra runs when the request ends.
     */
    @Override
    public void onFinished() {
    }

}
