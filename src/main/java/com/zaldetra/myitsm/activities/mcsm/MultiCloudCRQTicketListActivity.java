/*
 * Shows the vendor tickets linked to one ticket and lets the user add or remove them. onCreate
 * reads the ticket id, the type, the broker vendor name and write access from the intent, binds
 * the data service, and attaches a TicketAdapter backed by the tickets list. onServiceBound then
 * requests the vendor details through a VendorInfoListener, and updateTickets fills the list from
 * a MultiCloudVendorInformation. The add action opens MultiCloudCRQAgileDevToolActivity for a
 * result, and a vendor id coming back in onActivityResult sends an add-ticket request. Each row's
 * remove control gets a RemoveStoryClickListener with its position, and TicketAdapter.removeTicket
 * sends the removal for a position.
 */
package com.zaldetra.myitsm.activities.mcsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;
import com.zaldetra.myitsm.data.model.request.MultiCloudRequest;

import app.ui.mcsm.RemoveStoryClickListener;
import app.ui.mcsm.RemoveStoryResponseListener;
import app.ui.mcsm.TicketItemClickListener;
import app.ui.mcsm.VendorInfoCountListener;
import app.ui.mcsm.VendorInfoListener;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiCloudCRQTicketListActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback{

    //Request details
    public ListView crqList;
    public ProgressBar progressBar;

    public boolean writeAccess;
    public String displayId;
    public String ticketType;
    /**
     * Starts null and is set either from the first loaded ticket's vendor or from a vendor picked
     * in the tool list. While it is null, onServiceBound loads the vendor details.
     */
    public String selectedVendorId;
    public String brokerVendorName;
    /**
     * This is the same list instance the TicketAdapter holds, so updateTickets changes it in place
     * rather than replacing it.
     */
    public List<MultiCloudIncident> tickets;

    //Data service
    public DataServiceConnection connection;
    /**
     * Holds whichever request started last, either the vendor-details load or an add. onDestroy
     * unsubscribes only that one.
     */
    public InProgress<MultiCloudVendorInformation> addTicketRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign layout
        setContentView(R.layout.activity_multicloud_crq_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.agile_dev_tickets));
        findViewById(R.id.crq_text).setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        //Tell the user that loading the tickets may take a few seconds
        MessageToaster.showSuccess(this, getResources().getString(R.string.tickets_may_take_few_seconds));

        Intent bundle = getIntent();
        brokerVendorName = bundle.getStringExtra("EXTRA_BROKER_VENDOR_NAME");
        displayId = bundle.getStringExtra("extraDisplayId");
        ticketType = bundle.getStringExtra("extraType");
        // Defaults to false when the extra is absent. Only when it is true does getView make each
        // row's remove control visible.
        writeAccess = bundle.getBooleanExtra("writeAccess" ,false);

        // The list is loaded from onServiceBound once the connection is bound, not here.
        if (connection == null) {
            connection = new DataServiceConnection(this, this);
        }
        if (!connection.isBound()) {
            connection.bind();
        }

        crqList = (ListView) findViewById(R.id.multicloud_crq_list);
        crqList.setOnItemClickListener(new TicketItemClickListener(this));
        tickets = new ArrayList<>();
        // updateTickets casts the adapter back to TicketAdapter, so this must stay a
        // TicketAdapter.
        crqList.setAdapter(new TicketAdapter(this, tickets));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The related-items menu is reused here, with its sort and create-ticket entries hidden.
        getMenuInflater().inflate(R.menu.fragment_related_items, menu);
        // hide unused menu items
        if (menu.findItem(R.id.action_show_sort_linked_item) != null) {
            menu.findItem(R.id.action_show_sort_linked_item).setVisible(false);
        }
        menu.findItem(R.id.linked_items_create_ticket_mi).setVisible(false);
        // Adding vendor tickets is offered only for change tickets, matched case-insensitively.
        // For any other type, including a null type, the add item is hidden.
        if ("change".equalsIgnoreCase(ticketType)) {
            menu.findItem(R.id.action_add).setIcon(SmartItUtils.createPlusIcon());
        } else {
            menu.findItem(R.id.action_add).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        if (connection.isBound()) {
            connection.getProvider().unsubscribe(addTicketRequest);
            connection.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_add:
                Intent intent = new Intent(this, MultiCloudCRQAgileDevToolActivity.class);
                intent.putExtra("extraDisplayId", displayId);
                intent.putExtra("extraType", ticketType);

                // Check if tickets already exists and then pass the associated vendor as extra
                if (crqList.getCount() > 0) {
                    intent.putExtra("EXTRA_SELECTED_VENDOR_ID", selectedVendorId);
                }
                // 1833 is the request code that onActivityResult checks to recognise the tool
                // list's result.
                startActivityForResult(intent, 1833);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A vendor was picked in the agile dev tool list
        if (resultCode == RESULT_OK && 1833 == requestCode && data != null) {

            // The returned vendor replaces any earlier one. A result without this extra sets the
            // field to null, and nothing is sent.
            selectedVendorId = data.getStringExtra("EXTRA_SELECTED_VENDOR_ID");
            if (selectedVendorId != null) {
                setProgressBarIndeterminateVisibility(true);
                progressBar.setVisibility(View.VISIBLE);
                MultiCloudRequest request = new MultiCloudRequest();
                request.setTicketDisplayId(displayId);
                request.setTicketType(ticketType);
                request.setVendorId(selectedVendorId);

                addTicketRequest = connection.getProvider().addAgileTicket(
                                                new VendorInfoCountListener(this),
                                                request);
            }
        }
    }

    @Override
    public void onServiceBound() {
        // On a fresh create this is null, because this activity never reads it from its intent, so
        // the first binding always loads the vendor details. Once it is set, a later bound
        // callback loads nothing.
        if (selectedVendorId == null) {
            setProgressBarIndeterminateVisibility(true);
            progressBar.setVisibility(View.VISIBLE);
            MultiCloudRequest request = new MultiCloudRequest();
            request.setTicketDisplayId(displayId);
            request.setTicketType(ticketType);
            addTicketRequest = connection.getProvider().getMultiCloudVendorDetails(
                                                    new VendorInfoListener(this),
                                                    request);
        }
    }

    /**
     * Shows the vendor's tickets and remembers the vendor of the first one
     * @param data
     */
    public void updateTickets(MultiCloudVendorInformation data) {

        // A null result or an empty ticket list leaves the current rows as they are. getTickets
        // must not return null, or this check throws.
        if (data != null && !data.getTickets().isEmpty()) {
            // Clearing and refilling the shared list and then notifying the adapter redraws the
            // rows without replacing the adapter.
            tickets.clear();
            tickets.addAll(data.getTickets());
            ((MultiCloudCRQTicketListActivity.TicketAdapter) crqList.getAdapter()).notifyDataSetChanged();
            // The first ticket's vendor id becomes selectedVendorId, which the add action passes
            // on. A ticket without a vendor or a vendor id leaves the previous value.
            MultiCloudIncident incident =  tickets.get(0);
            if (incident != null && incident.getVendor() != null && incident.getVendor().getId() != null) {
                selectedVendorId = incident.getVendor().getId();
            }
        }
    }

    // Adapter class to populate the ListView with the vendor tickets.
    public class TicketAdapter extends BaseAdapter {
        public Context context;
        public List<MultiCloudIncident> tickets;

        public TicketAdapter(Context context, List<MultiCloudIncident> tickets) {

            this.context = context;
            this.tickets = tickets;
        }

        @Override
        public int getCount() {
            return tickets == null ? 0 : tickets.size();
        }

        @Override
        public MultiCloudIncident getItem(int position) {
            return tickets == null ? null : tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever rows are removed or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.multicloud_crq_list_item, null);

            MultiCloudIncident crq = getItem(position);

            // The ticket's own vendor name wins. Otherwise the broker vendor name from the intent
            // is used, or an empty string when TicketHelper.isNotPrintable rejects it. For
            // example, a ticket with no vendor and a printable broker name is labelled with the
            // broker name.
            String vendorLabel = MultiCloudCRQTicketListActivity.getBrokerVendorName(MultiCloudCRQTicketListActivity.this);
            if (crq.getVendor() != null && crq.getVendor().getName() != null) {
                vendorLabel = crq.getVendor().getName();
            } else if (TicketHelper.isNotPrintable(vendorLabel)) {
                vendorLabel = "";
            }
            TextView ticketId = (TextView) view.findViewById(R.id.crq_asset_name);
            // vendor_ticket_label formats the vendor label and the ticket id together. The detail
            // screen builds its title from the same string.
            ticketId.setText(getString(R.string.vendor_ticket_label, vendorLabel, crq.getId()));

            TextView removeTicket = (TextView) view.findViewById(R.id.crq_edit_remove);
            // Visibility is only raised here and never lowered.
            if (MultiCloudCRQTicketListActivity.isWriteAccess(MultiCloudCRQTicketListActivity.this)) {
                removeTicket.setVisibility(View.VISIBLE);
            }
            // The listener gets the adapter and this row's position, which removeTicket later uses
            // to find the ticket.
            removeTicket.setOnClickListener(new RemoveStoryClickListener(this, position));

            return view;
        }

        /**
         * Removes the vendor ticket at the given position from the ticket
         * @param position
         */
        public final void removeTicket(int position) {
            // The request identifies the parent ticket by its display id and type, and the vendor
            // ticket by its id.
            MultiCloudRequest request = new MultiCloudRequest();
            request.setTicketDisplayId(MultiCloudCRQTicketListActivity.getDisplayId(MultiCloudCRQTicketListActivity.this));
            request.setTicketType(MultiCloudCRQTicketListActivity.getTicketType(MultiCloudCRQTicketListActivity.this));
            MultiCloudIncident ticket = getItem(position);
            request.setVendorTicketId(ticket.getId());
            // Reads the same position from the activity's tickets list, which this adapter also
            // holds, to take the vendor id. Without a vendor, the request carries no vendor id.
            MultiCloudIncident multiCloudIncident = (MultiCloudIncident) MultiCloudCRQTicketListActivity.getTickets(MultiCloudCRQTicketListActivity.this)
                                                                                    .get(position);
            if (multiCloudIncident != null && multiCloudIncident.getVendor() != null) {
                request.setVendorId(multiCloudIncident.getVendor().getId());
            }
            // The listener takes this row's ticket now, so the response removes this row even if
            // the rows have moved.
            MultiCloudCRQTicketListActivity.getConnection(MultiCloudCRQTicketListActivity.this).getProvider().removeAgileTicket(
                                            new RemoveStoryResponseListener(this, position),
                                            request);
        }
    }

    /**
     * These static accessors give the inner TicketAdapter the activity's fields through the outer
     * instance reference.
     */
    public static List getTickets(MultiCloudCRQTicketListActivity activity) {
        return activity.tickets;
    }

    public static String getTicketType(MultiCloudCRQTicketListActivity activity) {
        return activity.ticketType;
    }

    public static String getBrokerVendorName(MultiCloudCRQTicketListActivity activity) {
        return activity.brokerVendorName;
    }

    public static ProgressBar getProgressBar(MultiCloudCRQTicketListActivity activity) {
        return activity.progressBar;
    }

    public static boolean isWriteAccess(MultiCloudCRQTicketListActivity activity) {
        return activity.writeAccess;
    }

    public static String getDisplayId(MultiCloudCRQTicketListActivity activity) {
        return activity.displayId;
    }

    public static DataServiceConnection getConnection(MultiCloudCRQTicketListActivity activity) {
        return activity.connection;
    }
}
