/*
 * Binds a vendor or agile-tools button for a ticket and opens the matching multi-cloud screen when
 * it is tapped. If the ticket has a broker vendor name, bindVendorInfo binds the button at once.
 * For change tickets without one, it asks the service provider for supporting systems through a
 * MultiCloudToolsListener that receives this instance and the button. cancelSubscription
 * unsubscribes that stored request while the service is bound. The nested wrapper pairs a
 * multi-cloud incident with a selection flag.
 */
package com.zaldetra.myitsm.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudTicketDetailActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.DataServiceConnection;
import app.util2.MultiCloudToolsListener;

import java.io.Serializable;

public class MultiCloudTicketUtil {
    public TicketItem ticket;
    public String ticketType;
    public Context context;
    public DataServiceConnection ticketService;
    /**
     * Set only by bindVendorInfo for change tickets, and passed to unsubscribe by
     * cancelSubscription.
     */
    public InProgress<MultiCloudCRQAgileDevTools[]> supportingSystemsRequest;

    public MultiCloudTicketUtil(Context ctx, String type, TicketItem data, DataServiceConnection conn) {
        context = ctx;
        ticketType = type;
        ticket = data;
        ticketService = conn;
    }

    public void cancelSubscription() {
        // Unsubscribing goes through the provider, so it is skipped when there is no connection or
        // the connection is not bound.
        if (ticketService != null && ticketService.isBound()) {
            ticketService.getProvider().unsubscribe(supportingSystemsRequest);
        }
    }

    public final void bindVendorButton(TextView vendorButton) {
        String buttonText;
        // Without a broker vendor name the generic agile-tools label is used; otherwise the vendor
        // name fills the vendor_ticket format.
        if (ticket.getBrokerVendorName()==null) {
            buttonText = context.getString(R.string.agile_dev_tickets);
        }
        else {
            buttonText = context.getString(R.string.vendor_ticket, ticket.getBrokerVendorName());
        }
        vendorButton.setText(buttonText);
        // Visibility is only ever set to visible in this class; nothing here hides the button
        // again.
        vendorButton.setVisibility(View.VISIBLE);

        vendorButton.setOnClickListener(v -> {
            Intent intent = null;
            // Write permission is computed on each click from the ticket's RELATIONS access
            // mapping.
            boolean writeAccess = AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.RELATIONS);
            // Types are compared ignoring case. Incidents open the detail screen without a
            // writeAccess extra, while change, workorder and problem open the list screen with it.
            if ("incident".equalsIgnoreCase(ticketType)) {
                intent = new Intent(context, MultiCloudTicketDetailActivity.class);
            } else if ("change".equalsIgnoreCase(ticketType)) {
                intent = new Intent(context, MultiCloudCRQTicketListActivity.class);
                intent.putExtra("writeAccess", writeAccess);
            } else if ("workorder".equalsIgnoreCase(ticketType)) {
                intent = new Intent(context, MultiCloudCRQTicketListActivity.class);
                intent.putExtra("writeAccess", writeAccess);
            } else if ("problem".equalsIgnoreCase(ticketType)) {
                intent = new Intent(context, MultiCloudCRQTicketListActivity.class);
                intent.putExtra("writeAccess", writeAccess);
            }
            // Any other type leaves intent null, so the click does nothing.
            if (null != intent) {
                intent.putExtra("extraDisplayId", ticket.getDisplayId());
                intent.putExtra("extraType", ticketType);
                intent.putExtra("EXTRA_BROKER_VENDOR_NAME", ticket.getBrokerVendorName());
                context.startActivity(intent);
            }
        });
    }

    public void bindVendorInfo(final TextView vendorButton) {
        if (vendorButton == null) return;
        if(ticket.getBrokerVendorName()!=null){
            bindVendorButton(vendorButton);
        // Otherwise, for changes, ask for the supporting systems
        } else if("change".equalsIgnoreCase(ticketType)){
            // The returned request is stored so that cancelSubscription can unsubscribe it later.
            // Other ticket types without a vendor leave the button untouched.
            supportingSystemsRequest = ticketService.getProvider().getManualAssociationSupportingSystems(
                    new MultiCloudToolsListener(this, vendorButton), ticketType);
        }
    }

    /**
     * The selection flag starts false until setSelected is called.
     */
    public static class MultiCloudTicketWrapper implements Serializable {
        public MultiCloudIncident mcTicket;
        public boolean isSelected;

        public MultiCloudTicketWrapper(MultiCloudIncident mcTicket) {
            this.mcTicket = mcTicket;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public MultiCloudIncident getMcTicket() {
            return mcTicket;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

}
