/*
 * Lists the agile development tools a ticket can be manually associated with, so the user can pick
 * a vendor. onCreate reads the ticket id, the type and any already chosen vendor from the intent,
 * wires the list to a DevToolsAdapter and a VendorSelectListener, and binds the data service. Once
 * the service is bound, onServiceBound starts the supporting-systems load for the ticket type with
 * an AgileToolsLoadListener. onDestroy unsubscribes that request before unbinding. The static
 * getters hand the activity's fields to code that holds only the activity reference.
 */
package com.zaldetra.myitsm.activities.mcsm;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;

import app.adapters.DevToolsAdapter;
import app.ui.mcsm.AgileToolsLoadListener;
import app.ui.mcsm.VendorSelectListener;
import app.util2.DataServiceConnection;

public class MultiCloudCRQAgileDevToolActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback {

    // Request details
    public String displayId;
    public String ticketType;
    /**
     * Set only when the caller passes EXTRA_SELECTED_VENDOR_ID. MultiCloudCRQTicketListActivity
     * passes it only when its list already has rows, so it stays null for a ticket with no vendor
     * tickets yet.
     */
    public String selectedVendorId;
    public boolean allowManualAssociation;
    public ListView crqList;
    public TextView crqText;
    public ProgressBar progressBar;

    // Data service
    public DataServiceConnection connection;
    /**
     * Kept so onDestroy can unsubscribe the pending load; it stays null until onServiceBound runs.
     */
    public InProgress<MultiCloudCRQAgileDevTools[]> supportingSystemsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setting must be present, because the cast unboxes the value and a missing property
        // throws NullPointerException here.
        allowManualAssociation = (Boolean) MyITSMApplication.settings.getProperty("allowManualAssociationToMultipleVendors");
        // Assign layout
        setContentView(R.layout.activity_multicloud_crq_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.agile_dev_tool));

        crqText = (TextView) findViewById(R.id.crq_text);
        // The shared list layout's header text is hidden on this screen, while the ticket list
        // screen shows it.
        crqText.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        crqList = (ListView) findViewById(R.id.multicloud_crq_list);
        crqList.setOnItemClickListener(new VendorSelectListener(this));
        crqList.setAdapter(new DevToolsAdapter(this));
        Intent intent = getIntent();

        displayId = intent.getStringExtra("extraDisplayId");
        ticketType = intent.getStringExtra("extraType");

        selectedVendorId = intent.getStringExtra("EXTRA_SELECTED_VENDOR_ID");
        // The tool list is requested from onServiceBound, the callback passed here as the second
        // argument, rather than directly in onCreate.
        if (connection == null) {
            connection = new DataServiceConnection(this, this);
        }
        if (!connection.isBound()) {
            connection.bind();
        }
    }

    @Override
    public void onDestroy() {
        // The provider is only reached while bound, so the pending request is unsubscribed before
        // unbind.
        if (connection.isBound()) {
            connection.getProvider().unsubscribe(supportingSystemsRequest);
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
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceBound() {
        // Both the action-bar indicator and the layout's progress bar are shown. The load listener
        // receives the activity and can reach the bar through getProgressBar.
        setProgressBarIndeterminateVisibility(true);
        progressBar.setVisibility(View.VISIBLE);
        supportingSystemsRequest = connection.getProvider().getManualAssociationSupportingSystems(
                    new AgileToolsLoadListener(this),
                    ticketType);
    }

    public static ListView getCrqList(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.crqList;
    }

    public static boolean isAllowManualAssociation(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.allowManualAssociation;
    }

    public static String getSelectedVendorId(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.selectedVendorId;
    }

    public static String getTicketType(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.ticketType;
    }

    public static String getDisplayId(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.displayId;
    }

    public static TextView getCrqText(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.crqText;
    }

    public static ProgressBar getProgressBar(MultiCloudCRQAgileDevToolActivity activity) {
        return activity.progressBar;
    }
}
