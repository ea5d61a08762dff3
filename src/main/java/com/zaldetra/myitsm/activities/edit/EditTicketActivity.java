/*
 * Drives the screen for creating or editing a ticket of several kinds ("incident", "workorder",
 * "task" and others), and leaves onAssetSelected and saveTicket to subclasses. The ticket as shown
 * lives in ticketItem, and the changes to send are collected in updatedTicket, so most handlers
 * write both. Set-up runs in a fixed order: bindViews, then bindLocationAndDateViews, then
 * setupFieldListeners, with custom and dynamic panels built from metadata by createCustomPanels
 * and createDynamicPanels. Field edits open TicketUpdateBaseActivity on phones or a dialog
 * fragment on tablets. onResult applies the returned edits by operation name and redraws the
 * categorization rows when they change. openTicketDetail sends relation requests through the bound
 * data service and then opens the detail screen.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;
import com.zaldetra.myitsm.components.AssetLocationAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.CategoryTierMetaData;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.EmptyObjectModel;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.DateUtil;

import app.adapters.AttachmentsAdapter;
import app.callbacks.BrowserCallback;
import app.callbacks.BundleCallback;
import app.text.UiHelpers;
import app.ticket.callbacks.ActualEndClickListener;
import app.ticket.callbacks.ActualStartClickListener;
import app.ticket.callbacks.AssigneeUpdateClickListener;
import app.ticket.callbacks.AttachmentCountObserver;
import app.ticket.callbacks.AttachmentsListener;
import app.ticket.callbacks.ChangeTypeClickListener;
import app.ticket.callbacks.CompanyUpdateClickListener;
import app.ticket.callbacks.ContactUpdateClickListener;
import app.ticket.callbacks.CustomerUpdateClickListener;
import app.ticket.callbacks.DescriptionTextWatcher;
import app.ticket.callbacks.LocationSearchListener;
import app.ticket.callbacks.LocationTextWatcher;
import app.ticket.callbacks.ManagerUpdateClickListener;
import app.ticket.callbacks.PriorityUpdateClickListener;
import app.ticket.callbacks.ScheduledEndClickListener;
import app.ticket.callbacks.ScheduledStartClickListener;
import app.ticket.callbacks.StatusResponseListener;
import app.ticket.callbacks.StatusResponsesListener;
import app.ticket.callbacks.StatusUpdateClickListener;
import app.util.SmartItUtils;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.DynamicFieldViewBuilder;
import app.util2.FileUtils;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;
import app.util2.SearchObjectCache;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides drawing the screen, the activity is the BrowserCallback for attachment picking and
 * capture, the BundleCallback that receives edit results, and the ConfirmationListener for the
 * discard dialog. The click-listener fields below are built with this instance when it is
 * constructed, before any view exists. They are attached to views later, in setupFieldListeners
 * and populateDates.
 */
public abstract class EditTicketActivity extends DrawerActivity implements BrowserCallback, BundleCallback, ConfirmationDialog.ConfirmationListener {
    public static final String LOG_TAG = "com.zaldetra.myitsm.activities.edit.EditTicketActivity";

    /**
     * The ticket as currently displayed. getTicketId and isNewTicket read its id, and bindViews
     * reads its dynamic fields, so it must be set before bindViews runs.
     */
    public TicketItem ticketItem;
    public boolean changesPending = false;
    public boolean dataChanged;
    public String templateId;
    public String templateName;
    /**
     * Created in bindViews. Its attachments and deletedAttachments lists are written to the saved
     * state in onSaveInstanceState and read back through restoreState.
     */
    public AttachmentsAdapter fileViewAdapter;
    /**
     * Each entry is turned into an "outage" relation by updateOutageRelations. While this is null,
     * no outage relation is sent.
     */
    public ArrayList<SectionItem> sectionItems;
    public View createAttachmentView;
    public ScrollView scrollContainer;
    public ViewGroup customerLayout;
    public TextView customerNameLabelView;
    public TextView customerCompanyLabelView;
    public TextView customerAddressLabelView;
    public TextView customerPhoneLabelView;
    public TextView customerNameValueView;
    public TextView customerCompanyValueView;
    public TextView customerAddressValueView;
    public TextView customerPhoneValueView;

    public ViewGroup contactLayout;
    public TextView contactNameLabelView;
    public TextView contactCompanyLabelView;
    public TextView contactNameValueView;
    public TextView contactCompanyValueView;
    public TextView contactPhoneValueView;
    public ViewGroup siteLayout;

    public LinearLayout serviceTypeLayout;
    public TextView serviceTypeLabelView;
    public TextView serviceTypeValueView;

    /**
     * Created and bound in onCreate and unbound in onDestroy. Every data request made in this
     * class goes through its provider, so none of them can run before the connection is bound.
     */
    public DataServiceConnection requestManager;

    /**
     * onPrepareOptionsMenu reads this to show or hide Save. Within this class only applyPickedDate
     * changes it, taking the value returned by DateUtil.applyDateChange.
     */
    public boolean saveVisible = true;
    /**
     * Both ranges start null. populateDates fills each with createDefaultDateRange and then
     * overwrites whichever ends the ticket already has. applyPickedDate hands both ranges to
     * DateUtil.applyDateChange.
     */
    public DateRange scheduledDateRange;
    public DateRange actualDateRange;
    public TextView scheduledStartValueView;
    public TextView scheduledEndValueView;
    public TextView actualStartValueView;
    public TextView actualEndValueView;
    public TextView scheduledStartLabelView;
    public TextView scheduledEndLabelView;
    public TextView actualStartLabelView;
    public TextView actualEndLabelView;

    public TextView summaryValueView;
    public TextView descriptionValueView;
    public TextView statusLabelView;
    public TextView priorityLabelView;
    public TextView priorityValueView;
    public TextView statusValueView;
    public TextView assigneeLabelView;
    public TextView assigneeValueView;
    public TextView managerLabelView;
    public TextView managerValueView;
    public CustomViewBuilder customViewBuilder;

    public GridView filesGrid;
    public AssetAutoCompleteTextView affectedServicesField;
    public AssetAutoCompleteTextView affectedItemField;
    public CheckBox changeCompanyCheckBox;
    public TextView companyLabelView;
    public TextView companyValueView;
    /**
     * The company last received by applyCompanyResult. When the change-company checkbox is checked
     * again, this is reused; if it is still null, the customer's company takes its place.
     */
    public Company selectedCompany;
    public View companySelectionView;
    public ViewGroup categorizationTierLayout;
    /**
     * Kept so that loadBulkLocation can unsubscribe the previous bulk location request before
     * starting a new one, and so that onDestroy can unsubscribe it.
     */
    public InProgress<RestSearchResponse[]> bulkLocationRequest;

    public TextView woLocationView;

    public ViewGroup locationLayout;
    public ViewGroup poisLayout;

    public AssetLocationAutoCompleteTextView poiAutoCompleteTextView;
    public AssetLocationAutoCompleteTextView locationAutoCompleteTextView;

    /**
     * One shared listener receives the status of the relation requests sent by addRelations and by
     * each request of updateOutageRelations.
     */
    public final DataListener<StatusInfoResponse> statusInfoListener = new StatusResponseListener(this);
    /**
     * Assigned by loadFileInfo and unsubscribed in onDestroy while the connection is still bound.
     */
    public InProgress<AttachmentInfoResponse[]> fileInfoRequest;
    /**
     * Registered on the attachment adapter only for tasks, in bindLocationAndDateViews.
     */
    public final DataSetObserver taskDataObserver = new AttachmentCountObserver(this);
    public View.OnClickListener requestedForClickListener = new CustomerUpdateClickListener(this);
    public View.OnClickListener contactClickListener = new ContactUpdateClickListener(this);
    public View.OnClickListener priorityClickListener = new PriorityUpdateClickListener(this);
    public View.OnClickListener statusClickListener = new StatusUpdateClickListener(this);
    public View.OnClickListener companyClickListener = new CompanyUpdateClickListener(this);
    public View.OnClickListener assigneeClickListener = new AssigneeUpdateClickListener(this);
    public View.OnClickListener typeClickListener = new ChangeTypeClickListener(this);
    public View.OnClickListener scheduledStartClickListener = new ScheduledStartClickListener(this);
    public View.OnClickListener scheduledEndClickListener = new ScheduledEndClickListener(this);
    public View.OnClickListener actualStartClickListener = new ActualStartClickListener(this);
    public View.OnClickListener actualEndClickListener = new ActualEndClickListener(this);
    public View.OnClickListener managerClickListener = new ManagerUpdateClickListener(this);
    /**
     * addRelations sends every ticket in both lists as a RELATED_TO relation. A null list is
     * skipped.
     */
    public ArrayList<Ticket> parentTickets;
    public ArrayList<Ticket> childTickets;

    /**
     * bulkUpdateAssetRelations turns each asset into a "linkeditem" relation. While this is null,
     * no bulk request is made.
     */
    public ArrayList<AssetItemObject> assetItems;

    /**
     * The affected-service picker calls this with relation tag "impactedService", and the
     * affected-asset picker with "causalCI", both passing true. Right after it returns, the picker
     * copies the asset's product or operational categorization onto the ticket.
     */
    public abstract void onAssetSelected(AssetItemObject asset, String relationTag, boolean refreshCustomIncidentCategorization);
    /**
     * Invoked from the Save action in onOptionsItemSelected.
     */
    public abstract void saveTicket();

    /**
     * Clears the selected point of interest.
     */
    public static void clearPoiSelection(EditTicketActivity activity) {
        // Empties the POI text, the ticket's location and the POI id in the update. These are the
        // same three steps the location picker runs when a new location is chosen, so a POI never
        // outlives the location it belongs to.
        activity.poiAutoCompleteTextView.setText("");
        activity.ticketItem.setLocation(null);
        activity.updatedTicket.setPoiId(null);
    }

    /**
     * Resets the drop-down values of the location field.
     */
    public static void resetLocationDropDown(EditTicketActivity activity) {
        // Replaces the location drop-down entries with whatever SearchObjectCache currently holds.
        activity.locationAutoCompleteTextView.setDropDownValues(SearchObjectCache.getCache());
    }

    /**
     * Builds a range from midnight today to midnight ten days on. Only the hour and minute are
     * zeroed; seconds and milliseconds keep their current values. For example, at 14:35:20 on day
     * D this gives D 00:00:20 to D+10 00:00:20.
     */
    public static DateRange createDefaultDateRange() {
        Calendar start = GregorianCalendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 0);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        Calendar end = GregorianCalendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 10);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        return new DateRange(start, end);
    }

    /**
     * Describes the ticket or asset this ticket was opened from, using the id and type read from
     * the intent extras in onCreate. A source of type ASSET is linked as RELATED_TO; every other
     * type is linked as CREATED_BY. addRelations calls this only when both values are set.
     */
    public Relation buildLinkedItemRelation() {
        final Relation relation = new Relation();
        relation.setTag("linkeditem");
        if (ticketTypeValue != TicketType.ASSET) {
            relation.setRelationshipType(RelationshipType.CREATED_BY);
        } else {
            relation.setRelationshipType(RelationshipType.RELATED_TO);
        }
        relation.setId(lastOperationType);
        relation.setType(ticketTypeValue);
        return relation;
    }

    /**
     * For every category in the metadata for this ticket type, applyTierNames blanks the matching
     * entry's known tiers. The list is then set on both ticketItem and updatedTicket. The
     * resolution categories are handled the same way. A company or service-type change calls this,
     * then populateCategorizations to redraw the rows.
     */
    public final void applyCategorizations() {
        final List<CategoryMetaData> categories = MetadataRepository.getTicketMetadataByType(ticketType).getCategories();
        List<Categorization> categorizations = ticketItem.getCategorizations();

        for (CategoryMetaData category : categories) {
            applyTierNames(categorizations, category);
            updatedTicket.setCategorizations(categorizations);
            ticketItem.setCategorizations(categorizations);
        }

        final List<CategoryMetaData> resCategories = MetadataRepository.getTicketMetadataByType(ticketType).getResCategories();
        List<Categorization> resCategorizations = ticketItem.getResCategorizations();
        for (CategoryMetaData category : resCategories) {
            applyTierNames(resCategorizations, category);
            updatedTicket.setResCategorizations(resCategorizations);
            ticketItem.setResCategorizations(resCategorizations);
        }

    }


    /**
     * Sets the tiers of the categorization matching the metadata to empty values.
     * @param cat categorizations
     * @param saved categorization metadata
     */
    public final List<Categorization> applyTierNames(List<Categorization> cat, CategoryMetaData saved) {
        if (cat != null &&  saved != null) {
            for (int i = 0; i < cat.size(); i++) {
                Categorization item = cat.get(i);
                if (item.getName().equals(saved.getName())) {
                    List<CategoryTierMetaData> tierMetaDataList = saved.getListOfTiers();
                    LinkedHashMap<String, String> tierMap = item.getTiers();

                    // iterate on all the tiers known for this category
                    if (tierMap != null && tierMetaDataList != null) {
                        for (int j = 0; j < tierMetaDataList.size(); j++) {
                            CategoryTierMetaData tier = tierMetaDataList.get(j);
                            tierMap.put(tier.getName(), "");
                        }
                    }
                    item.setTiers(tierMap);
                    cat.set(i, item);
                }
            }

        }
        return cat;
    }

    /**
     * Builds customViewBuilder for this ticket and places each metadata panel in its fixed
     * container by panel name. setupDrillDownListeners, setupGroupFieldListeners,
     * launchFieldUpdate and the category pickers all read the builder made here. Because the try
     * block wraps the whole loop, an exception in one panel skips all the panels after it; the
     * exception is logged only when logging is enabled.
     */
    public void createCustomPanels() {
        try{
            LinearLayout panel;
            View v;
            CustomViewMetaData layoutMetadata = MetadataRepository.getLayoutMetadata(ticketType);
            customViewBuilder = new CustomViewBuilder(this, ticketItem,ticketType);
            if (layoutMetadata != null && layoutMetadata.getPanels() != null) {
                for (CustomPanelMetadata customPanel : layoutMetadata.getPanels()) {
                    switch (customPanel.getName()) {
                        case "Customer Card":
                            panel = (LinearLayout) findViewById(R.id.customCustomerPanel);
                            v = customViewBuilder.createPanelView(false, customPanel);
                            panel.addView(v);
                            panel.setVisibility(View.VISIBLE);
                            break;
                        case "Assignment":
                            panel = (LinearLayout) findViewById(R.id.customAssigneePanel);
                            v = customViewBuilder.createPanelView(false, customPanel);
                            panel.addView(v);
                            panel.setVisibility(View.VISIBLE);
                            break;
                        case "Record Summary":
                            panel = (LinearLayout) findViewById(R.id.customDetailsPanel);
                            v = customViewBuilder.createPanelView(false, customPanel);
                            panel.addView(v);
                            panel.setVisibility(View.VISIBLE);
                            break;
                        case "Categorization":
                            panel = (LinearLayout) findViewById(R.id.customCategorizationPanel);
                            v = customViewBuilder.createPanelView(false, customPanel);
                            panel.addView(v);
                            panel.setVisibility(View.VISIBLE);
                            break;
                        case "Additional Info":
                            panel = (LinearLayout) findViewById(R.id.customAreaPanel);
                            v = customViewBuilder.createPanelView(false, customPanel);
                            // "Additional Info" is added only when the built view is neither GONE
                            // nor INVISIBLE. In that case its header text is also shown; otherwise
                            // the container is hidden.
                            if(v.getVisibility() != View.GONE && v.getVisibility() != View.INVISIBLE) {
                                panel.addView(v);
                                panel.setVisibility(View.VISIBLE);
                                findViewById(R.id.customAreaTextView).setVisibility(View.VISIBLE);
                            }
                            else {
                                panel.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            // Panel names with no container here are logged and left out.
                            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} , unknown panel name {}",LOG_TAG,customPanel.getName());
                            break;
                    }
                }
            }
        }
        catch(Exception x) {
            if(SmartItUtils.loggingEnabled) UiHelpers.logError(new StringBuilder(),LOG_TAG,"createCustomPanels error occurred catched ",SmartItUtils.logger,x);
        }

    }

    /**
     * Needs dynamicFieldBuilder, which bindViews creates when it is null. If the builder is still
     * null, the resulting exception is caught and logged, and the panel is left as it was. The
     * panel and its header appear only when the built view is visible.
     */
    public void createDynamicPanels() {
        try {
            ViewGroup panel;
            View v;
            panel = (ViewGroup) findViewById(R.id.dynamicAreaPanel);
            v = dynamicFieldBuilder.createFieldsView(false);
            if(v.getVisibility() != View.GONE && v.getVisibility() != View.INVISIBLE){
                panel.addView(v);
                panel.setVisibility(View.VISIBLE);
                findViewById(R.id.dynamicAreaTextView).setVisibility(View.VISIBLE);
            }
            else {
                panel.setVisibility(View.GONE);
            }
        }
        catch(Exception x) {
            if(SmartItUtils.loggingEnabled) UiHelpers.logError(new StringBuilder(),LOG_TAG,"createDynamicPanels error occurred catched ",SmartItUtils.logger,x);
        }

    }


    /**
     * Returns the adapter's own list rather than a copy. onUriOpened compares its size against the
     * attachment limit.
     */
    public ArrayList<Attachment> getFileInfoList(){
        return fileViewAdapter.attachments;
    }

    /**
     * Only work orders load bulk locations. The earlier request is unsubscribed before the new one
     * is stored, so at most one is followed at a time. onCreate hands this method to the
     * DataServiceConnection as its callback.
     */
    public void loadBulkLocation() {
        if(!"workorder".equals(ticketType)) return;
        requestManager.getProvider().unsubscribe(bulkLocationRequest);
        bulkLocationRequest = requestManager.getProvider().getBulkLocation(new LocationSearchListener(this));
    }
    /**
     * The request uses getTicketId, which is null for a new ticket. The handle is kept so that
     * onDestroy can unsubscribe it.
     */
    public void loadFileInfo() {
        final TicketRequest request = new TicketRequest(getTicketId(), ticketType);
        fileInfoRequest = requestManager.getProvider().getAttachmentInfo(request, new AttachmentsListener(this));
    }

    public String getTicketType() {
        return ticketType;
    }

    /**
     * Hides the soft keyboard for the focused view, if any. bindLocationAndDateViews calls this
     * last, so the form opens without the keyboard.
     */
    public void clearFocus() {
        if(getCurrentFocus() != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }



    /**
     * Must run first among the set-up methods. It creates the attachment adapter and the core
     * field views that the later methods use. dynamicFieldBuilder is built only when it is still
     * null, so calling this again keeps the existing builder.
     */
    public void bindViews() {
        if(dynamicFieldBuilder == null) {
            dynamicFieldBuilder = new DynamicFieldViewBuilder(this,ticketItem.getDynamicFields(),ticketType);
        }

        createAttachmentView = findViewById(R.id.create_attachment);
        // Tapping the add-attachment view calls onDismiss, which opens the file picker.
        createAttachmentView.setOnClickListener(view -> EditTicketActivity.this.onDismiss());

        summaryValueView = (TextView) findViewById(R.id.summaryTextView);

        priorityValueView = (TextView) findViewById(R.id.priorityValueTextView);
        priorityLabelView = (TextView) findViewById(R.id.priorityTextView);
        statusValueView = (TextView) findViewById(R.id.statusValueTextView);
        statusLabelView = (TextView) findViewById(R.id.statusTextView);
        descriptionValueView = (TextView) findViewById(R.id.descValueTextView);
        categorizationTierLayout = (ViewGroup) findViewById(R.id.categorizationTierLayout);
        assigneeValueView = (TextView) findViewById(R.id.assigneeValueTextView);
        assigneeLabelView = (TextView) findViewById(R.id.assigneeLabelTextView);
        affectedServicesField = (AssetAutoCompleteTextView) findViewById(R.id.affectedServicesAutoCompleteTextView);
        affectedItemField = (AssetAutoCompleteTextView) findViewById(R.id.affectedAssetAutoCompleteTextView);
        companyValueView = (TextView) findViewById(R.id.companyValueTextView);
        companyLabelView = (TextView) findViewById(R.id.companyTextView);
        scrollContainer = (ScrollView) findViewById(R.id.scroll_view);

        fileViewAdapter = AttachmentsAdapter.createSquareAdapter(this);
        filesGrid = (GridView) findViewById(R.id.attachments);
        filesGrid.setAdapter(fileViewAdapter);
        // Opens the attachment at the tapped grid position. Positions follow the adapter's
        // attachments list.
        filesGrid.setOnItemClickListener((parent, view, position, id) -> FileUtils.openAttachment(fileViewAdapter.attachments.get(position), getTicketType(), EditTicketActivity.this));

        // Tasks limit the summary to 255 characters and the description to 254. Every other type
        // limits only the summary, to 100, and leaves the description without a length filter.
        if("task".equals(ticketType)){
            summaryValueView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});
            descriptionValueView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(254)});
        }
        else{
            summaryValueView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        }
    }

    public void bindLocationAndDateViews() {
        // The base views are bound before this (bindViews); the fields below and setupFieldListeners depend on them.
        woLocationView = (TextView) findViewById(R.id.woLocation);
        locationLayout = (ViewGroup) findViewById(R.id.locationLayout);
        locationAutoCompleteTextView = (AssetLocationAutoCompleteTextView) findViewById(R.id.locationAutoCompleteTextView);
        locationAutoCompleteTextView.setFieldType("LOCATION");
        poisLayout = (ViewGroup) findViewById(R.id.poiLayout);
        poiAutoCompleteTextView = (AssetLocationAutoCompleteTextView) findViewById(R.id.poiAutoCompleteTextView);
        poiAutoCompleteTextView.setFieldType("POI_ASSET");
        changeCompanyCheckBox = (CheckBox) findViewById(R.id.changeCompanyChkBox);
        companySelectionView = findViewById(R.id.companySelectionView);
        managerValueView = (TextView) findViewById(R.id.managerValueTextView);
        managerLabelView = (TextView) findViewById(R.id.managerLabelTextView);

        scheduledStartValueView = (TextView) findViewById(R.id.scheduledStartDateValueTextView);
        scheduledStartLabelView = (TextView) findViewById(R.id.scheduledStartDateLabelTextView);
        scheduledEndValueView = (TextView) findViewById(R.id.scheduledEndDateValueTextView);
        scheduledEndLabelView = (TextView) findViewById(R.id.scheduledEndDateLabelTextView);
        actualStartValueView = (TextView) findViewById(R.id.actualStartDateValueTextView);
        actualStartLabelView = (TextView) findViewById(R.id.actualStartDateLabelTextView);
        actualEndValueView = (TextView) findViewById(R.id.actualEndDateValueTextView);
        actualEndLabelView = (TextView) findViewById(R.id.actualEndDateLabelTextView);

        affectedServicesField.setLoadingIndicator((ProgressBar) findViewById(R.id.loading_indicator_service));
        affectedItemField.setLoadingIndicator((ProgressBar) findViewById(R.id.loading_indicator_asset));

        // Only task tickets observe changes to the attachment count. This uses fileViewAdapter, so
        // bindViews must have run.
        if(ticketType.equals("task")){
            fileViewAdapter.registerDataSetObserver(taskDataObserver);
        }

        // The customer and contact blocks use the same child ids. Each lookup therefore goes
        // through its own container; a lookup on the activity would return whichever matching view
        // is found first.
        customerLayout = (ViewGroup) findViewById(R.id.customerEditLayout);
        ((TextView) customerLayout.findViewById(R.id.sectionHeaderTextView)).setText(R.string.customer);
        customerNameLabelView = (TextView) customerLayout.findViewById(R.id.nameLabelTextView);
        customerNameValueView = (TextView) customerLayout.findViewById(R.id.nameValueTextView);
        customerCompanyLabelView = (TextView) customerLayout.findViewById(R.id.companyLabelTextView);
        customerCompanyValueView = (TextView) customerLayout.findViewById(R.id.companyTextView);
        customerAddressLabelView = (TextView) customerLayout.findViewById(R.id.addressLabelTextView);
        customerAddressValueView = (TextView) customerLayout.findViewById(R.id.addressValueTextView);
        customerPhoneLabelView = (TextView) customerLayout.findViewById(R.id.phoneLabelTextView);
        customerPhoneValueView = (TextView) customerLayout.findViewById(R.id.phoneValueTextView);

        contactLayout = (ViewGroup) findViewById(R.id.contactEditLayout);
        ((TextView) contactLayout.findViewById(R.id.sectionHeaderTextView)).setText(R.string.contact);
        contactNameLabelView = (TextView) contactLayout.findViewById(R.id.nameLabelTextView);
        contactNameValueView = (TextView) contactLayout.findViewById(R.id.nameValueTextView);
        contactCompanyLabelView = (TextView) contactLayout.findViewById(R.id.companyLabelTextView);
        contactCompanyValueView = (TextView) contactLayout.findViewById(R.id.companyTextView);
        contactPhoneValueView = (TextView)contactLayout.findViewById(R.id.phoneValueTextView);
        siteLayout = (ViewGroup) contactLayout.findViewById(R.id.siteLayout);
        // The site row inside the contact block is always hidden on this screen.
        siteLayout.setVisibility(View.GONE);
        serviceTypeValueView = (TextView)findViewById(R.id.serviceTypeValueTextView);
        serviceTypeLabelView = (TextView)findViewById(R.id.serviceTypeTextView);
        serviceTypeLayout = (LinearLayout) findViewById(R.id.serviceTypeTicketEditLayout);
        clearFocus();
    }

    /**
     * Rebuilds every categorization row. The container is emptied first, so repeated calls do not
     * stack duplicate rows. General rows come first. For incidents, resolution rows are appended
     * to the same container, so areCategoriesUnset checks both kinds. Any exception is logged and
     * the remaining rows are not drawn.
     */
    public void populateCategorizations() {
        categorizationTierLayout.removeAllViews();
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            List<Categorization> categorizations = ticketItem.getCategorizations();
            List<CategoryMetaData> metaData = MetadataRepository.getTicketMetadataByType(ticketType).getCategories();
            String asterisk = getResources().getString(R.string.red_asterisk);

            if (metaData != null) {
                //populate the  General categories
                addCategoryRows(inflater, categorizations, metaData, asterisk);
            }
            // checking the status of ticket to populate resolution categorization
            String ticketStatus = null;
            // A ticket without a status passes null, and addResolutionRows then shows every
            // resolution row.
            if (ticketItem.getStatus() != null) {
                ticketStatus = ticketItem.getStatus().getValue();
            }

            if (TextUtils.equals("incident", ticketType)) {
                addResolutionRows(inflater, asterisk, ticketStatus);
            }
        } catch (Exception x) {
            if (SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), LOG_TAG,
                        "populateCategorization error occurred catched ", SmartItUtils.logger, x);
        }
    }

    /**
     * Connects the four date pickers to both the label and the value views, then shows any dates
     * the ticket already has. A date that is null leaves its view text unchanged and keeps the
     * matching end of the default range.
     */
    public void populateDates() {
        try {
            scheduledStartLabelView.setOnClickListener(scheduledStartClickListener);
            scheduledStartValueView.setOnClickListener(scheduledStartClickListener);
            scheduledEndLabelView.setOnClickListener(scheduledEndClickListener);
            scheduledEndValueView.setOnClickListener(scheduledEndClickListener);
            actualStartLabelView.setOnClickListener(actualStartClickListener);
            actualStartValueView.setOnClickListener(actualStartClickListener);
            actualEndLabelView.setOnClickListener(actualEndClickListener);
            actualEndValueView.setOnClickListener(actualEndClickListener);
            // The ranges are only created when null, so a second call keeps any dates already
            // picked and overwrites only the sides the ticket has.
            if (scheduledDateRange == null) {
                scheduledDateRange = createDefaultDateRange();
            }
            Long scheduledStart = ticketItem.getScheduledStartDate();
            if (scheduledStart != null) {
                final Calendar scheduledStartCal = Calendar.getInstance();
                scheduledStartCal.setTimeInMillis(scheduledStart);
                scheduledDateRange.setStartDate(scheduledStartCal);
                scheduledStartValueView.setText(DateFormatUtils.formatCalendarDateTime(scheduledDateRange.getStartDate()));
            }

            Long scheduledEnd = ticketItem.getScheduledEndDate();
            if (scheduledEnd != null) {
                final Calendar scheduledEndCal = Calendar.getInstance();
                scheduledEndCal.setTimeInMillis(scheduledEnd);
                scheduledDateRange.setEndDate(scheduledEndCal);
                scheduledEndValueView.setText(DateFormatUtils.formatCalendarDateTime(scheduledDateRange.getEndDate()));
            }
            if (actualDateRange == null) {
                actualDateRange = createDefaultDateRange();
            }
            Long actualStart = ticketItem.getActualStartDate();
            if (actualStart != null) {
                final Calendar actualStartCal = Calendar.getInstance();
                actualStartCal.setTimeInMillis(actualStart);
                actualDateRange.setStartDate(actualStartCal);
                actualStartValueView.setText(DateFormatUtils.formatCalendarDateTime(actualDateRange.getStartDate()));
            }

            Long actualEnd = ticketItem.getActualEndDate();
            if (actualEnd != null) {
                final Calendar actualEndCal = Calendar.getInstance();
                actualEndCal.setTimeInMillis(actualEnd);
                actualDateRange.setEndDate(actualEndCal);
                actualEndValueView.setText(DateFormatUtils.formatCalendarDateTime(actualDateRange.getEndDate()));
            }
        } catch (Exception x) {
            if (SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), LOG_TAG, "populateDates error occurred catched ", SmartItUtils.logger, x);
        }
    }

    /**
     * Shows the location and POI fields, which are only used for work orders, and wires their
     * pickers.
     */
    public void setupLocationListeners() {
        // for wo, show location and address
        woLocationView.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.VISIBLE);
        poisLayout.setVisibility(View.VISIBLE);

        locationAutoCompleteTextView.addTextChangedListener(new LocationTextWatcher(this));
        // Picking a location clears the POI text, the ticket's location and the POI id in the
        // update. It then passes the location to the POI field through onLocationChosen, so the
        // POI choices follow the new location.
        locationAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {

            RestSearchCommonObject location = (RestSearchCommonObject) parent.getItemAtPosition(position);
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} , onItemClick() location position={}",LOG_TAG, position);

            locationAutoCompleteTextView.setText(location.getName());
            // clearing out the POI box
            poiAutoCompleteTextView.setText("");
            ticketItem.setLocation(null);
            updatedTicket.setPoiId(null);
            poiAutoCompleteTextView.onLocationChosen(location);
        });

        // Picking a POI stores its id both in a new LocationInfo on the ticket and as the update's
        // POI id. Any earlier location info on the ticket is replaced.
        poiAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {

            RestSearchCommonObject poi = (RestSearchCommonObject) parent.getItemAtPosition(position);
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} , onItemClick() poi position={}",LOG_TAG, position);

            poiAutoCompleteTextView.setText(poi.getName());

            String poiId = poi.getId();
            // setting location information
            final LocationInfo info = new LocationInfo();
            info.setPoiId(poiId);
            ticketItem.setLocation(info);
            updatedTicket.setPoiId(poiId);
        });
    }

    /**
     * Runs only for incidents and work orders. It labels the checkbox with the customer's company,
     * shows the current location company, and decides whether a separate company is in use.
     */
    public void setupCompanySelection() {
        if (!"incident".equals(ticketType) && !"workorder".equals(ticketType)) {
            return;
        }
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} ,setupCompanySelection() ", LOG_TAG);
        changeCompanyCheckBox.setVisibility(View.VISIBLE);

        // setting the label for the checkbox
        Company requestedForCompany = null;
        if (ticketItem.getCustomer() != null) {
            requestedForCompany = ticketItem.getCustomer().getCompany();
        }

        String label = String.format(getString(R.string.label_change_company), requestedForCompany);
        changeCompanyCheckBox.setText(label);

        // checking the visibility and setting the value
        Company locationCompany = ticketItem.getLocationCompany();
        // The box starts checked only when both companies exist and their names differ. For
        // example, a customer company named "A" with location company "B" checks it and shows the
        // selector; equal names or a missing company leave it unchecked.
        if (requestedForCompany != null && locationCompany != null && !TextUtils.equals(requestedForCompany.getName(), locationCompany.getName())) {
            changeCompanyCheckBox.setChecked(true);
            companySelectionView.setVisibility(View.VISIBLE);
        }

        // The shown company is the location company, falling back to the customer's company, and
        // then to companyName.
        if(locationCompany != null) {
            companyValueView.setText(locationCompany.getName());
        } else if (requestedForCompany != null){
            companyValueView.setText(requestedForCompany.getName());
        } else if (companyName != null) {
            companyValueView.setText(companyName);
        }
        // checkbox listener
        changeCompanyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} ,setupCompanySelection changeCompanyChkBox.onCheckedChanged() ", LOG_TAG);

            Company requestedForCompanyLocal = null;
            if (ticketItem.getCustomer() != null) {
                requestedForCompanyLocal = ticketItem.getCustomer().getCompany();
            }

            if (isChecked) {
                companySelectionView.setVisibility(View.VISIBLE);

                if (selectedCompany == null) {
                    selectedCompany = requestedForCompanyLocal;
                }
                ticketItem.setLocationCompany(selectedCompany);

            } else {
                companySelectionView.setVisibility(View.GONE);
                ticketItem.setLocationCompany(requestedForCompanyLocal);
            }

        });
    }

    /**
     * Makes each custom field view open its editor through launchFieldUpdate. customViewBuilder
     * must already exist, since only createCustomPanels creates it. An empty or null field map
     * adds nothing.
     */
    public void setupDrillDownListeners(){
        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} ,setupDrillDownListeners()",LOG_TAG);
        final Map<String, View> fields = customViewBuilder.fieldViews;
        if(fields == null || fields.size() == 0) {
            return;
        }
        for(final View view : fields.values()) {
            view.setOnClickListener(v -> launchFieldUpdate(view,"non_group_field_update"));
        }
    }

    /**
     * Same as setupDrillDownListeners, but for the grouped tier views of the custom panels, under
     * fragment tag "group_field_update".
     */
    public void setupGroupFieldListeners() {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} ,setupGroupFieldListeners()", LOG_TAG);
        final Map<Integer, List<View>> groups = customViewBuilder.tierViews;
        if (groups != null && groups.size() != 0) {
            for (final List<View> grp : groups.values()) {
                for (final View view : grp) {
                    view.setOnClickListener(v -> launchFieldUpdate(view,"group_field_update"));
                }
            }
        } else {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} ,Nothing to add from custom fields for listeners ", LOG_TAG);
        }
    }

    /**
     * Runs after both bind methods and decides by access mapping and ticket type which fields open
     * editors. A field without write permission is disabled rather than left clickable. Assignee
     * is always editable, and manager only on work orders.
     */
    public void setupFieldListeners() {

        // priority
        if (AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.PRIORITY)) {
            // Priority and status are checked with hasWritePermissionDefaultYes on the ticket's
            // access mappings.
            priorityLabelView.setOnClickListener(priorityClickListener);
            priorityValueView.setOnClickListener(priorityClickListener);
        } else {
            priorityValueView.setEnabled(false);
            priorityLabelView.setEnabled(false);
        }

        // service type
        if (AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.INCIDENT_TYPE)) {
            serviceTypeValueView.setEnabled(true);
            serviceTypeLabelView.setEnabled(true);
            serviceTypeValueView.setOnClickListener(typeClickListener);
            serviceTypeLabelView.setOnClickListener(typeClickListener);
        } else {
            serviceTypeValueView.setEnabled(false);
            serviceTypeLabelView.setEnabled(false);
        }

        // status
        if (AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.STATUS)) {
            statusLabelView.setOnClickListener(statusClickListener);
            statusValueView.setOnClickListener(statusClickListener);
        } else {
            statusValueView.setEnabled(false);
            statusLabelView.setEnabled(false);
        }
        // assignee
        assigneeLabelView.setOnClickListener(assigneeClickListener);
        assigneeValueView.setOnClickListener(assigneeClickListener);

        //manager
        if (!"workorder".equals(ticketType)) {
            // The manager block is shown only for work orders.
            findViewById(R.id.managerEditLayout).setVisibility(View.GONE);
        }else{
            managerValueView.setOnClickListener(managerClickListener);
            managerLabelView.setOnClickListener(managerClickListener);
        }

        //customer ... name , company ...

        if ("incident".equals(ticketType)) {
            // For incidents, the customer and contact blocks depend on the REQUESTEDFOR
            // permission. Without it, all their label and value views are disabled. The customer
            // company label opens the company picker, while its value view opens the customer
            // picker.
            if(AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.REQUESTEDFOR)) {

                    customerNameLabelView.setOnClickListener(requestedForClickListener);
                    customerNameValueView.setOnClickListener(requestedForClickListener);
                    customerCompanyLabelView.setOnClickListener(companyClickListener);
                    customerCompanyValueView.setOnClickListener(requestedForClickListener);
                    customerAddressLabelView.setOnClickListener(requestedForClickListener);
                    customerAddressValueView.setOnClickListener(requestedForClickListener);
                    customerPhoneLabelView.setOnClickListener(requestedForClickListener);
                    customerPhoneValueView.setOnClickListener(requestedForClickListener);
                    //contact
                    contactNameLabelView.setOnClickListener(contactClickListener);
                    contactNameValueView.setOnClickListener(contactClickListener);
                    contactCompanyLabelView.setOnClickListener(contactClickListener);
                    contactCompanyValueView.setOnClickListener(contactClickListener);

            } else {
                customerNameLabelView.setEnabled(false);
                customerNameValueView.setEnabled(false);
                customerCompanyLabelView.setEnabled(false);
                customerCompanyValueView.setEnabled(false);
                customerAddressLabelView.setEnabled(false);
                customerAddressValueView.setEnabled(false);
                customerPhoneLabelView.setEnabled(false);
                customerPhoneValueView.setEnabled(false);
                //contact
                contactNameLabelView.setEnabled(false);
                contactNameValueView.setEnabled(false);
                contactCompanyLabelView.setEnabled(false);
                contactCompanyValueView.setEnabled(false);
            }
        }

        else {
            // Every type other than incident gets the same customer and contact listeners without
            // any permission check.
            customerNameLabelView.setOnClickListener(requestedForClickListener);
            customerNameValueView.setOnClickListener(requestedForClickListener);
            customerCompanyLabelView.setOnClickListener(companyClickListener);
            customerCompanyValueView.setOnClickListener(requestedForClickListener);
            customerAddressLabelView.setOnClickListener(requestedForClickListener);
            customerAddressValueView.setOnClickListener(requestedForClickListener);
            customerPhoneLabelView.setOnClickListener(requestedForClickListener);
            customerPhoneValueView.setOnClickListener(requestedForClickListener);
            //contact
            contactNameLabelView.setOnClickListener(contactClickListener);
            contactNameValueView.setOnClickListener(contactClickListener);
            contactCompanyLabelView.setOnClickListener(contactClickListener);
            contactCompanyValueView.setOnClickListener(contactClickListener);
        }

        //scheduled date , actual date
        if("incident".equals(ticketType)) {
            // Incidents hide both the scheduled and actual date sections. Every other type gets
            // populateDates, which also attaches the date listeners.
            findViewById(R.id.scheduledTime).setVisibility(View.GONE);
            findViewById(R.id.scheduledStartDateLayout).setVisibility(View.GONE);
            findViewById(R.id.scheduledEndDateLayout).setVisibility(View.GONE);
            findViewById(R.id.actualTime).setVisibility(View.GONE);
            findViewById(R.id.actualStartDateLayout).setVisibility(View.GONE);
            findViewById(R.id.actualEndDateLayout).setVisibility(View.GONE);

        } else {
            populateDates();
        }

        // The affected-service field and the company picker exist only for incidents and work
        // orders.
        if (!"incident".equals(ticketType) && !"workorder".equals(ticketType)) {
            findViewById(R.id.affectedServicesLayout).setVisibility(View.GONE);
            findViewById(R.id.affectedTextView).setVisibility(View.GONE);
        } else {
            // update the product categorization from the selected service
            affectedServicesField.setOnItemClickListener((parent, view, position, id) -> {

                // Items that are not AssetItemObject are ignored. Exceptions from onAssetSelected
                // or from setting the category are logged, and the selection stays in the field.
                Object details = parent.getItemAtPosition(position);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} onItemClick() affeccted service position={}",LOG_TAG, position);

                try {
                    String relationType = "impactedService";
                    if (details instanceof AssetItemObject) {
                        final AssetItemObject asset = (AssetItemObject) details;
                        this.onAssetSelected(asset, relationType, true);
                        setCategoryFromAsset(asset);
                    }
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(LOG_TAG, e);
                }
            });

            companyLabelView.setOnClickListener(companyClickListener);
            companyValueView.setOnClickListener(companyClickListener);
        }

        // The affected-asset field exists only for incidents. Choosing an asset links it as
        // "causalCI" and copies the asset's operational categorization onto the resolution
        // categorization.
        if ("incident".equals(ticketType)) {
            // update the resolution categorization from the selected asset

            affectedItemField.setOnItemClickListener((parent, view, position, id) -> {

                Object details = parent.getItemAtPosition(position);
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} , onItemClick() affectetd asset position={}",LOG_TAG, position);

                try {
                    String relationType = "causalCI";
                    if (details instanceof AssetItemObject) {
                        final AssetItemObject asset = (AssetItemObject) details;
                        this.onAssetSelected(asset, relationType, true);
                        setResolutionFromAsset(asset);
                    }
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(LOG_TAG, e);
                }
            });

        } else {
            findViewById(R.id.affectedAssetLayout).setVisibility(View.GONE);
        }

        // Summary and description each get their own instance of the same watcher class.
        summaryValueView.addTextChangedListener(new DescriptionTextWatcher(this));

        descriptionValueView.addTextChangedListener(new DescriptionTextWatcher(this));

        // setup the location listeners
        if ("workorder".equals(ticketType)) {
            // Work orders show and wire the location fields. Other types hide all three location
            // views.
            setupLocationListeners();
        } else {
            woLocationView.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            poisLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The title is the create or update label for the ticket type. It is replaced by the display
     * id when TicketHelper reports that id as printable.
     */
    public void updateTitle() {

        String title = isNewTicket() ?
                formatTicketString(R.string.create_ticket_label) :
                formatTicketString(R.string.update_ticket_label);

        if(!TicketHelper.isNotPrintable(ticketItem.getDisplayId())){
            title = ticketItem.getDisplayId();
        }

        getActionBarCompat().setTitle(title);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
    }

    @Override
    public String getTicketId() {
        // Returns null while no ticket is loaded, which also makes isNewTicket report true.
        return ticketItem == null ? null : ticketItem.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are present only when this ticket is opened from another item. Both values
        // feed buildLinkedItemRelation through addRelations.
        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            lastOperationType =  extras.getString("extra created by ticket id");
            ticketTypeValue = (TicketType) extras.getSerializable("extra created by ticket type");
        }

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Chooses between dialog fragments (tablet) and full activities (phone) for the field
        // editors.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Binding starts here. The connection is given loadBulkLocation as its callback, which in
        // turn uses the provider.
        requestManager = new DataServiceConnection(this,() -> loadBulkLocation());
        requestManager.bind();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        // Tints every menu icon with the action bar text color.
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);

        return true;
    }

    @Override
    public void onDestroy() {
        // Requests are unsubscribed only while the connection is bound. Afterwards the provider is
        // no longer reached.
        if(requestManager.isBound()) {
            requestManager.getProvider().unsubscribe(bulkLocationRequest);
            requestManager.getProvider().unsubscribe(fileInfoRequest);
            requestManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // Cancel asks for confirmation first, as Back does. The home arrow finishes at once
            // without asking.
            case R.id.action_cancel:
                showCancelConfirmation();
                return true;
            case R.id.action_save:
                saveTicket();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Pushes Edit into the overflow menu and shows Save according to saveVisible.
        // invalidateOptionsMenu makes this run again.
        MenuItem editItem = menu.findItem(R.id.action_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        MenuItem saveItem = menu.findItem(R.id.action_save);
        saveItem.setVisible(saveVisible);

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both the current and the deleted attachment lists, so a recreated activity keeps
        // pending attachment changes.
        outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS", fileViewAdapter.attachments);
        outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED", fileViewAdapter.deletedAttachments);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so bindViews must already have created fileViewAdapter
        // from onCreate.
        fileViewAdapter.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean isNewTicket() {
        // A ticket counts as new exactly when it has no id yet.
        return getTicketId() == null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // check whether this request has been handled
        if(!SmartItUtils.handlePermissionResult(requestCode, grantResults, EditTicketActivity.this, EditTicketActivity.this)) {
            // The superclass sees the permission result only when SmartItUtils did not handle it.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} onActivityResult() requestCode={} ,resultCode={}", LOG_TAG, requestCode, resultCode);

        // The only activity result acted on is request code 101 with RESULT_OK, which is passed to
        // FilePickerDialog as a Dropbox selection. Other request codes and result codes are
        // ignored here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 101:
                        FilePickerDialog.handleDropboxResult(intent, 0, this);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        SmartItUtils.showDialogReplacing(FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(ticketType)), getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    /**
     * Handles a company chosen in the picker. A bundle without a Company under "extraCompany"
     * changes nothing.
     */
    public void applyCompanyResult(Bundle bundle) {
        Object value = bundle.get("extraCompany");

        if (value instanceof Company) {
            final Company company = (Company) value;
            // check for incident type whether something has been set for categorization or not
            if ((ticketType.equals("incident") || ticketType.equals("workorder")) && !areCategoriesUnset()) {

                // Incidents and work orders with at least one category already set ask first. Only
                // "yes" applies the company, blanks the category tiers and redraws the rows; "no"
                // leaves the ticket as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.update_company)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.edit_company_incwo_confirmation)));
                AlertDialog dialog = builder.setPositiveButton(R.string.yes, (di, which) -> {
                    companyValueView.setText(company.getName());
                    ticketItem.setLocationCompany(company);
                    updatedTicket.setLocationCompany(company);
                    // update the category
                    applyCategorizations();
                    populateCategorizations();

                })
                        .setNegativeButton(R.string.no, null).create();
                dialog.show();
                SmartItUtils.setAlertDialogTitleColor(dialog);

            } else {
                // With nothing set, or for other types, the company is applied at once and the
                // tiers are blanked and redrawn the same way.
                companyValueView.setText(company.getName());
                ticketItem.setLocationCompany(company);
                updatedTicket.setLocationCompany(company);
                applyCategorizations();
                populateCategorizations();
            }
            // selectedCompany takes the new company as soon as the result arrives, whatever answer
            // the dialog later gets.
            selectedCompany = company;
        }
    }

    /**
     * Applies a status edit. The status value and reason go only to updatedTicket; the ticket
     * shows the metadata label for the value. A worknote, resolution and categorizations from the
     * same bundle are applied too.
     */
    public void applyStatusResult(Bundle bundle) {
        final Status status = bundle.getParcelable("extraParams");
        if (status != null) {
            String statusLabel = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), status.getValue());
            statusValueView.setText(statusLabel);

            final String value = status.getValue();
            updatedTicket.setStatus(value);
            updatedTicket.setStatusReason(status.getReason());
        }
        if (bundle.containsKey("extraWorknote")) {
            ticketItem.setWorknote(bundle.getString("extraWorknote"));
            updatedTicket.setWorknote(bundle.getString("extraWorknote"));
        }
        // The resolution is always written. When the bundle has no "resolution" key, getString
        // yields null and the resolution is cleared.
        String resolution = bundle.getString("resolution");
        updatedTicket.setResolutionNote( resolution);
        ticketItem.setResolution(resolution);

        boolean isCategorizationChanged = false;
        Categorization categorization;
        // With no "extraResCategory", the resolution categorization is cleared.
        // "extraProdResCategory" may then set it again through the same setter.
        if ((null != (categorization = bundle.getParcelable("extraResCategory")))) {
            ticketItem.setResolutionCategorization(categorization);
            updatedTicket.setResolutionCategorization(categorization);
            isCategorizationChanged = true;
        } else {
            // otherwise clear the resolution categorization
            ticketItem.setResolutionCategorization(null);
            updatedTicket.setResolutionCategorization(null);
        }
        if ((null != (categorization = bundle.getParcelable("extraProdResCategory")))) {
            ticketItem.setResolutionCategorization(categorization);//Resolution Categorization & Product ResCategorization
            updatedTicket.setResolutionCategorization(categorization);
            isCategorizationChanged = true;
        }
        if ((null != (categorization = bundle.getParcelable("extraOperationCategory")))) {
            ticketItem.setCategorization(categorization);//Operational Categorization
            updatedTicket.setCategorization(categorization);
            isCategorizationChanged = true;
        }
        if ((null != (categorization = bundle.getParcelable("extraProdCategory")))) {
            ticketItem.setCategorization(categorization);//product Categorization
            updatedTicket.setCategorization(categorization);
            isCategorizationChanged = true;
        }
        // The rows are redrawn only if one of the four categorization extras was present.
        if (isCategorizationChanged) {
            populateCategorizations();
        }
    }
    /**
     * Set the product categorization field from the affected service
     * @param serviceItem selected service
     */
     @Override
     public void setCategoryFromAsset(AssetItemObject serviceItem) {
         // A null asset or an asset without categorizations leaves the ticket unchanged. Only the
         // asset's "product" categorization is copied, and the rows are redrawn only when one is
         // found.
         if(serviceItem == null) {
             return;
         }
         ArrayList<Categorization> categorizationList = (ArrayList<Categorization>) serviceItem.getCategorizations();
         if (categorizationList== null||categorizationList.isEmpty()) {
             return;
         }

         final Categorization prodCat = CategorizationUtils.findCategorization(categorizationList,"product");

        if (prodCat != null) {
            ticketItem.setCategorization(prodCat);
            updatedTicket.setCategorization(prodCat);
            populateCategorizations();

        }
    }

    /**
     * Set the resolution categorization field from the affected asset
     * @param assetItem selected asset
     */
    @Override
    public void setResolutionFromAsset(AssetItemObject assetItem) {
        // Same pattern as setCategoryFromAsset, but the asset's "operational" categorization
        // becomes the ticket's resolution categorization.
        if (assetItem == null) {
            return;
        }
        ArrayList<Categorization> categorizationList = (ArrayList<Categorization>) assetItem.getCategorizations();
        if (categorizationList == null || categorizationList.isEmpty()) {
            return;
        }

        final Categorization opCat = CategorizationUtils.findCategorization(categorizationList, "operational");

        if (opCat != null) {
            ticketItem.setResolutionCategorization(opCat);
            updatedTicket.setResolutionCategorization(opCat);
            populateCategorizations();
        }
    }

    @Override
    public String applyPriorityExtras(Bundle bundle) {
        // Copies priority, impact and urgency from the editor's bundle. Returns "priority" only
        // when the priority really changed, and null otherwise.
        String impact = bundle.getString("extraImpact");
        String urgency = bundle.getString("extraUrgency");
        String newPriority = bundle.getString("extraPriority");
        String operationType = null;
        // The comparison ignores case. For example, a ticket with "High" receiving "high" counts
        // as unchanged, so neither the ticket nor the view is updated and the method returns null.
        if (newPriority != null && !newPriority.equalsIgnoreCase(ticketItem.getPriority())) {
            ticketItem.setPriority(newPriority);
            // For incidents the new priority goes only to ticketItem; updatedTicket gets it for
            // every other type. Impact and urgency go to both whenever they are present.
            if (!"incident".equals(ticketType)) {
                updatedTicket.setPriority(newPriority);
            }
            updatePriorityView(newPriority);

            operationType = "priority";
        }
        if (impact != null) {
            ticketItem.setImpact(impact);
            updatedTicket.setImpact(impact);
        }
        if (urgency != null) {
            ticketItem.setUrgency(urgency);
            updatedTicket.setUrgency(urgency);
        }
        return operationType;
    }

    public String formatTicketString(int key) {
        // The label resource is used as a format string, with the ticket type label as its
        // argument.
        String formatString = getResources().getString(key);
        return String.format(formatString, TicketHelper.getTypeLabel(this,ticketType));


    }

    /**
     * Shows the metadata label for the priority and colors it by the raw value, ignoring case.
     * "Critical" and "High" are red, "Medium" yellow, "Low" green, and anything else the default
     * color. For example, "HIGH" is red. A null priority leaves the view unchanged. Any error
     * shown on the view is cleared.
     */
    public void updatePriorityView(String priority) {
        if (priority != null) {
            int colorRes = R.color.mine_shaft;// default color
            Resources res = getResources();
            if (priority.equalsIgnoreCase("Critical") || priority.equalsIgnoreCase("High")) {
                colorRes = R.color.red_regular;
            } else if (priority.equalsIgnoreCase("Medium")) {
                colorRes = R.color.yellow_regular;
            } else if (priority.equalsIgnoreCase("Low")) {
                colorRes = R.color.green_regular;
            }

            String priorityLabel = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getPriorities(), priority);
            priorityValueView.setText(priorityLabel);
            priorityValueView.setTextColor(res.getColor(colorRes));
            priorityValueView.setError(null);
        }

    }

    @Override
    public void confirmServiceTypeChange(Bundle bundle) {
        // Only incidents act on a service type change, and a missing "serviceType" is ignored. If
        // any category is set, the user must confirm, because accepting also blanks the category
        // tiers. With none set, the type is applied without touching the categories.
        final String typeRaw = bundle.getString("serviceType", null);
        if (typeRaw != null && "incident".equalsIgnoreCase(ticketType)) {

            if (!areCategoriesUnset()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.update_type)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.edit_type_incwo_confirmation)));
                AlertDialog dialog = builder.setPositiveButton(R.string.yes, (di, which) -> {
                    applyServiceType(typeRaw);
                    // update the category
                    applyCategorizations();
                    populateCategorizations();
                })
                        .setNegativeButton(R.string.no, null).create();
                dialog.show();
                SmartItUtils.setAlertDialogTitleColor(dialog);
            } else {
                applyServiceType(typeRaw);
            }
        }
    }

    /**
     * Opens the update screen for a custom field; on tablets as a dialog fragment.
     */
    public final void launchFieldUpdate(View view, String tag) {
        // The view's tag Bundle carries the field metadata. The current value is taken from the
        // builder's modified values first, then from its original values. That value is written
        // into the tag bundle itself, and a copy is sent, so the tag keeps the last value shown.
        Bundle viewTag = (Bundle) view.getTag();
        Bundle extras;
        if (viewTag != null) {
            CustomFieldMetadata field = (CustomFieldMetadata) viewTag.getSerializable("custom_field");
            if (field != null) {
                Object currentValue = customViewBuilder.modifiedValues.get(field.getName());
                if (currentValue == null) {
                    currentValue = customViewBuilder.fieldValues.get(field.getName());
                }
                if (currentValue != null) {
                    viewTag.putString("extraCurrentVal", currentValue.toString());
                }
            }
            extras = new Bundle(viewTag);
        } else {
            extras = new Bundle();
        }
        // The operation type is always "group_field", whatever tag is passed. The tag is used only
        // as the dialog fragment tag on tablets.
        extras.putString("extraEditOperationType", "group_field");
        // On tablets, fragmentLaunched is set only when a fragment was actually created. onResult
        // clears it again. On phones the editor opens as an activity with request code 60301.
        if (isTablet) {
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
            if (dialogFragment != null) {
                dialogFragment.setArguments(extras);
                dialogFragment.show(getFragmentManager(), tag);
                fragmentLaunched = true;
            }
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, extras, 60301);
        }
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} ,Launch the fragment ", LOG_TAG);
    }

    public final void applyServiceType(String serviceType) {
        final String serviceTypeValue = MetadataRepository.getLabelOrName(
                MetadataRepository.getTicketMetadataByType(ticketType).getTypes(), serviceType);
        serviceTypeValueView.setText(serviceTypeValue);
        // The label resolved from metadata is only shown; the raw value is stored on the ticket
        // and the update.
        ticketItem.setServiceType(serviceType);
        updatedTicket.setServiceType(serviceType);

    }

    /**
     * @return true if all the general categories are unset
     */
    public Boolean areCategoriesUnset() {
        // Scans the categorization rows and returns false at the first value that is not the "none
        // set" label. An empty container counts as all unset and returns true. For incidents the
        // resolution rows are scanned as well, since they share the container.
        Boolean areAllCategoriesUnset = true;
        TextView textView;
        for (int i = 0; i < categorizationTierLayout.getChildCount(); i++) {
            View linearLayout = categorizationTierLayout.getChildAt(i);
            textView = (TextView) linearLayout.findViewById(R.id.valueTextView);
            if (!textView.getText().equals(getResources().getString(R.string.label_none_set))) {
                areAllCategoriesUnset = false;
                break;
            }
        }
        return  areAllCategoriesUnset;
    }

    /**
     * adds category rows for ticket
     */
    public final void addCategoryRows(final LayoutInflater inflater, final List<Categorization> categorizations, final List<CategoryMetaData> cats, final String asterisk) {
        // Adds one clickable row per general category and caches its metadata for later use by the
        // editors.
        for (final CategoryMetaData category : cats) {
            // update the metadataRepository
            String key = ticketType + "_" + category.getName();
            // The cache key joins type and name, for example "incident_operational".
            // joinTierValuesByKey below uses the same key.
            MetadataRepository.categoryCache.put(key, category);

            String values = null;
            if (categorizations != null) {
                for (Categorization item : categorizations)
                    if (item.getName().equals(category.getName())) {
                        // add tiers if they are valid
                        LinkedHashMap<String, String> tierMap = item.getTiers();
                        // Only the first categorization with a matching name is used. A missing or
                        // empty tier map leaves the row showing the "none set" label.
                        if (tierMap != null && tierMap.size() > 0) {
                            // format
                            values = MetadataRepository.joinTierValuesByKey(key, tierMap);
                        }
                        break;
                    }
            }

            LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
            String categoryLabel = category.getLabel();
            // On phones, the operational and product rows use shorter string resources instead of
            // the metadata label.
            if (!isTablet) {
                if ("operational".equals(category.getName())) {
                    categoryLabel = getResources().getString(R.string.label_operational);
                } else if ("product".equals(category.getName())) {
                    categoryLabel = getResources().getString(R.string.label_product);
                }
            }
            // The asterisk is appended when ViewStyler reports that the ticket has the matching
            // operational or product categorization. The label is rendered with Html.fromHtml, so
            // markup in it is interpreted.
            if ((("operational".equals(category.getName()) && ViewStyler.hasOperationalCategorization(ticketType, ticketItem))
                    || ("product".equals(category.getName()) && ViewStyler.hasProductCategorization(ticketType, ticketItem)))) {
                categoryLabel = UiHelpers.concatStrings(categoryLabel, asterisk);
            }
            ((TextView) rowLayout.findViewById(R.id.labelTextView)).setText(Html.fromHtml(categoryLabel));
            TextView categoryValueTextView = (TextView) rowLayout.findViewById(R.id.valueTextView);
            if (!TextUtils.isEmpty(values)) {
                categoryValueTextView.setText(values);
            } else {
                categoryValueTextView.setText(R.string.label_none_set);
            }

            // attach listeners and add to view
            rowLayout.findViewById(R.id.labelTextView).setOnClickListener(v -> {
                // Nothing opens while an editor fragment is showing or while the ticket has no
                // customer.
                if (fragmentLaunched || ticketItem.getCustomer() == null) return;
                Bundle extras = new Bundle();
                extras.putString("extraId", ticketId);
                extras.putString("extraType", ticketType);
                IntentDataHelper.put(extras, ticketItem, "extraParams");
                extras.putBoolean("extraIsNewTicket", isNewTicket());
                extras.putBoolean("resCategorization", false);
                extras.putSerializable("custom_attributes", (Serializable) customViewBuilder.modifiedValues);

                // check if the changeCompany checkbox has been checked, if yes, use updatedTicket location company
                if (changeCompanyCheckBox.isChecked() && updatedTicket.getLocationCompany() != null) {
                    extras.putSerializable("extraCompany", updatedTicket.getLocationCompany());
                } else if (ticketItem.getCustomer() != null && ticketItem.getCustomer().getCompany() != null &&
                        ticketItem.getCustomer().getCompany().getName() == null &&
                        companyName != null) {
                    // When the customer's company has no name, a Company built from companyName is
                    // sent instead.
                    extras.putSerializable("extraCompany", new Company(companyName));
                }
                extras.putString("extraOperation", category.getName());
                extras.putString("extraEditOperationType", "category");
                extras.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);

                if (ticketItem.getCustomer() != null && ticketItem.getCustomer().getCompany() != null &&
                        ticketItem.getCustomer().getCompany().getName() == null &&
                        companyName != null) {
                    extras.putSerializable("extraCompany", new Company(companyName));
                }

                // Tablets show the editor as a "categoryUpdate" dialog fragment. Phones start
                // TicketUpdateBaseActivity with request code 60301.
                if (isTablet) {
                    DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
                    if (dialogFragment != null) {
                        dialogFragment.setArguments(extras);
                        dialogFragment.show(getFragmentManager(), "categoryUpdate");
                        fragmentLaunched = true;
                    }
                } else {
                    UiHelpers.startActivityWithExtras(EditTicketActivity.this, TicketUpdateBaseActivity.class, extras, 60301);
                }

            });
            // The value view opens the same editor as the label. The customer's company is read
            // once, before the extras are built.
            categoryValueTextView.setOnClickListener(v -> {
                if (fragmentLaunched || ticketItem.getCustomer() == null) return;
                Company company = ticketItem.getCustomer().getCompany();
                Bundle extras = new Bundle();
                extras.putString("extraId", ticketId);
                extras.putString("extraType", ticketType);
                IntentDataHelper.put(extras, ticketItem, "extraParams");
                extras.putBoolean("extraIsNewTicket", isNewTicket());
                extras.putBoolean("resCategorization", false);
                extras.putSerializable("custom_attributes",(Serializable) customViewBuilder.modifiedValues);

                // check if the changeCompany checkbox has been checked, if yes, use updatedTicket location company
                if (changeCompanyCheckBox.isChecked() && updatedTicket.getLocationCompany() != null) {
                    extras.putSerializable("extraCompany", updatedTicket.getLocationCompany());
                } else if (company != null && company.getName() == null && companyName != null) {
                    extras.putSerializable("extraCompany",new Company(companyName));
                }

                extras.putString("extraOperation", category.getName());
                extras.putString("extraEditOperationType", "category");
                extras.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);

                if (company != null && company.getName() == null && companyName != null) {
                    extras.putSerializable("extraCompany",new Company(companyName));
                }
                if (isTablet) {
                    DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
                    if (dialogFragment != null) {
                        dialogFragment.setArguments(extras);
                        dialogFragment.show(getFragmentManager(), "categoryUpdate");
                        fragmentLaunched = true;
                    }
                } else {
                    UiHelpers.startActivityWithExtras(EditTicketActivity.this, TicketUpdateBaseActivity.class, extras, 60301);
                }
            });

            categorizationTierLayout.addView(rowLayout);
        }
    }

    /**
     * add resolution rows for the ticket
     */
    public final void addResolutionRows(final LayoutInflater inflater, final String asterisk, final String ticketStatus) {

        // Adds the resolution rows, which populateCategorizations requests only for incidents. A
        // type without resolution metadata adds none.
        final List<Categorization> resCategorizations = ticketItem.getResCategorizations();
        final List<CategoryMetaData> resCategories = MetadataRepository.getTicketMetadataByType(ticketType).getResCategories();

        if (resCategories == null) return;
        for (CategoryMetaData resolution : resCategories) {

            // A row is shown when the status is null, resolved or closed. Rows named
            // "resolutionProduct" or "resolution" are shown for any status. For example, an
            // in-progress ticket shows only those two.
            if (ticketStatus == null || TextUtils.equals(ticketStatus, TicketStatus.RESOLVED.getRaw())
                    || TextUtils.equals(ticketStatus, TicketStatus.CLOSED.getRaw()) ||
                    resolution.getName().equals("resolutionProduct") || resolution.getName().equals("resolution")) {

                // update the metadataRepository
                String key = ticketType + "_" + resolution.getName();
                // Uses the same "type_name" cache key scheme as addCategoryRows.
                MetadataRepository.categoryCache.put(key, resolution);

                String values = null;

                if (resCategorizations != null) {
                    for (final Categorization element : resCategorizations) {
                        if (element.getName().equals(resolution.getName())) {
                            // add tiers if they are valid
                            LinkedHashMap<String, String> tierMap = element.getTiers();
                            if (tierMap != null && tierMap.size() > 0) {
                                // format
                                values = MetadataRepository.joinTierValuesByKey(key, tierMap);
                            }
                            break;
                        }
                    }
                }
                LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                String resLabel = resolution.getLabel();
                if (!isTablet) {
                    if ("resolutionProduct".equals(resolution.getName())) {
                        resLabel = getResources().getString(R.string.label_resolution_product);
                    } else if ("resolution".equals(resolution.getName())) {
                        resLabel = getResources().getString(R.string.resolution);
                    }
                }

                if (("resolutionProduct".equals(resolution.getName()) && ViewStyler.hasProductCategorization(ticketType, ticketItem)) ||
                        ("resolution".equals(resolution.getName()) && ViewStyler.hasOperationalCategorization(ticketType, ticketItem))) {
                    resLabel = UiHelpers.concatStrings(resLabel, asterisk);
                }

                TextView labelText = (TextView) rowLayout.findViewById(R.id.labelTextView);
                labelText.setText(Html.fromHtml(resLabel));
                TextView resValueTextView = (TextView) rowLayout.findViewById(R.id.valueTextView);
                if (!TextUtils.isEmpty(values)) {
                    resValueTextView.setText(values);
                } else {
                    resValueTextView.setText(R.string.label_none_set);
                }
                // Label and value open the same picker for this resolution category.
                labelText.setOnClickListener(v -> showResolutionCategoryPicker(resolution));

                resValueTextView.setOnClickListener(v -> showResolutionCategoryPicker(resolution));
                categorizationTierLayout.addView(rowLayout);
            }
        }
    }

    /**
     * Opens the editor in resolution mode ("resCategorization" true). It is skipped while a
     * fragment is open or when there is no customer.
     */
    public final void showResolutionCategoryPicker(CategoryMetaData resolution) {
        if (fragmentLaunched || ticketItem.getCustomer() == null) return;
        Bundle extras = new Bundle();
        extras.putString("extraId", ticketId);
        extras.putString("extraType", ticketType);
        IntentDataHelper.put(extras, ticketItem, "extraParams");
        extras.putBoolean("extraIsNewTicket", isNewTicket());
        extras.putBoolean("resCategorization", true);
        extras.putSerializable("custom_attributes", (Serializable)customViewBuilder.modifiedValues);

        // check if the changeCompany checkbox has been checked, if yes, use updatedTicket location company
        if (changeCompanyCheckBox.isChecked()) {
            // Unlike the general rows, this sends the update's location company whenever the box
            // is checked, even if that company is null.
            extras.putSerializable("extraCompany", updatedTicket.getLocationCompany());
        }

        extras.putString("extraOperation", resolution.getName());
        extras.putString("extraEditOperationType", "category");
        extras.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);

        if (isTablet) {
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
            if (dialogFragment != null) {
                dialogFragment.setArguments(extras);
                dialogFragment.show(getFragmentManager(), "categoryUpdate");
                fragmentLaunched = true;
            }
        } else {
            UiHelpers.startActivityWithExtras(EditTicketActivity.this, TicketUpdateBaseActivity.class, extras, 60301);
        }
    }


    /**
     * The date and time picker always opens as a dialog fragment, on phones as well, under
     * DateTimePickerFragment.TAG.
     */
    public void showDatePicker(final Calendar current, final DateUtil.DateType type) {
        Bundle extras = new Bundle();
        extras.putString("extraEditOperationType", "getTime");
        extras.putSerializable("extra_calendar", current);
        extras.putSerializable("extra_date_picker_id", type);

        DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(extras);
        if (dialogFragment != null) {
            dialogFragment.setArguments(extras);
            dialogFragment.show(getFragmentManager(), DateTimePickerFragment.TAG);
            fragmentLaunched = true;
        }
    }

    public void clearFieldError(TextView textField) {
        // Removes the error and puts the calendar icon back at the end of the field.
        textField.setError(null, null);
        textField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
    }

    public void applyPickedDate(final Calendar newDate, final boolean cleared, final DateUtil.DateType type) {
        // ordinals 0-3: ticket scheduled/actual dates, 5: custom field date, 6: dynamic field date
        switch (type.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                // DateUtil.applyDateChange updates both the ticket and the update, the range and
                // its view. Its return value decides whether Save stays visible.
                saveVisible = DateUtil.applyDateChange(type, newDate, cleared, ticketItem, updatedTicket, scheduledDateRange,
                        actualDateRange, scheduledStartValueView, scheduledEndValueView, actualStartValueView, actualEndValueView,
                        isNewTicket());
                // This rebuilds the menu so that onPrepareOptionsMenu shows or hides Save from the
                // new saveVisible value.
                invalidateOptionsMenu();
                break;
            case 5:
                if (customViewBuilder != null) {
                    customViewBuilder.onDateSet(newDate, cleared);
                }
                break;
            case 6:
                if(dynamicFieldBuilder!=null) {
                    dynamicFieldBuilder.onDateSet(newDate, cleared);
                }
                break;
            // Ordinal 4 and any others are ignored.
            default:
        }
    }

    @Override
    public void onResult(String operation, Bundle params) {
        // Receiving any result marks the editor as closed, so the rows can open one again. This
        // happens even when params is null.
        fragmentLaunched = false;

        if (params == null) {
            return;
        }
        switch (operation) {
            case "priority":
                applyPriorityExtras(params);
                break;
            case "status":
                applyStatusResult(params);
                break;

            case "category": {

                // A category result replaces both the general and the resolution categorization
                // with the same object, flagged by isFromCognitive, and then redraws the rows. A
                // null category changes nothing.
                Categorization category = (Categorization) params.getParcelable("extraParams");
                final boolean isFromCognitive = params.getBoolean("isFromCognitive");
                if (category != null) {

                    category.setCognitiveFlag(isFromCognitive);
                    ticketItem.setCategorization(category);
                    updatedTicket.setCategorization(category);


                    ticketItem.setResolutionCategorization(category);//resolution categorization
                    updatedTicket.setResolutionCategorization(category);//resolution categorization

                    // update the screen
                    populateCategorizations();
                }
                break;
            }
            case "getTime": {
                final boolean cleared = params.getBoolean("extra_date_time_cleared");

                final Calendar newDate = (Calendar) params.getSerializable("extraParams");
                final DateUtil.DateType type = (DateUtil.DateType) params.getSerializable("extra_date_picker_id");
                // A result with no date that was not cleared is ignored. A cleared result passes a
                // null date together with cleared set to true.
                if (newDate != null || cleared) {
                    applyPickedDate(newDate, cleared, type);
                }

                break;
            }
            case "assignee": {

                // Auto-assign shows the auto-assign label, sets the flag and removes the assignee
                // from the displayed ticket.
                if (params.getBoolean("extraIsAutoAssign")) {
                    assigneeValueView.setText(R.string.auto_assign);
                    updatedTicket.setAutoAssign(true);
                    ticketItem.setAssignee(null);

                } else {
                    updatedTicket.setAutoAssign(false);

                    // The group fields in the update come from the chosen support group, including
                    // its company's name.
                    final SupportGroup supportGroup = (SupportGroup) IntentDataHelper.get(params, "extraSupportGroup");
                    if (supportGroup != null) {
                        updatedTicket.setGroup(supportGroup.getName());
                        updatedTicket.setGroupId(supportGroup.getId());
                        updatedTicket.setCompany(supportGroup.getCompany().getName());
                        updatedTicket.setOrganization(supportGroup.getOrganization());
                        ticketItem.setSupportGroup(supportGroup);
                    }
                    final Person person = (Person) IntentDataHelper.get(params, "extraParams");
                    if (person != null) {
                        assigneeValueView.setText(person.getFullName());
                        ticketItem.setAssignee(person);
                        updatedTicket.setLoginId(person.getLoginId());
                        updatedTicket.setFullName(person.getFullName());
                    } else {
                        // Without a person, the group name is shown when a group was chosen, and
                        // the assignee is cleared in both the ticket and the update.
                        if (supportGroup != null)
                            assigneeValueView.setText(supportGroup.getName());
                        ticketItem.setAssignee(null);
                        updatedTicket.setLoginId(null);
                        updatedTicket.setFullName(null);
                    }
                }

                break;
            }
            case "manager": {
                // Mirrors the assignee case for the manager. With no person and no group, the
                // manager text is emptied.
                if (params.getBoolean("extraIsAutoAssign")) {
                    managerValueView.setText(R.string.auto_assign);
                    updatedTicket.setAutoAssignManager(true);
                } else {
                    updatedTicket.setAutoAssignManager(false);

                    final SupportGroup supportGroup = (SupportGroup) IntentDataHelper.get(params, "extraSupportGroup");
                    if (supportGroup != null) {
                        updatedTicket.setManagerGroup(supportGroup.getName());
                        updatedTicket.setManagerGroupId(supportGroup.getId());
                        updatedTicket.setManagerCompany(supportGroup.getCompany().getName());
                        updatedTicket.setManagerOrganization(supportGroup.getOrganization());
                        ticketItem.setManagerGroup(supportGroup);
                    }

                    final Person person = (Person) IntentDataHelper.get(params, "extraParams");
                    if (person != null) {
                        managerValueView.setText(person.getFullName());
                        ticketItem.setManager(person);
                        updatedTicket.setManagerLoginId(person.getLoginId());
                        updatedTicket.setManagerFullName(person.getFullName());
                        // A person's own company, when present, overrides the manager company
                        // taken from the group above.
                        if (person.getCompany() != null) {
                            updatedTicket.setManagerCompany(person.getCompany().getName());
                        }
                        updatedTicket.setManagerOrganization(person.getOrganization());
                    } else {
                        if (supportGroup != null)
                            managerValueView.setText(supportGroup.getName());
                        else
                            managerValueView.setText("");

                        ticketItem.setManager(null);
                        updatedTicket.setManagerLoginId(null);
                        updatedTicket.setManagerFullName(null);
                    }
                }
                break;
            }
            case "customer": {

                // A customer whose first name is null is still set on ticketItem, but the update
                // receives an EmptyObjectModel. updatePerson then empties the customer views,
                // since it treats a missing first name as no person.
                final Person customer = (Person) params.getSerializable("extraParams");

                if (customer != null) {
                    ticketItem.setCustomer(customer);
                    if (customer.getFirstName() != null) {
                        updatedTicket.setCustomer(customer);
                    } else {
                        updatedTicket.setCustomer(new EmptyObjectModel());
                    }

                    updatePerson(customer, "customer");
                }
                break;
            }

            case "contact": {

                // Same handling as the customer, for the contact.
                final Person contact = (Person) params.getSerializable("extraParams");
                if (contact != null) {
                    ticketItem.setContact(contact);
                    if (contact.getFirstName() != null) {
                        updatedTicket.setContact(contact);
                    } else {
                        updatedTicket.setContact(new EmptyObjectModel());
                    }
                    updatePerson(contact, "contact");
                }
                break;
            }

            case "group_field":
                // Custom field results are applied by ViewStyler through the custom view builder.
                ViewStyler.handleCustomFieldResult (this,params,customViewBuilder);
                break;
            case "categoryCompany":
                applyCompanyResult(params);
                break;
            case "changeServiceType":
                confirmServiceTypeChange(params);
                break;
            default:
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} ,nothing to do for operationType={} ", LOG_TAG, operation);
                break;
        }
    }

    @Override
    public HashSet<String> updatePerson(final Person person, final String type){

        // Shows a person in the customer or contact block. A null person or a null first name
        // empties that block instead. Null last names and companies show as empty text.
        String personName = "";
        String lastName = "";
        String personCompanyName = "";
        if(person != null && person.getFirstName()!=null) {

            if (person.getFirstName() != null) {
                personName = person.getFirstName();
            }
            if (person.getLastName() != null) {
                lastName = person.getLastName();
            }
            if (person.getCompany() != null) {
                personCompanyName = person.getCompany().getName();
            }
            Site site = person.getSite();
            String address = null;
            if (site != null) {
                address = site.getName();
            }

            //customer
            if (type.equals("customer")) {
                customerNameValueView.setText(getString(R.string.formatted_name, personName, lastName));
                customerCompanyValueView.setText(personCompanyName);
                // A person without a site leaves the earlier address text in place, rather than
                // clearing it.
                if (address != null) {
                    customerAddressValueView.setText(address);
                }
                customerPhoneValueView.setText(person.getPhone());
            }
            //contact
            else if (type.equals("contact")) {
                contactNameValueView.setText(getString(R.string.formatted_name, personName, lastName));
                contactCompanyValueView.setText(personCompanyName);
                contactPhoneValueView.setText(person.getPhone());
            }
        }else{
            //customer
            if (type.equals("customer")) {
                customerNameValueView.setText("");
                customerCompanyValueView.setText("");
                customerAddressValueView.setText("");
                customerPhoneValueView.setText("");
            }
            //contact
            else{
                // Any type other than "customer" clears the contact block.
                contactNameValueView.setText("");
                contactCompanyValueView.setText("");
                contactPhoneValueView.setText("");
            }

        }

        // Always returns a new empty set.
        return new HashSet<String>();
    }

    /**
     * Sends one bulk request linking every asset in assetItems to the ticket as RELATED_TO
     * "linkeditem" relations, keyed by reconciliation id. The second argument is stored as the
     * relation details. Nothing is sent when assetItems is null.
     */
    public void bulkUpdateAssetRelations(final String ticketId, final String ticketNumber) {
        if(assetItems != null ){
            final ArrayList<Relation> relations = new ArrayList<>();
            for (AssetItemObject asset : assetItems){

                final Relation relation = new Relation();
                relation.setId(asset.getReconciliationId());
                relation.setType(TicketType.ASSET);
                relation.setTag("linkeditem");
                relation.setRelationshipType(RelationshipType.RELATED_TO);
                relation.setParentId(ticketId);
                relation.setDetails(new Relation.Details(ticketNumber));
                relations.add(relation);
            }
            final TicketType type = TicketType.fromRaw(getTicketType());
            // The ticket type is derived from the current type string through TicketType.fromRaw.
            final BulkupdateRelationsRequest request = new BulkupdateRelationsRequest(new Id[]{new Id(ticketId, type)},relations.toArray(new Relation[0]));
            requestManager.getProvider().bulkupdateRelations(request,new StatusResponsesListener(this));
        }

    }

    @Override
    public void onUriOpened(final Uri sourceUri, final int imageType) {

        // check the number of attachments
        if(getFileInfoList().size() < ViewStyler.getTierLimit(ticketType)) {
            // A file is added only while the count is below the limit for this ticket type. Beyond
            // that, the URI is dropped without notice.
            fileViewAdapter.addLocalAttachment(sourceUri);
            final Handler scrollHandler = new Handler();
            // After 500 ms the view scrolls to the bottom of the add-attachment view, so the new
            // attachment comes into view.
            scrollHandler.postDelayed(() -> scrollContainer.scrollTo(0, createAttachmentView.getBottom()), 500);

        }
    }

    @Override
    public void onConfirm() {
        // The confirm choice starts the Dropbox chooser. Its result comes back through
        // onActivityResult with request code 101.
        FilePickerDialog.startDropboxChooser(this);
    }

    @Override
    public void onCancel() {
        // The cancel choice starts video capture.
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onRefresh() {
        // The refresh choice starts image capture.
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    public void checkMaxLength(TextView view,int max) {
        if(view == null) {
            return;
        }
        // Reaching the limit counts as too long. For example, with max 100, a text of 100
        // characters shows the error and one of 99 clears it. A null view is ignored.
        if (view.getText().length() >= max) {
            view.setError(getResources().getString(R.string.field_max_length_reached));
        } else {
            view.setError(null);
        }
    }
    public void showCancelConfirmation() {
        // Shows the discard dialog. onConfirmed finishes the activity when the user chooses to
        // discard.
        ConfirmationDialog.createForActivity(this, 0, R.string.confirm_cancel_changes, R.string.discard, android.R.string.cancel).showDialog();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks first.
        showCancelConfirmation();
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int confirmId, Parcelable requestData) {
        // The dialog is dismissed either way. Only the positive button finishes the activity.
        dialog.dismiss();
        if (confirmId == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }
    /**
     * Starts the relation requests for parent and child tickets, outages and assets, then opens
     * the detail screen with "extraMessage" set. It finishes this activity after 1000 ms. The
     * requests are asynchronous, so they may still be running when the activity finishes.
     */
    public void openTicketDetail(String ticketId,String ticketType){
        addRelations(ticketId);
        updateOutageRelations(ticketId);
        bulkUpdateAssetRelations(ticketId,ticketType);
        startActivity(new Intent(MyITSMApplication.instance, TicketDetailActivity.class)
                .putExtra("extraId", ticketId).putExtra("extraType", this.ticketType)
                .putExtra("extraMessage", true)
        );
        final Handler delayed = new Handler();
        delayed.postDelayed(this::finish,1000);
    }

    /**
     * Each section item is tagged "outage", marked RELATED_TO, and sent as its own addRelation
     * request.
     */
    public void updateOutageRelations(String ticketId){
        if(sectionItems != null){
            for (SectionItem s : sectionItems){
                s.setTag("outage");
                s.setRelationshipType(RelationshipType.RELATED_TO);
                Relation re = s.asRelation();
                requestManager.getProvider().addRelation(re, ticketId, TicketType.fromRaw(this.ticketType)).executeAsync(statusInfoListener);
            }
        }
    }
    /**
     * Collects the parent and child tickets and, when both intent values are set, the link to the
     * source item. They are sent as one request, even when the list is empty.
     */
    public void addRelations(String ticketId){
        final ArrayList<Relation> relations = new ArrayList<>();
        if(parentTickets != null) {
            for (Ticket t : parentTickets) {
                relations.add(t.asRelation(RelationshipType.RELATED_TO));
            }
        }
        if(childTickets != null) {
            for (Ticket t : childTickets){
                relations.add(t.asRelation(RelationshipType.RELATED_TO));
            }
        }
        if(this.ticketTypeValue != null && lastOperationType != null){
            relations.add(buildLinkedItemRelation());
        }
        requestManager.getProvider().addRelations(relations, ticketId, TicketType.fromRaw(this.ticketType)).executeAsync(statusInfoListener);
    }
}
