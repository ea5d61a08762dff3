/*
 * Refreshes the multi-cloud ticket list from a vendor reply and reports how many tickets it now
 * holds. onFinished hides the progress indicators.
 */
package app.ui.mcsm;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;

import app.util2.MessageToaster;

public class VendorInfoCountListener extends DataListener {

    public final MultiCloudCRQTicketListActivity activity;

    public VendorInfoCountListener(MultiCloudCRQTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(Object data) {
        activity.updateTickets((MultiCloudVendorInformation) data);
        // The count is read after updateTickets, so it reflects the refreshed list and not the
        // previous one.
        MessageToaster.showSuccess(activity, activity.getResources()
                .getString(R.string.agile_dev_tool_tickets, MultiCloudCRQTicketListActivity.getTickets(activity).size()));
    }

    @Override
    public void onFinished() {
        activity.setProgressBarIndeterminateVisibility(false);
        MultiCloudCRQTicketListActivity.getProgressBar(activity).setVisibility(View.GONE);
    }
}
