/*
 * Shows the details of one DLP event ticket: the parent ticket header, the event's company,
 * trigger and source, source-specific fields, and one tappable row per policy. onCreate reads the
 * ticket id, starts the progress view and binds the DataServiceConnection. onServiceBound then
 * requests the DLP detail with a DlpEventDetailsListener built on this activity. The static
 * bindDetails fills the views from dlpObject, which is set only through setDlpObject. The static
 * accessors reach fields of a given instance, and setRow fills one title/description row.
 * onDestroy cancels the pending request and unbinds.
 */
package com.zaldetra.myitsm.activities.dlp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.dlp.listeners.DlpEventDetailsListener;
import app.dlp.listeners.DlpPolicyClickListener;
import app.ui.mention.spans.TicketTypeSpan;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.dlp.DLPEventSourceInfo;
import com.zaldetra.myitsm.data.model.dlp.DLPObject;
import com.zaldetra.myitsm.data.model.dlp.DLPObjectResponse;
import com.zaldetra.myitsm.data.model.dlp.DLPPolicy;
import com.zaldetra.myitsm.data.model.request.TicketRequest;

import java.util.ArrayList;

public class DLPEventDetailsActivity extends AppBaseActivity
        implements DataServiceConnection.BindingCallback {

    /**
     * Log tag used when bindDetails catches an exception while building the parent header.
     */
    public static final String TAG = DLPEventDetailsActivity.class.getName();

    public DataServiceConnection presenter;
    public ProgressShowToggle progressToggle;
    public String ticketId;
    public DLPObject dlpObject;
    public String ticketType = TicketType.DLP.getRaw();
    public FontIconTextView ticketTypeIcon;
    public TextView parentTitle;
    public TextView summaryView;
    public ViewGroup detailsLayout1;
    public ViewGroup detailsLayout2;
    public ViewGroup eventSourceLayout1;
    public ViewGroup eventSourceLayout2;
    public ViewGroup eventSourceLayout3;
    public ViewGroup policyLayout;

    /**
     * Stores the object on the given instance and returns it unchanged. bindDetails returns
     * without doing anything until this has supplied a non-null dlpObject.
     */
    public static DLPObject setDlpObject(DLPEventDetailsActivity activity, DLPObject dlpObject) {
        activity.dlpObject = dlpObject;
        return dlpObject;
    }

    /**
     * Exposes the progress toggle of a given instance so code holding only the activity can switch
     * between progress and content.
     */
    public static ProgressShowToggle getProgressToggle(DLPEventDetailsActivity activity) {
        return activity.progressToggle;
    }

    /**
     * Handle of the latest detail fetch, kept so a rebind can cancel the previous fetch and
     * onDestroy can unsubscribe it.
     */
    public InProgress<DLPObjectResponse[]> detailRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dlp_event_dtls);

        ActionBar ab = getActionBarCompat();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            setHomeUpIndicator();
        }

        // With no extras, or no "extraId" key, ticketId stays null and onServiceBound issues no
        // request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ticketId = extras.getString("extraId");
        }

        // dlpObject is still null in a freshly created activity, so the toggle starts in PROGRESS
        // and the scroll view waits for the data.
        progressToggle = new ProgressShowToggle(this,
                findViewById(R.id.progress),
                findViewById(R.id.dlpDtlScrollView),
                dlpObject == null ? ProgressShowToggle.State.PROGRESS : ProgressShowToggle.State.CONTENT);

        // The activity is both the context and the BindingCallback, so onServiceBound below runs
        // on this instance once the service is bound.
        presenter = new DataServiceConnection(this, this);
        presenter.bind();

        this.ticketTypeIcon = findViewById(R.id.ticketTypeThumbnail);
        this.parentTitle = findViewById(R.id.parentTicketNumberTitle);
        this.summaryView = findViewById(R.id.summaryValueTextView);
        this.detailsLayout1 = findViewById(R.id.dlpDetailsLayout1);
        this.detailsLayout2 = findViewById(R.id.dlpDetailsLayout2);
        this.eventSourceLayout1 = findViewById(R.id.eventSourceLayout1);
        this.eventSourceLayout2 = findViewById(R.id.eventSourceLayout2);
        this.eventSourceLayout3 = findViewById(R.id.eventSourceLayout3);
        this.policyLayout = findViewById(R.id.policyView);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing and unbinding happen only while bound, so an activity destroyed before
        // binding completes skips both calls.
        if (presenter != null && presenter.isBound()) {
            presenter.getProvider().unsubscribe(detailRequest);
            presenter.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceBound() {
        // Any earlier fetch is unsubscribed before a new one starts, so a repeated bind leaves
        // only the newest listener subscribed.
        if (ticketId != null) {
            presenter.getProvider().unsubscribe(detailRequest);

            // ticketType is always the DLP raw type set in the field initializer.
            TicketRequest request = new TicketRequest(ticketId, ticketType);
            detailRequest = presenter.getProvider().getDLPDetail(new DlpEventDetailsListener(this), request);
        }
    }

    /**
     * Fills every section from activity.dlpObject, in this order: header, details rows, event
     * source rows, then policy rows. Only the header is inside the try, so a failure there is
     * logged and the remaining sections are still bound.
     */
    public static void bindDetails(final DLPEventDetailsActivity activity) {
        if (activity.dlpObject != null) {
            // bind ticket link and title
            try {
                if (activity.ticketType != null) {
                    activity.ticketTypeIcon.setIcon(TicketType.iconResId(activity.ticketType, activity.dlpObject));
                }

                activity.summaryView.setText(activity.dlpObject.getSummary());

                // Suppose the formatted header is "Event of INC7" and the parent summary is
                // "Laptop lost". The title becomes "Event of INC7: Laptop lost". indexOf then
                // finds "INC7" at 9, so the span covers characters 9 to 13.
                String parentDisplayId = activity.dlpObject.getParentDisplayId();
                String parentTitleValue = activity.getString(R.string.dlp_header, parentDisplayId);
                // The parent summary is appended only when printable, giving "<header>:
                // <summary>". Otherwise the header text is used alone.
                if (!TicketHelper.isNotPrintable(activity.dlpObject.getParentSummary())) {
                    parentTitleValue += ": " + activity.dlpObject.getParentSummary();
                }

                activity.parentTitle.setText(parentTitleValue);

                // The link is added only when a parent id exists. It always uses the "incident"
                // span type, and it spans the first match of the display id in the title. A null
                // display id makes indexOf throw, and the catch below handles it.
                String ticketLink = activity.dlpObject.getParentId();
                if (ticketLink != null) {
                    TicketTypeSpan span = new TicketTypeSpan(activity, ticketLink, "incident");
                    int startPos = parentTitleValue.indexOf(parentDisplayId);
                    int endPos = startPos + parentDisplayId.length();
                    TicketTextHelper.applyClickableSpan(activity.parentTitle, startPos, endPos, span);
                }
            } catch (Exception ex) {
                // Errors are written only when logging is enabled; otherwise they are silently
                // dropped.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG, "Exception occurred while creating parent header: {0} ", ex.getMessage());
                }
            }
            //binding details
            boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
            ViewGroup detailsView = activity.detailsLayout1.findViewById(R.id.assignedToLayout);
            // Without a company the first slot is hidden rather than left showing its layout
            // defaults.
            if (activity.dlpObject.getCompany() != null) {
                activity.setRow(detailsView, R.string.company, activity.dlpObject.getCompany().getName());
            } else {
                detailsView.setVisibility(View.GONE);
            }
            if (isTablet) {
                detailsView = activity.detailsLayout1.findViewById(R.id.assigneeSupportGroupLayout);
                activity.setRow(detailsView, R.string.triggered_by, activity.dlpObject.getTriggeredBy());
                detailsView = activity.detailsLayout2.findViewById(R.id.assignedToLayout);
                // The event source text is resolved from the enum name of the DLP type against the
                // metadata types for ticketType.
                activity.setRow(detailsView, R.string.dlp_event_source, MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(activity.ticketType).getTypes(), activity.dlpObject.getType().name()));
                detailsView = activity.detailsLayout2.findViewById(R.id.assigneeSupportGroupLayout);
                detailsView.setVisibility(View.GONE);
            } else {
                detailsView = activity.detailsLayout1.findViewById(R.id.assigneeSupportGroupLayout);
                activity.setRow(detailsView, R.string.dlp_event_source, MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(activity.ticketType).getTypes(), activity.dlpObject.getType().name()));
                detailsView = activity.detailsLayout2.findViewById(R.id.assignedToLayout);
                activity.setRow(detailsView, R.string.triggered_by, activity.dlpObject.getTriggeredBy());
                detailsView = activity.detailsLayout2.findViewById(R.id.assigneeSupportGroupLayout);
                detailsView.setVisibility(View.GONE);
            }

            //populate following details only if eventInfo is present
            if (activity.dlpObject.getEventSourceInfo() != null) {
                DLPEventSourceInfo eventInfo = activity.dlpObject.getEventSourceInfo();
                //populate eventSource layout based on tablet
                if (isTablet) {
                    // On tablets the four shared slots take values chosen by type. SharePoint uses
                    // file name, path, owner and site. Every other type is treated as email and
                    // uses to, subject, cc and sent date, with bcc in a third layout.
                    String row1, row2, row3, row4;
                    int row1label, row2label, row3label, row4label;
                    if (activity.dlpObject.getType() == DLPObject.DLPType.SharePoint) {
                        row1label = R.string.file_name;
                        row1 = eventInfo.getFileName();
                        row2label = R.string.path;
                        row2 = eventInfo.getPathURL();
                        row3label = R.string.owner;
                        row3 = eventInfo.getOwner();
                        row4label = R.string.site;
                        row4 = eventInfo.getSiteURL();
                    } else {
                        row1label = R.string.to;
                        row1 = eventInfo.getTo();
                        row2label = R.string.subject;
                        row2 = eventInfo.getSubject();
                        row3label = R.string.cc;
                        row3 = eventInfo.getCc();
                        row4label = R.string.sent_date;
                        row4 = eventInfo.getSentDate();

                        // Only the email branch makes eventSourceLayout3 visible and uses its
                        // first slot; its second slot is hidden.
                        activity.eventSourceLayout3.setVisibility(View.VISIBLE);
                        detailsView = activity.eventSourceLayout3.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.bcc, eventInfo.getBcc());
                        detailsView = activity.eventSourceLayout3.findViewById(R.id.assigneeSupportGroupLayout);
                        detailsView.setVisibility(View.GONE);
                    }

                    detailsView = activity.eventSourceLayout1.findViewById(R.id.assignedToLayout);
                    activity.setRow(detailsView, row1label, row1);
                    detailsView = activity.eventSourceLayout1.findViewById(R.id.assigneeSupportGroupLayout);
                    activity.setRow(detailsView, row2label, row2);
                    detailsView = activity.eventSourceLayout2.findViewById(R.id.assignedToLayout);
                    activity.setRow(detailsView, row3label, row3);
                    detailsView = activity.eventSourceLayout2.findViewById(R.id.assigneeSupportGroupLayout);
                    activity.setRow(detailsView, row4label, row4);
                } else {
                    // On phones SharePoint rows are ordered file name and owner in layout 1, then
                    // path and site in layout 2.
                    if (activity.dlpObject.getType() == DLPObject.DLPType.SharePoint) {
                        detailsView = activity.eventSourceLayout1.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.file_name, eventInfo.getFileName());
                        detailsView = activity.eventSourceLayout1.findViewById(R.id.assigneeSupportGroupLayout);
                        activity.setRow(detailsView, R.string.owner, eventInfo.getOwner());
                        detailsView = activity.eventSourceLayout2.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.path, eventInfo.getPathURL());
                        detailsView = activity.eventSourceLayout2.findViewById(R.id.assigneeSupportGroupLayout);
                        activity.setRow(detailsView, R.string.site, eventInfo.getSiteURL());

                    } else {
                        // On phones email puts sent date alone in layout 3, to and cc in layout 1,
                        // and bcc and subject in layout 2.
                        activity.eventSourceLayout3.setVisibility(View.VISIBLE);
                        detailsView = activity.eventSourceLayout3.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.sent_date, eventInfo.getSentDate());
                        detailsView = activity.eventSourceLayout3.findViewById(R.id.assigneeSupportGroupLayout);
                        detailsView.setVisibility(View.GONE);

                        detailsView = activity.eventSourceLayout1.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.to, eventInfo.getTo());
                        detailsView = activity.eventSourceLayout1.findViewById(R.id.assigneeSupportGroupLayout);
                        activity.setRow(detailsView, R.string.cc, eventInfo.getCc());
                        detailsView = activity.eventSourceLayout2.findViewById(R.id.assignedToLayout);
                        activity.setRow(detailsView, R.string.bcc, eventInfo.getBcc());
                        detailsView = activity.eventSourceLayout2.findViewById(R.id.assigneeSupportGroupLayout);
                        activity.setRow(detailsView, R.string.subject, eventInfo.getSubject());
                    }
                }
            }

            // A null or empty policy list adds no rows. Rows are appended to whatever policyLayout
            // already holds.
            ArrayList<DLPPolicy> dlpPolicies = activity.dlpObject.getPolicies();
            if (dlpPolicies != null && dlpPolicies.size() > 0) {
                int viewPadding = (int) activity.getResources().getDimension(R.dimen.double_margin);
                // The 1-based position is passed to both getPolicyName and the click listener, so
                // the third policy gets 3 in its label and its listener.
                int count = 1;
                for (DLPPolicy policy : dlpPolicies) {
                    // The row is inflated without a parent, so the XML root layout params are not
                    // applied; lp supplies full width, wrap height and zero side margins when it
                    // is added.
                    View layout = LayoutInflater.from(activity).inflate(R.layout.label_value_layout, null);
                    layout.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMarginStart(0);
                    lp.setMarginEnd(0);
                    TextView label = layout.findViewById(R.id.labelTextView);
                    TextView value = layout.findViewById(R.id.valueTextView);
                    label.setText(policy.getPolicyName(count));
                    value.setText(activity.getString(R.string.dialog_view));
                    layout.setOnClickListener(new DlpPolicyClickListener(activity, policy, count));
                    activity.policyLayout.addView(layout, lp);
                    count++;
                }
            }
        }
    }

    /**
     * Works on an existing row view that contains title, description and list_image children. It
     * sets the label from a string resource and the value text, both at size 18. It adds end
     * padding to the description and hides the image.
     */
    public final void setRow(ViewGroup viewGroup, int labelId, String text) {

        // The padding comes from default_margin despite the variable name.
        int doubleMargin = (int) getResources().getDimension(R.dimen.default_margin);
        TextView title = viewGroup.findViewById(R.id.title);
        title.setText(labelId);
        title.setTextSize(18);

        TextView description = viewGroup.findViewById(R.id.description);
        description.setText(text);
        description.setTextSize(18);
        description.setPadding(0, 0, doubleMargin, 0);
        viewGroup.findViewById(R.id.list_image).setVisibility(View.GONE);
    }
}
