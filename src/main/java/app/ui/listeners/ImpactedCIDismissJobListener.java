/*
 * Listener for the job that dismisses impacted CIs. The job's reply does not change the outcome:
 * onFinished stores "dismiss" as the fragment's result value, closes its progress dialog and
 * finishes the screen, in that order, so the value is set before finishWithResult runs. onError
 * hands every failure back with false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIDismissJobListener extends DataListener<ImpactJobResponse[]> {
    public final ImpactedCIListFragment fragment;

    public ImpactedCIDismissJobListener(ImpactedCIListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(ImpactJobResponse[] data) {
        // The job status is read but not used further
        if(data != null && data[0].items != null && data[0].items.length > 0 && data[0].items[0].getStatus() != null
                && data[0].items[0].getStatus().getValue() != null) {
            data[0].items[0].getStatus().getValue();
        }
    }

    @Override
    public void onFinished() {
        // The dismiss action and the progress dialog are handled before finishWithResult closes
        // the screen.
        ImpactedCIListFragment.setResultValue(fragment, "dismiss");
        ImpactedCIListFragment.getProgressDialog(fragment).dismiss();
        fragment.finishWithResult();
    }

    @Override
    public boolean onError(Throwable e) {
        // Adds no handling of its own on failure.
        return false;
    }
}
