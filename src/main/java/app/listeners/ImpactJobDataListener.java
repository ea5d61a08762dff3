/*
 * Listens for the reply to starting an impact analysis job. The only thing it does is log the
 * start when logging is enabled.
 */
package app.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;

/**
 * Impact Job execution result listener.
 */
public class ImpactJobDataListener extends DataListener<ImpactJobResponse[]> {
    /**
     * Takes the wizard activity but keeps no reference to it. The response contents are not read
     * either.
     */
    public ImpactJobDataListener(ChangeWizardActivity changeWizardActivity) {
    }

    @Override
    public void onDataReceived(final ImpactJobResponse[] response) {
        // The logging flag is checked first, so no log call is made when logging is off.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Impact analysis started", ChangeWizardActivity.className);
        }
    }
}
