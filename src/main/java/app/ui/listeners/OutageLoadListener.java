/*
 * Passes the first outage of a load response to the OutageCreateFragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

public class OutageLoadListener extends DataListener<OutageResponse[]> {

    public final OutageCreateFragment fragment;

    public OutageLoadListener(OutageCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(OutageResponse[] responses) {
        // A null response array, null items or a null first item leave the fragment's outage
        // unchanged.
        if (responses == null || responses[0].items == null || responses[0].items[0] == null) {
            return;
        }
        OutageCreateFragment.setOutage(fragment, responses[0].items[0]);
    }
}
