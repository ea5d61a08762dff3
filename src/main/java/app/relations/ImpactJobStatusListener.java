/*
 * Reads the first impact job from the response and records its status on the change banner
 * fragment. The five listed statuses are stored and then shown as an impact alert. Any other
 * status, including a missing value, sets the stored status to null.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ImpactJob;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

import app.text.UiHelpers;

public class ImpactJobStatusListener extends DataListener<ImpactJobResponse[]> {

    public final ChangeBannerFragment fragment;

    public ImpactJobStatusListener(ChangeBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(ImpactJobResponse[] data) {
        // A null or empty response, or missing items, changes nothing, so the previously stored
        // status stays.
        if (data != null && data.length > 0 && data[0].items != null && data[0].items.length > 0) {
            ImpactJob job = data[0].items[0];
            // The null checks on the status and its value run before the five statusEquals
            // comparisons. For example, "Analysis Completed" is stored and alerted, while a status
            // outside the list falls to the else branch.
            if (job.getStatus() != null && job.getStatus().getValue() != null
                    && (UiHelpers.statusEquals(job, "Analysis In Progress")
                    || UiHelpers.statusEquals(job, "Analysis Completed")
                    || UiHelpers.statusEquals(job, "Relationship Assessment In Progress")
                    || UiHelpers.statusEquals(job, "Relationship Assessment Completed")
                    || UiHelpers.statusEquals(job, "Error Occurred"))) {

                ChangeBannerFragment.setImpactJobStatus(fragment, job.getStatus().getValue());
                // The alert text comes from getImpactJobStatus, read after the new status is set.
                fragment.showImpactAlert(ChangeBannerFragment.getImpactJobStatus(fragment));
            }
            else {
                // No alert is shown in this branch; only the stored status is cleared.
                ChangeBannerFragment.setImpactJobStatus(fragment, null);
            }
        }
    }

}
