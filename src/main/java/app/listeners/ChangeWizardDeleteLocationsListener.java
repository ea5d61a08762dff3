/*
 * Reports the result of removing impacted locations in the change wizard. Success is only written
 * to the debug log, and only when logging is enabled. A failure shows a generic error toast and
 * then hands the error to the validation check for the activity.
 */
package app.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class ChangeWizardDeleteLocationsListener extends DataListener<StatusInfoResponse> {

    public final ChangeWizardActivity activity;

    public ChangeWizardDeleteLocationsListener(ChangeWizardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        if (SmartItUtils.loggingEnabled) {
            // Uses debug level, unlike the info level used when locations are added.
            SmartItUtils.logger.debug("{} Deleted Impacted locations successfully", ChangeWizardActivity.className);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, e);
        return false;
    }

}
