/*
 * Once the data service is bound, starts a new impact analysis load for the fragment's record type
 * and id, and shows a loading progress dialog. Nothing happens unless the fragment's job helper
 * exists and reports itself bound.
 */
package app.ui.listeners;

import android.app.ProgressDialog;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

import app.util2.DataServiceConnection;

/**
 * Reloads the impact analysis list once the data service is bound.
 */
public class ImpactedCIRefreshAction
    implements DataServiceConnection.BindingCallback {
    public final ImpactedCIListFragment impactedCIFragment;

    public ImpactedCIRefreshAction(ImpactedCIListFragment fragment) {
        this.impactedCIFragment = fragment;
    }

    @Override
    public void onServiceBound() {
        if (impactedCIFragment.jobHelper != null &&
            impactedCIFragment.jobHelper.isBound()) {
            ImpactedCIListFragment.setProgressDialog(impactedCIFragment, ProgressDialog.show(
                impactedCIFragment.getActivity(), "", impactedCIFragment.getString(R.string.loading)));

            // The previous job response is unsubscribed from the provider before the handle of the
            // new request replaces it in the fragment, and the new request reports to a fresh
            // impacted CI listener.
            impactedCIFragment.jobHelper.getProvider()
                .unsubscribe(ImpactedCIListFragment.getJobResponse(impactedCIFragment));
            ImpactedCIListFragment.setJobResponse(impactedCIFragment,
                impactedCIFragment.jobHelper.getProvider().
                getImpactAnalysisList(ImpactedCIListFragment.getRecordType(impactedCIFragment),
                    ImpactedCIListFragment.getRecordId(impactedCIFragment),
                    new ImpactedCIListener(this)));
        }
    }
}
