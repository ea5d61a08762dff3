/*
 * Shows the first vendor ticket from a loaded detail reply on the ticket detail screen.
 */
package app.ui.mcsm;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudTicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;

public class VendorDetailLoadListener extends DataListener {

    public final MultiCloudTicketDetailActivity activity;

    public VendorDetailLoadListener(MultiCloudTicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(Object data) {
        MultiCloudVendorInformation details = (MultiCloudVendorInformation) data;
        // A null reply, null ticket list or empty ticket list leaves the screen as it was.
        if (details == null || details.getTickets() == null || details.getTickets().isEmpty()) {
            return;
        }
        // Only the first ticket is displayed; any further tickets in the reply are ignored.
        MultiCloudTicketDetailActivity.displayTicket(activity, details.getTickets().get(0));
    }
}
