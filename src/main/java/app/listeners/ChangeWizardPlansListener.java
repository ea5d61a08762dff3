/*
 * Reports the result of saving plans in the change wizard. The returned plans are not used, and
 * success is only logged when logging is enabled. A failure shows a generic error toast and then
 * runs the validation check on the activity.
 */
package app.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.PlanResponse;

import app.util2.MessageToaster;

public class ChangeWizardPlansListener extends DataListener<PlanResponse[]> {

    public final ChangeWizardActivity activity;

    public ChangeWizardPlansListener(ChangeWizardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(PlanResponse[] data) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Plans saved successfully", ChangeWizardActivity.className);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, e);
        return false;
    }
}
