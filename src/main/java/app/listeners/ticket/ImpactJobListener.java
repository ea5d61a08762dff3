/*
 * Reacts to an impact analysis job response by writing a debug log entry under the edit activity's
 * tag, but only when logging is enabled in SmartItUtils.
 */
package app.listeners.ticket;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;

public class ImpactJobListener extends DataListener<ImpactJobResponse[]> {

    public ImpactJobListener(CustEditTicketActivity activity) {
    }

    @Override
    public void onDataReceived(ImpactJobResponse[] response) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("CustEditTicketActivity", "Impact analysis started");
        }
    }
}
