/*
 * Stores the outages from the first reply on a resources fragment, then decrements its pending
 * request count and rebuilds its sections. Errors do the same without touching outages, so the
 * counter drops in both cases.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class OutageListener extends DataListener<OutageResponse[]> {
    public final ResourcesCommonFragment fragment;

    public OutageListener(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(OutageResponse[] data) {
        fragment.outages = new ArrayList<>(Arrays.asList(data[0]
                .getOutages()));
        // Decremented before the rebuild, so rebuildSections sees this request as done.
        fragment.pendingRequests--;
        fragment.rebuildSections();

    }

    @Override
    public boolean onError(Throwable error) {
        fragment.pendingRequests--;
        fragment.rebuildSections();
        return false;
    }
}
