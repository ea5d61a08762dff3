/*
 * Shows the details of one vendor ticket: its id (linked to the vendor ticket URL when one is
 * given), vendor, last update time, status, title, description and one row per extra property. The
 * ticket may arrive serialized in the intent under CRQ_VENDOR_DETAILS. Once the data service is
 * bound, onServiceBound either shows it directly or, when it is absent, requests the vendor
 * details with a VendorDetailLoadListener. showTicket fills the views and can also be reached
 * through the static displayTicket. onCreate picks dateFormatPattern from the ticket type and
 * broker vendor, and only the last-update field uses it.
 */
package com.zaldetra.myitsm.activities.mcsm;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncidentProperties;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;
import com.zaldetra.myitsm.data.model.request.MultiCloudRequest;

import app.ui.mcsm.VendorDetailLoadListener;
import app.ui.mention.spans.UrlSpan;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class MultiCloudTicketDetailActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback {

    public String displayId;
    public String ticketType;
    public MultiCloudIncident incident;
    public LinearLayout dynamicFieldsLayout;
    /**
     * The default pattern reads a numeric zone offset after the milliseconds, such as +0100.
     * onCreate may switch it to the literal Z form.
     */
    public String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    //Data service
    public DataServiceConnection connection;
    /**
     * Kept so onDestroy can unsubscribe it. It stays null when the ticket came in the intent.
     */
    public InProgress<MultiCloudVendorInformation> vendorDetailsRequest;

    /**
     * Static entry point to showTicket for code that holds only the activity reference.
     */
    public static void displayTicket(MultiCloudTicketDetailActivity activity, MultiCloudIncident incident) {
        activity.showTicket(incident);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign layout
        setContentView(R.layout.activity_multicloud_ticket_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The intent must carry extras, because getExtras returns null otherwise and the next line
        // would throw.
        Bundle bundle = intent.getExtras();
        incident = (MultiCloudIncident) bundle.getSerializable("CRQ_VENDOR_DETAILS");

        displayId = intent.getStringExtra("extraDisplayId");
        ticketType = intent.getStringExtra("extraType");

        //AWS incidents carry a literal 'Z' in their dates
        if ("incident".equalsIgnoreCase(ticketType) &&
                    "AWS".equalsIgnoreCase(
                                intent.getStringExtra("EXTRA_BROKER_VENDOR_NAME"))) {
            // With 'Z' matched as literal text, the time is read in UTC (the parser's zone).
            dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        }
        if (connection == null) {
            connection = new DataServiceConnection(this, this);
        }
        if (!connection.isBound()) {
            connection.bind();
        }
        dynamicFieldsLayout = (LinearLayout)findViewById(R.id.dynamicFieldsLayout);
    }

    @Override
    public void onDestroy() {
        if (connection.isBound()) {
            connection.getProvider().unsubscribe(vendorDetailsRequest);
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
        // A ticket passed in the intent is shown without any service call.
        if (incident != null) {
            showTicket(incident);
        } else {
            MultiCloudRequest request = new MultiCloudRequest();
            request.setTicketDisplayId(displayId);
            request.setTicketType(ticketType);

            vendorDetailsRequest = connection.getProvider().getMultiCloudVendorDetails(
                            new VendorDetailLoadListener(this),
                            request);
        }
    }

    /**
     * Fills the layout with the details of the vendor ticket
     */
    public final void showTicket(MultiCloudIncident incident) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("{}, Multi Cloud Ticket ID: {}", TAG, incident.getId());
        }

        findViewById(R.id.ticketIDLabelTV).setVisibility(View.VISIBLE);
        TextView ticketIDValueTV = (TextView) findViewById(R.id.ticketIDValueTV);
        ticketIDValueTV.setText(incident.getId());

        UrlSpan clickableSpan = null;
        try {
            // Make the ticket id a link to the vendor ticket
            if (incident.getVendorTicketUrl() != null
                    && !incident.getVendorTicketUrl().isEmpty()) {
                // The URL is URL-decoded as UTF-8 before it becomes the link target, so for
                // example a plus sign in it turns into a space.
                String decodedUrl = URLDecoder.decode(incident.getVendorTicketUrl(), "UTF-8");
                clickableSpan = new UrlSpan(this, decodedUrl);
                // The span runs from 0 to the id's length, covering the whole text, because the
                // view holds just the id.
                TicketTextHelper.applyClickableSpan(ticketIDValueTV, 0, incident.getId().length(), clickableSpan);
            }
        } catch (UnsupportedEncodingException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("{}, addStaticFieldValues() Parse Error: {}", TAG, e.getMessage());
            }
        }

        // The vendor in the title follows the same fallback as the ticket list rows: the ticket's
        // vendor name, else the intent's broker name, else an empty string when
        // TicketHelper.isNotPrintable rejects it.
        String vendorName = getIntent().getStringExtra("EXTRA_BROKER_VENDOR_NAME");
        if (incident.getVendor() != null && incident.getVendor().getName() != null) {
            vendorName = incident.getVendor().getName();
        } else if (TicketHelper.isNotPrintable(vendorName)) {
            vendorName = "";
        }
        setTitle(getString(R.string.vendor_ticket_label, vendorName, incident.getId()));


        // Static fields: last update and status
        ViewGroup staticFieldsLayout = findViewById(R.id.statusAndAccInfoLayout);
        staticFieldsLayout.setVisibility(View.VISIBLE);

        View managerDetailsLayout = staticFieldsLayout.findViewById(R.id.managerLayout);
        managerDetailsLayout.setVisibility(View.GONE);

        View assignmentInfoLayout = staticFieldsLayout.findViewById(R.id.assigneeLayout);
        RelativeLayout lastUpdatedOnLayout = assignmentInfoLayout.findViewById(R.id.assignedToLayout);

        TextView updatedTV = lastUpdatedOnLayout.findViewById(R.id.title);
        updatedTV.setText(R.string.vendor_last_update);
        lastUpdatedOnLayout.findViewById(R.id.list_image).setVisibility(View.GONE);

        if (incident.getUpdated() != null) {

            try {
                // A new formatter is made on each call. With the default offset pattern, the
                // offset in the text decides the instant, so a time of 10:00 with +0100 is read as
                // 09:00 UTC. With the literal Z pattern, the same clock time is taken as UTC
                // because of the zone set next.
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date updatedTime = dateFormat.parse(incident.getUpdated());
                String updated = DateFormatUtils.formatMillis(
                        updatedTime.getTime(),
                        "MMM d, yyyy h:mm a");

                TextView updatedValueTV = lastUpdatedOnLayout.findViewById(R.id.description);
                updatedValueTV.setText(updated);
            } catch (ParseException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("{}, Exception occurred while adding static fields:{}",
                            TAG, e.getMessage());
                }
            }

        }

        RelativeLayout statusLayout = assignmentInfoLayout.findViewById(R.id.assigneeSupportGroupLayout);
        statusLayout.findViewById(R.id.list_image).setVisibility(View.GONE);

        TextView statusTV = (TextView) statusLayout.findViewById(R.id.title);
        statusTV.setText(R.string.vendor_status);

        TextView statusValueTV = (TextView) statusLayout.findViewById(R.id.description);
        statusValueTV.setText(incident.getStatus());


        // Title
        findViewById(R.id.vendorTitleLabelTV).setVisibility(View.VISIBLE);
        TextView titleValueTV = (TextView) findViewById(R.id.vendorTitleValueTV);
        titleValueTV.setText(incident.getTitle());

        // Description
        findViewById(R.id.vendorDescLabelTV).setVisibility(View.VISIBLE);
        TextView descValueTV = (TextView)findViewById(R.id.vendorDescValueTV);
        descValueTV.setText(incident.getDescription());

        // Present properties
        List<MultiCloudIncidentProperties> properties = incident.getProperties();
        if (properties != null) {

            // Clearing first keeps repeated showTicket calls from stacking duplicate property
            // rows.
            dynamicFieldsLayout.removeAllViews();
            dynamicFieldsLayout.setVisibility(View.VISIBLE);


            // getDimension returns pixels, and the cast drops any fraction.
            int paddingPixelSize = (int) getResources().getDimension(R.dimen.double_margin);

            for (MultiCloudIncidentProperties multiCloudIncidentProperties : properties) {
                String value = multiCloudIncidentProperties.getValue();


                ViewGroup customFieldsLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.list_row, null);
                View listImage = customFieldsLayout.findViewById(R.id.list_image);
                listImage.setVisibility(View.GONE);

                TextView customFieldTV = (TextView) customFieldsLayout.findViewById(R.id.title);
                customFieldTV.setText(multiCloudIncidentProperties.getName());

                //property values that are dates are shown formatted
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setLenient(false);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String lastUpdatedDate = null;
                try{
                    java.util.Date updatedTime = dateFormat.parse(value);
                    String updated = DateFormatUtils.formatMillis(
                                                        updatedTime.getTime(),
                                                        "MMM d, yyyy h:mm a");
                    lastUpdatedDate = updated;
                } catch (ParseException exception) {
                    //not a date, the raw value is shown
                }
                // A parsed date takes precedence, and any other value is shown raw. A value that
                // TicketHelper.isNotPrintable rejects is replaced with the none-set label.
                String propVal = lastUpdatedDate != null ? lastUpdatedDate : value;

                if (TicketHelper.isNotPrintable(propVal)) {
                    propVal = getString(R.string.label_none_set);
                }
                TextView attributeValueTV = (TextView)customFieldsLayout.findViewById(R.id.description);
                attributeValueTV.setText(propVal);

                // Top and right padding of double_margin separate the stacked property rows, while
                // left and bottom stay zero.
                customFieldsLayout.setPadding(0, paddingPixelSize, paddingPixelSize, 0);
                dynamicFieldsLayout.addView(customFieldsLayout);
            }
        }
    }


    /**
     * Prefix for this activity's log messages.
     */
    public static final String TAG = "MultiCloudTicketDetailActivity";
}
