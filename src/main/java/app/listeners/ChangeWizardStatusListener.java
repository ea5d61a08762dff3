/*
 * Continues the change wizard after a status update. A received reply starts an impact analysis
 * job only when the activity reports that one is needed. The finish callback closes the wizard
 * with its result.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

public class ChangeWizardStatusListener extends DataListener<StatusInfoResponse[]> {

    public final ChangeWizardActivity activity;

    public ChangeWizardStatusListener(ChangeWizardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(StatusInfoResponse[] data) {
        if (ChangeWizardActivity.shouldRunImpactAnalysis(activity)) {
            ChangeWizardActivity.startImpactJobFor(activity);
        }
    }

    @Override
    public void onFinished() {
        ChangeWizardActivity.finishWithResultFor(activity);
    }
}
