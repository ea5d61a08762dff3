/*
 * Receives the status reply for an impacted-CI operation and ignores its content. When the call
 * finishes, onFinished calls dismissJob on the list fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIStatusListener extends DataListener<StatusInfoResponse[]> {
    public final ImpactedCIListFragment fragment;

    public ImpactedCIStatusListener(ImpactedCIListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse[] data) {

    }

    @Override
    public void onFinished() {
        fragment.dismissJob();
    }
}
