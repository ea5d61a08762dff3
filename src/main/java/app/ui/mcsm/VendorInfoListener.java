/*
 * Refreshes the multi-cloud ticket list from a vendor reply without a toast, then hides the
 * progress indicators in onFinished.
 */
package app.ui.mcsm;

import android.view.View;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;

public class VendorInfoListener extends DataListener {

    public final MultiCloudCRQTicketListActivity activity;

    public VendorInfoListener(MultiCloudCRQTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(Object data) {
        // The reply must be a MultiCloudVendorInformation.
        activity.updateTickets((MultiCloudVendorInformation) data);
    }

    @Override
    public void onFinished() {
        activity.setProgressBarIndeterminateVisibility(false);
        MultiCloudCRQTicketListActivity.getProgressBar(activity).setVisibility(View.GONE);
    }
}
