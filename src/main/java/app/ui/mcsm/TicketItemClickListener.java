/*
 * Opens the detail screen for a tapped ticket in the multi-cloud ticket list. The ticket at the
 * tapped position is passed as a serializable extra, together with the ticket type and broker
 * vendor name.
 */
package app.ui.mcsm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudTicketDetailActivity;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;

public class TicketItemClickListener implements AdapterView.OnItemClickListener {

    public final MultiCloudCRQTicketListActivity activity;

    public TicketItemClickListener(MultiCloudCRQTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's ticket list directly, and that element must be a
        // MultiCloudIncident.
        MultiCloudIncident ticket = (MultiCloudIncident) MultiCloudCRQTicketListActivity.getTickets(activity).get(position);

        Bundle bundle = new Bundle();
        // The detail activity must read the ticket under the key "CRQ_VENDOR_DETAILS".
        bundle.putSerializable("CRQ_VENDOR_DETAILS", ticket);

        Intent intent = new Intent(activity, MultiCloudTicketDetailActivity.class);
        intent.putExtra("extraType", MultiCloudCRQTicketListActivity.getTicketType(activity));
        intent.putExtra("EXTRA_BROKER_VENDOR_NAME", MultiCloudCRQTicketListActivity.getBrokerVendorName(activity));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
