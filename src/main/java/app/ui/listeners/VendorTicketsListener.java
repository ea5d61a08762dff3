/*
 * Rebuilds the fragment's list of vendor tickets from received vendor information, then adapts the
 * sharing controls to the ticket count. One ticket shows the single share switch. None hides the
 * whole vendor block. Several hide the switch and show a count text that opens the multi-ticket
 * share screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudShareWithVendorCRQActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;
import com.zaldetra.myitsm.fragments.AddNoteFragment;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;

public class VendorTicketsListener extends DataListener {

    private final AddNoteFragment fragment;

    public VendorTicketsListener(AddNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        MultiCloudVendorInformation vendorInformation = (MultiCloudVendorInformation) data;
        // Null data or a null ticket list leaves the previous selection unchanged, and the views
        // below are still updated from it.
        if (vendorInformation != null && vendorInformation.getTickets() != null) {
            // Clearing first keeps repeated responses from adding the same tickets twice.
            fragment.selectedTickets.clear();
            for (MultiCloudIncident i : vendorInformation.getTickets()) {
                fragment.selectedTickets.add(new MultiCloudTicketUtil.MultiCloudTicketWrapper(i));
            }
        }
        if (fragment.selectedTickets.size() == 1) {
            fragment.selectedCountText.setVisibility(View.GONE);
            fragment.shareWithVendorSwitch.setVisibility(View.VISIBLE);
        } else if (fragment.selectedTickets.isEmpty()) {
            fragment.vendorSwitchesBlock.setVisibility(View.GONE);
        } else {
            fragment.shareWithVendorSwitch.setVisibility(View.GONE);
            fragment.selectedCountText.setVisibility(View.VISIBLE);
            // The handler reads selectedTickets when clicked, not now, so it sends whatever the
            // list holds at that moment. An empty or single-ticket list does nothing.
            fragment.selectedCountText.setOnClickListener(view -> {
                if (fragment.selectedTickets.isEmpty())
                    return;

                if (fragment.selectedTickets.size() > 1) {
                    Intent intent = new Intent(fragment.getActivity(), MultiCloudShareWithVendorCRQActivity.class);
                    intent.putExtra("extraDisplayId", fragment.displayId);
                    intent.putExtra("extraType", fragment.ticketType.getRaw());
                    intent.putExtra("EXTRA_BROKER_VENDOR_NAME", fragment.brokerVendorName);
                    intent.putExtra("CRQ_LIST_ITEMS", fragment.selectedTickets);
                    // Request code 1 identifies this screen's result when it returns to the
                    // fragment.
                    fragment.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
