/*
 * Edits or creates a problem or known-error ticket on an Android screen, keeping two objects in
 * step: ticket, the full local copy shown in the views, and updatedTicket, the change set sent
 * when an existing ticket is updated. onCreate restores both from the intent or saved state, binds
 * views, wires listeners, fills fields and binds TicketActions. Once the service is bound,
 * onServiceBound loads a draft for new tickets or related known errors for existing problems. Each
 * edit dialog or sub-screen reports back through onResult, which writes its value into both
 * objects. saveTicket validates, copies text fields, then creates or updates the ticket, and
 * finishWithTicket sends any added or removed impacted areas before returning.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.text.UiHelpers;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.ChangeLocationFragment;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.RootCauseUpdateFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.DateUtil;

import app.ticket.callbacks.ImpactedAreasAddListener;
import app.ticket.callbacks.ImpactedAreasRemoveListener;
import app.ticket.callbacks.InvestigationDriverSelectListener;
import app.ticket.callbacks.ProblemRelationsListener;
import app.ticket.callbacks.ProblemStatusClickListener;
import app.ticket.callbacks.DescriptionTextWatcher;
import app.ticket.callbacks.TargetDateClickListener;
import app.ticket.callbacks.TicketLoadListener;
import app.ticket.callbacks.ViewAccessSelectListener;
import app.adapters.SpinnerMetadataAdapter;
import app.callbacks.BundleCallback;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.TicketActions;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EditProblemActivity extends EditTicketActivity implements BundleCallback, DataServiceConnection.BindingCallback {

    /**
     * Read from "extraIsKnownErrorDraft" in restoreState. When true, saving creates a ticket
     * instead of updating one, buildLinkedItemRelation uses INITIATED_BY, and onServiceBound skips
     * loading relations.
     */
    public boolean isKnownErrorDraft;
    public TextView rootCauseView;
    public TextView rootCauseLabelView;
    public TextView workaroundView;
    public TextView resolutionView;
    public Spinner investigationDriverSpinner;
    public Spinner viewAccessSpinner;
    public TextView targetDateView;
    public TextView targetDateLabelView;
    public TextView coordinatorValueView;
    public TextView coordinatorLabelView;
    public TextView locationValueView;
    public TextView locationLabelView;
    public TextView addLocationView;
    public ViewGroup impactedLocationPanel;
    public LinearLayout investigationDriverLayout;
    public LinearLayout viewAccessLayout;
    public LinearLayout impactedLocationLayout;
    public TextView impactedAreasView;

    /**
     * The four arrays below are parallel and are passed together to markRequiredFields, so index i
     * of each describes one field: label text, label view, required-message text and value view.
     * All must keep the same length and order. LABEL_VIEW_IDS holds 0 where no label view id is
     * given (summary, description, workaround, resolution).
     */
    public static final int[] LABEL_STRING_IDS = {R.string.summary,
            R.string.description, R.string.label_service, R.string.asset,
            R.string.target_date, R.string.label_root_cause,
            R.string.label_workaround, R.string.label_resolution
    };

    public static final int[] LABEL_VIEW_IDS = {0, 0,
            R.id.affectedServicesLabelTextView, R.id.affectedAssetLabelTextView,
            R.id.targetDateLabelTextView, R.id.rootCauseLabelTextView, 0, 0
    };


    public static int[] REQUIRED_STRING_IDS = {R.string.req_summary,
            R.string.req_desc, R.string.req_impacted_service,
            R.string.req_causal_ci, R.string.req_target_date,
            R.string.req_root_cause, R.string.req_workaround,
            R.string.req_resolution
    };

    public static int[] VALUE_VIEW_IDS = {R.id.summaryTextView, R.id.descValueTextView,
            R.id.affectedServicesAutoCompleteTextView, R.id.affectedAssetAutoCompleteTextView,
            R.id.targetDateValueTextView, R.id.rootCauseValueTextView,
            R.id.workaroundValueTextView, R.id.resolutionValueTextView
    };

    /**
     * Tag passed to every info and error log call in this class.
     */
    public static final String CLASS_TAG = EditProblemActivity.class.getCanonicalName();

    /**
     * Views marked required by ViewStyler.markRequiredFields. The list is rebuilt in
     * populateTicketFields and again at the end of onCreate, and validateFields checks it for
     * empty entries.
     */
    public List<View> accessControlledViews;
    /**
     * Impacted areas added in this session and not yet saved. Rows in impactedLocationPanel are
     * numbered with existingImpactedAreas first and these after them. finishWithTicket sends this
     * list, and removedImpactedAreas, once the ticket itself is saved.
     */
    public List<ChangeImpactedArea> addedImpactedAreas;
    public List<ChangeImpactedArea> existingImpactedAreas;
    public List<ChangeImpactedArea> removedImpactedAreas;
    /**
     * Handles for outstanding provider requests. onDestroy unsubscribes all three, and
     * onServiceBound unsubscribes relationsProgress before replacing it, so only one relations
     * listener is active at a time.
     */
    public InProgress<RelationsResponse[]> relationsProgress;
    public InProgress<SimpleTicketItemResponse[]> draftProgress;
    public InProgress<StatusInfoResponse> impactedAreaProgress;
    /**
     * Calendar behind the target-date text. It is seeded from the ticket's millisecond value in
     * setupFieldListeners and replaced by the picker in applyPickedDate.
     */
    public Calendar targetDate;
    /**
     * Controls the known-error prompt after an update. When true the user is asked before
     * createRelationOnSave is set. When false the flag is set without asking.
     */
    public boolean showKnownErrorDialog;
    /**
     * Status reason as loaded in populateTicketFields. The update callback compares it with the
     * reason now on ticket, so the known-error path runs only when the reason changed in this
     * session. It starts as "" so that equals call has a non-null receiver.
     */
    public String statusReason;
    /**
     * When true, finishWithTicket adds "extraCreateRelation" to the intent it returns or starts.
     */
    public boolean createRelationOnSave;
    /**
     * Built and bound in onCreate and unbound in onDestroy if still bound. Its provider issues the
     * draft, relations and impacted-area requests.
     */
    public TicketActions ticketService;


    /**
     * The lists start empty so refreshImpactedAreas, the delete handlers and finishWithTicket can
     * run before any data has loaded.
     */
    public EditProblemActivity() {
        addedImpactedAreas = new ArrayList<>();
        existingImpactedAreas = new ArrayList<>();
        removedImpactedAreas = new ArrayList<>();
        accessControlledViews = new ArrayList<>();
        statusReason = "";
        showKnownErrorDialog = false;
        createRelationOnSave = false;
    }


    /**
     * The tablet shows a dialog fragment and the phone starts an activity. fragmentLaunched blocks
     * a second open until onResult clears it.
     */
    public View.OnClickListener priorityClickListener = v -> {
        if (fragmentLaunched) {
            return;
        }
        // "priority" has no branch in this class's onResult, so a result for this operation falls
        // through to super.onResult.
        Bundle ticketParams = new Bundle();
        ticketParams.putString("extraId", ticketId);
        ticketParams.putString("extraType", ticketType);
        ticketParams.putBoolean("extraIsNewTicket", isNewTicket());
        ticketParams.putString("extraEditOperationType", "priority");

        // Impact, urgency, company and priority are added only when a ticket exists. For a loaded
        // ticket the missing values are already defaulted by populateTicketFields.
        if (ticket != null) {
            ticketParams.putString("extraImpact", ticket.getImpact());
            ticketParams.putString("extraUrgency", ticket.getUrgency());
            ticketParams.putString("extraCustomerCompany", ticket.getCompany() != null && ticket.getCompany() != null ? ticket.getCompany().getName() : null);
            ticketParams.putString("extraPriority", ticket.getPriority());
        }

        // fragmentLaunched is set only on the tablet path. The phone path starts
        // TicketUpdateBaseActivity with request code 60301 and leaves the flag as it is.
        if (isTablet) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(ticketParams);
            dialog.setArguments(ticketParams);
            dialog.show(getFragmentManager(), "priorityUpdate");
            fragmentLaunched = true;
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, ticketParams, 60301);
        }

    };

    /**
     * Fills every view from ticket. Missing priority, impact and urgency default to the last
     * metadata entry, a status with no value defaults to the first entry, and a problem's missing
     * investigation driver defaults to the first entry. Each default is written to both ticket and
     * updatedTicket, so it is sent on save. Any exception is logged and stops the rest of the
     * fill, including the empty-list case where get(size() - 1) becomes get(-1).
     */
    public void populateTicketFields() {
        try {

            String hintText = formatTicketString(R.string.ticket_hint_type_title);

            summaryValueView.setHint(hintText);

            hintText = formatTicketString(R.string.ticket_hint_type_desc);
            descriptionValueView.setHint(hintText);

            TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(ticketType);
            if (ticket.getPriority() == null) {
                List<TicketMetadataItem> priorities = metadata.getPriorities();
                // The default is the last list entry. With four priorities, index 3 is chosen.
                String defaultPrioName = priorities.get(priorities.size() - 1).getName();
                ticket.setPriority(defaultPrioName);
                updatedTicket.setPriority(defaultPrioName);
            }
            updatePriorityView(ticket.getPriority());

            if (ticket.getImpact() == null) {
                List<TicketMetadataItem> impacts = metadata.getImpacts();
                String defaultImpactName = impacts.get(impacts.size() - 1).getName();
                ticket.setImpact(defaultImpactName);
                updatedTicket.setImpact(defaultImpactName);
            }

            if (ticket.getUrgency() == null) {
                List<TicketMetadataItem> urgencies = metadata.getUrgencies();
                String defaultUrgencyName = urgencies.get(urgencies.size() - 1).getName();
                ticket.setUrgency(defaultUrgencyName);
                updatedTicket.setUrgency(defaultUrgencyName);
            }

            updatePriorityView(ticket.getPriority());

            summaryValueView.setText(ticket.getSummary());
            descriptionValueView.setText(ticket.getDesc());
            rootCauseView.setText(ticket.getRootCause());
            workaroundView.setText(ticket.getWorkaround());
            resolutionView.setText(ticket.getResolution());

            hintText = formatTicketString(R.string.ticket_hint_type_workaround);
            workaroundView.setHint(hintText);

            hintText = formatTicketString(R.string.ticket_hint_type_resolution);
            resolutionView.setHint(hintText);

            // Applies only when a Status object exists but has no value. If getStatus() itself is
            // null, no default is set and the status view is left as it is.
            if (null != ticket.getStatus()
                && null == ticket.getStatus().getValue()) {
                List<TicketMetadataItem> statusList = metadata.getStatuses();
                String defaultStatusName = statusList.get(0).getName();
                Status status = new Status();
                status.setValue(defaultStatusName);
                ticket.setStatus(status);
                updatedTicket.setStatus(defaultStatusName);
            }

            if (null != ticket.getStatus()) {
                String status = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), ticket.getStatus().getValue());
                statusValueView.setText(status);
            }

            if (null != ticket.getStatus()
                    && null != ticket.getStatus().getReason()) {
                statusReason = ticket.getStatus().getReason();
            }

            // Only "problem" keeps the investigation driver. Any other type shows view access
            // (defaulting to its last entry) and hides the investigation driver, impacted areas
            // and both location layouts. For a problem, viewAccessLayout visibility is not changed
            // here.
            if ("problem".equals(ticketType)) {
                if (ticket.getInvestigationDriver() == null) {
                    List<TicketMetadataItem> investigationDrivers = metadata.getInvestigationDrivers();
                    String defaultInvestigationDriver = investigationDrivers.get(0).getName();
                    ticket.setInvestigationDriver(defaultInvestigationDriver);
                    updatedTicket.setInvestigationDriver(defaultInvestigationDriver);
                }
            } else {
                viewAccessLayout.setVisibility(View.VISIBLE);
                if (ticket.getViewAccess() == null) {
                    ArrayList<TicketMetadataItem> viewAccesses = metadata.getViewAccesses();
                    String defaultViewAccess = viewAccesses.get(viewAccesses.size() - 1).getName();
                    ticket.setViewAccess(defaultViewAccess);
                    updatedTicket.setViewAccess(defaultViewAccess);
                }
                investigationDriverLayout.setVisibility(View.GONE);
                impactedAreasView.setVisibility(View.GONE);
                impactedLocationLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
            }
            // Both spinners get an adapter even when their layout is hidden. A null metadata list
            // gives an empty adapter rather than skipping it.
            List<TicketMetadataItem> investigationDriverList = new ArrayList<>();
            if (MetadataRepository.getTicketMetadataByType(ticketType).getInvestigationDrivers() != null) {
                investigationDriverList.addAll(MetadataRepository.getTicketMetadataByType(ticketType).getInvestigationDrivers());
            }
            SpinnerMetadataAdapter spMetadataAdapter = new SpinnerMetadataAdapter
                    (this, android.R.layout.simple_spinner_item, investigationDriverList, investigationDriverSpinner);
            investigationDriverSpinner.setAdapter(spMetadataAdapter);

            if (!TicketHelper.isEmpty(ticket.getInvestigationDriver())) {
                investigationDriverSpinner.setSelection(spMetadataAdapter.findPosition(ticket.getInvestigationDriver()));
            }

            List<TicketMetadataItem> viewAccessList = new ArrayList<>();
            if (MetadataRepository.getTicketMetadataByType(ticketType).getViewAccesses() != null) {
                viewAccessList.addAll(MetadataRepository.getTicketMetadataByType(ticketType).getViewAccesses());
            }
            SpinnerMetadataAdapter viewMetadataAdapter = new SpinnerMetadataAdapter
                    (this, android.R.layout.simple_spinner_item, viewAccessList, viewAccessSpinner);
            viewAccessSpinner.setAdapter(viewMetadataAdapter);

            if (!TicketHelper.isEmpty(ticket.getViewAccess())) {
                viewAccessSpinner.setSelection(viewMetadataAdapter.findPosition(ticket.getViewAccess()));
            }

            Person coordinator = ticket.getCoordinator();
            if (coordinator != null) {
                coordinatorValueView.setText(coordinator.getFullName());
            }

            Person assignee = ticket.getAssignee();
            if (assignee != null) {
                assigneeValueView.setText(assignee.getFullName());
            }

            // saveToTicket is false, so these calls only load the two asset widgets without
            // marking anything as changed. A null asset leaves its widget untouched.
            onAssetSelected(ticket.getCausalCI(), "causalCI", false);
            onAssetSelected((AssetItemObject) ticket.getImpactedService(),
                    "impactedService", false);

            if (ticket.getCompany() != null && !TicketHelper.isEmpty(ticket.getCompany().getName())) {
                companyValueView.setText(ticket.getCompany().getName());
            }


            if (ticket.getLocation() != null) {
                showSiteLocation(ticket.getLocation());
            }


            // Marking runs after the values are in place, so the returned list reflects the loaded
            // ticket. onCreate repeats it using the root view.
            accessControlledViews = ViewStyler.markRequiredFields(ticketType, getWindow().getDecorView(),
                    REQUIRED_STRING_IDS, LABEL_VIEW_IDS, LABEL_STRING_IDS, VALUE_VIEW_IDS);


        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CLASS_TAG, ex);
            }
        }
    }

    /**
     * Rebuilds the suggestion filters for both asset widgets. affectedItemField (causal CI) is
     * limited only to the ticket's company. affectedServicesField is also limited to asset type
     * "Business Service". With no company, neither filter has a company. applyCompanyResult calls
     * this after a company change so suggestions follow the new company.
     */
    public final void updateAssetFilters() {
        AssetSearchRequest affectedServicesFilterTags = new AssetSearchRequest();

        if (ticket.getCompany() != null) {
            affectedServicesFilterTags.setCompany(new Company(ticket.getCompany().getName()));
        }
        affectedItemField.setFieldType(affectedServicesFilterTags);


        AssetSearchRequest assetFilterTags = new AssetSearchRequest();
        assetFilterTags.setAssetType("Business Service");

        if (ticket.getCompany() != null) {
            assetFilterTags.setCompany(new Company(ticket.getCompany().getName()));
        }

        affectedServicesField.setFieldType(assetFilterTags);
    }

    /**
     * Listener built during construction with this activity. setupFieldListeners attaches it only
     * when STATUS write access is granted.
     */
    public View.OnClickListener statusClickListener = new ProblemStatusClickListener(this);

    /**
     * Sends the whole ticket under "extraParams" along with the current Company object. The result
     * returns through onResult as "problemCompany" and is applied by applyCompanyResult. dialog is
     * null-checked here, so fragmentLaunched is set only if a dialog was actually shown.
     */
    public View.OnClickListener companyClickListener = v -> {

        Bundle ticketParams = UiHelpers.createTwoEntryBundle("extraType", "problem",
                "extraEditOperationType", "problemCompany");

        ticketParams.putSerializable("extraCustomerCompany", ticket.getCompany());
        IntentDataHelper.put(ticketParams, ticket, "extraParams");

        if (isTablet) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(ticketParams);
            if (dialog != null) {
                dialog.setArguments(ticketParams);
                dialog.show(getFragmentManager(), CompanyUpdateFragment.TAG);
                fragmentLaunched = true;
            }
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, ticketParams, 60301);
        }

    };
    /**
     * Passes the current location as "extraSite". onResult's "problemLocation" branch writes the
     * picked site into both ticket and updatedTicket.
     */
    public View.OnClickListener locationClickListener = v -> {
        if (fragmentLaunched) {
            return;
        }
        Bundle ticketParams = new Bundle();
        ticketParams.putString("extraId", ticketId);
        ticketParams.putString("extraType", ticketType);
        ticketParams.putBoolean("extraIsNewTicket", isNewTicket());
        ticketParams.putString("extraEditOperationType", "problemLocation");

        if (ticket != null) {
            ticketParams.putString("extraCustomerCompany", ticket.getCompany() != null && ticket.getCompany() != null ? ticket.getCompany().getName() : null);
            ticketParams.putSerializable("extraSite", ticket.getLocation());
        }

        // if we launched dialog fragment
        if (isTablet) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(ticketParams);
            if (dialog != null) {
                dialog.setArguments(ticketParams);
                dialog.show(getFragmentManager(), ChangeLocationFragment.TAG);
                fragmentLaunched = true;
            }
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, ticketParams, 60301);
        }

    };

    /**
     * Always opens AssigneeUpdateActivity with request code 60101, on both tablets and phones. The
     * current coordinator goes in "extraPerson", and "extraIsAssignToMe" comes from
     * ViewStyler.isCurrentUser. The result is handled by onResult's "coordinator" branch.
     */
    public View.OnClickListener coordinatorClickListener = v -> {
        Bundle args = new Bundle();
        args.putString("extraId", ticketId);
        args.putString("extraType", ticketType);
        IntentDataHelper.put(args, ticket, "extraParams");

        args.putBoolean("extraIsNewTicket", isNewTicket());
        args.putString("extraEditOperationType", "coordinator");
        IntentDataHelper.put(args, ticket.getCoordinator(), "extraPerson");
        args.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getCoordinator()));

        Intent detailIntent = new Intent(EditProblemActivity.this, AssigneeUpdateActivity.class);
        detailIntent.putExtras(args);
        startActivityForResult(detailIntent, 60101);
    };

    /**
     * Mirrors coordinatorClickListener for the assignee. This class's onResult has no "assignee"
     * branch, so that result goes to super.onResult.
     */
    public View.OnClickListener assigneeClickListener = v -> {
        Bundle args = new Bundle();
        args.putString("extraId", ticketId);
        args.putString("extraType", ticketType);
        IntentDataHelper.put(args, ticket, "extraParams");

        args.putBoolean("extraIsNewTicket", isNewTicket());
        args.putString("extraEditOperationType", "assignee");
        IntentDataHelper.put(args, ticket.getAssignee(), "extraPerson");
        args.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getAssignee()));

        Intent detailIntent = new Intent(EditProblemActivity.this, AssigneeUpdateActivity.class);
        detailIntent.putExtras(args);
        startActivityForResult(detailIntent, 60101);
    };

    public View.OnClickListener targetDateClickListener = new TargetDateClickListener(this);

    /**
     * The result comes back as "rootCause" in onResult, which ignores an empty value. A root cause
     * therefore cannot be cleared through this screen; only the company reset clears it.
     */
    public View.OnClickListener rootCauseClickListener = v -> {
        Bundle ticketParams = UiHelpers.createSingleBundle("extraEditOperationType", "rootCause");

        ticketParams.putString("extraType", ticketType);
        IntentDataHelper.put(ticketParams, ticket, "extraParams");
        ticketParams.putSerializable("extraRootCause", ticket.getRootCause());

        if (isTablet) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(ticketParams);
            dialog.setArguments(ticketParams);
            dialog.show(getFragmentManager(), RootCauseUpdateFragment.TAG);
            fragmentLaunched = true;
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, ticketParams, 60301);
        }

    };

    /**
     * Unlike the other pickers, this one starts an activity even on tablets. The
     * "impactedLocation" result is appended to addedImpactedAreas unless an equal area is already
     * there.
     */
    public View.OnClickListener addLocationClickListener = v -> {
        if (fragmentLaunched) {
            return;
        }
        Bundle ticketParams = new Bundle();
        ticketParams.putString("extraId", ticketId);
        ticketParams.putString("extraType", ticketType);
        ticketParams.putBoolean("extraIsNewTicket", isNewTicket());
        ticketParams.putString("extraEditOperationType", "impactedLocation");

        if (ticket != null) {
            ticketParams.putString("extraCustomerCompany", ticket.getCompany() != null && ticket.getCompany() != null ? ticket.getCompany().getName() : null);
        }

        UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, ticketParams, 60301);
    };

    /**
     * Choosing an impacted service saves it to both objects. If the asset carries categorizations,
     * its "product" categorization, when found, also replaces the ticket's one and the category
     * rows are redrawn. An asset with no categorizations stops after the asset is saved.
     */
    public AdapterView.OnItemClickListener assetItemClickListener = (adapterView, view, position, id) -> {
        final Object selectedItem = adapterView.getItemAtPosition(position);
        affectedServicesField.setSelectedItemPosition(position);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onItemClick() position={}", CLASS_TAG, position);
        }
        try {
            if (selectedItem instanceof AssetItemObject) {
                AssetItemObject selectedAsset = (AssetItemObject) selectedItem;
                onAssetSelected(selectedAsset, "impactedService", true);
                ArrayList<Categorization> cats = (ArrayList<Categorization>) selectedAsset.getCategorizations();
                if (cats == null || cats.isEmpty()) {
                    return;
                }

                Categorization cat = CategorizationUtils.findCategorization(selectedAsset.getCategorizations(), "product");
                if (cat != null) {
                    ticket.setCategorization(cat);
                    updatedTicket.setCategorization(cat);
                    populateCategorizations();
                }
            }

        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CLASS_TAG, ex);
            }
        }
    };

    /**
     * Saves only the causal CI. Unlike the impacted-service listener, it does not copy any
     * categorization.
     */
    public AdapterView.OnItemClickListener causalItemClickListener = (adapterView, view, position, id) -> {
        final Object selectedItem = adapterView.getItemAtPosition(position);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  onItemClick() position={}", CLASS_TAG, position);
        }
        affectedItemField.setSelectedItemPosition(position);
        try {
            if (selectedItem instanceof AssetItemObject) {
                AssetItemObject selectedAsset = (AssetItemObject) selectedItem;
                onAssetSelected(selectedAsset, "causalCI", true);
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CLASS_TAG, ex);
            }
        }
    };

    /**
     * Rebuilds one row per metadata category. A row shows the joined tier values of the ticket's
     * categorization with the same name and a cognitive marker when flagged. Tapping the label or
     * the value opens openCategoryUpdate for that category. Exceptions are logged and leave
     * whatever rows were added before the failure.
     */
    @Override
    public void populateCategorizations() {

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  populateCategorization()  ", CLASS_TAG);
        }

        // Cleared first because this runs again after asset selection, status results and category
        // edits, and would otherwise duplicate rows.
        categorizationTierLayout.removeAllViews();

        try {
            final LayoutInflater inflater = LayoutInflater.from(this);
            List<Categorization> categorizations = ticket.getCategorizations();
            List<CategoryMetaData> metadataCats = MetadataRepository.getTicketMetadataByType(ticketType).getCategories();
            if (metadataCats == null) {
                return;
            }

            for (final CategoryMetaData metadataCat : metadataCats) {
                // Key is type and category name joined by "_", e.g. "problem_operational". The
                // metadata is stored under it before joinTierValuesByKey is given the same key.
                String cacheKey = ticketType + "_" + metadataCat.getName();
                MetadataRepository.categoryCache.put(cacheKey, metadataCat);
                String catValue = null;
                boolean isCognitive = false;

                if (null != categorizations) {
                    for (Categorization categorization : categorizations) {
                        if (categorization.getName().equals(
                                metadataCat.getName())) {
                            Map<String, String> tiers = categorization.getTiers();
                            // A matching categorization with no tiers leaves catValue null and the
                            // cognitive flag false, so the row shows no value.
                            if (tiers == null || tiers.isEmpty()) {
                                break;
                            }
                            catValue = MetadataRepository.joinTierValuesByKey(cacheKey, tiers);
                            isCognitive = categorization.isCognitiveFlag();
                            break;
                        }
                    }
                }

                LinearLayout tierContainer = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);

                String catName = metadataCat.getLabel();
                // On phones the operational and product labels are replaced with string resources.
                // Tablets keep the metadata label.
                if (!isTablet) {
                    if ("operational".equals(metadataCat.getName())) {
                        catName = getResources().getString(R.string.label_operational);
                    } else if ("product".equals(metadataCat.getName())) {
                        catName = getResources().getString(R.string.label_product);
                    }
                }

                // The label goes through Html.fromHtml, so markup in the required marker is
                // rendered rather than shown as text.
                String required = getResources().getString(R.string.red_asterisk);
                boolean tierValueRequired = false;
                if ("operational".equals(metadataCat.getName())) {
                    tierValueRequired = ViewStyler.hasOperationalCategorization(ticketType, ticket);
                } else if ("product".equals(metadataCat.getName())) {
                    tierValueRequired = ViewStyler.hasProductCategorization(ticketType, ticket);
                }

                if (tierValueRequired) {
                    catName += required;
                }

                TextView label = tierContainer.findViewById(R.id.labelTextView);
                label.setText(Html.fromHtml(catName));

                TextView catNameTextView = tierContainer.findViewById(R.id.valueTextView);
                TextView labelTextView = tierContainer.findViewById(R.id.labelTextView);


                if (null != catValue) {
                    catNameTextView.setText(catValue);
                }

                if (isCognitive) {
                    tierContainer.findViewById(R.id.cognitiveImage).setVisibility(View.VISIBLE);
                }
                View.OnClickListener openCatListener = new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        openCategoryUpdate(metadataCat);


                    }
                };
                catNameTextView.setOnClickListener(openCatListener);
                labelTextView.setOnClickListener(openCatListener);


                categorizationTierLayout.addView(tierContainer);


            }

        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CLASS_TAG, ex);
            }
        }
    }

    /**
     * Priority, status and coordinator are wired only when hasWritePermissionDefaultYes allows
     * writing. Denied priority and status get a disabled value view and no listeners. A denied
     * coordinator simply gets no listeners. All other fields are wired unconditionally. This also
     * seeds targetDate from the ticket, so it must run after bindViews and restoreState.
     */
    @Override
    public void setupFieldListeners() {
        if (AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.PRIORITY)) {
            priorityValueView.setOnClickListener(priorityClickListener);
            priorityLabelView.setOnClickListener(priorityClickListener);
        } else {
            priorityValueView.setEnabled(false);
        }

        if (AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.STATUS)) {
            statusValueView.setOnClickListener(statusClickListener);
            statusLabelView.setOnClickListener(statusClickListener);
        } else {
            statusValueView.setEnabled(false);
        }
        investigationDriverSpinner.setOnItemSelectedListener(new InvestigationDriverSelectListener(this));
        viewAccessSpinner.setOnItemSelectedListener(new ViewAccessSelectListener(this));

        if (AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.COORDINATOR)) {
            coordinatorLabelView.setOnClickListener(coordinatorClickListener);
            coordinatorValueView.setOnClickListener(coordinatorClickListener);
        }

        assigneeLabelView.setOnClickListener(assigneeClickListener);
        assigneeValueView.setOnClickListener(assigneeClickListener);

        targetDateLabelView.setOnClickListener(targetDateClickListener);
        targetDateView.setOnClickListener(targetDateClickListener);

        companyValueView.setOnClickListener(companyClickListener);
        companyLabelView.setOnClickListener(companyClickListener);

        rootCauseView.setOnClickListener(rootCauseClickListener);
        rootCauseLabelView.setOnClickListener(rootCauseClickListener);

        locationValueView.setOnClickListener(locationClickListener);
        locationLabelView.setOnClickListener(locationClickListener);
        addLocationView.setOnClickListener(addLocationClickListener);


        // The target date is stored as epoch milliseconds. It is turned into a Calendar for
        // display and later reused by the date picker.
        if (ticket.getTargetDate() != null) {
            targetDate = Calendar.getInstance();
            targetDate.setTimeInMillis(ticket.getTargetDate());
            targetDateView.setText(DateFormatUtils.formatCalendarDateTime(targetDate));
        }

        affectedServicesField.setOnItemClickListener(assetItemClickListener);

        affectedItemField.setOnItemClickListener(causalItemClickListener);

        summaryValueView.addTextChangedListener(new DescriptionTextWatcher(this));
    }

    /**
     * Redraws the panel from scratch. Each row's delete handler captures its position, so after
     * any removal every row must be rebuilt so positions again match the list indexes: existing
     * rows take 0 to n-1 and added rows follow from n.
     */
    public final void refreshImpactedAreas() {
        impactedLocationPanel.removeAllViews();
        for (int i = 0; i < existingImpactedAreas.size(); i++) {
            addImpactedAreaRow(i);
        }
        for (int i = 0; i < addedImpactedAreas.size(); i++) {
            addImpactedAreaRow(existingImpactedAreas.size() + i);
        }
    }

    /**
     * Starts from the ViewStyler check of accessControlledViews and then adds type rules. Summary
     * is required for every type. A known error also needs description and target date. For a
     * problem with a status, assignee is required unless the status is Draft, Under Review or
     * Pending, and target date is required unless it is Draft or Cancelled. For example, Pending
     * requires target date but not assignee, while Cancelled requires assignee but not target
     * date. Labels gain or lose the red asterisk to match.
     */
    public boolean validateFields() {

        String requiredHtml = getResources().getString(R.string.red_asterisk);
        boolean isValid = !ViewStyler.hasEmptyRequiredField(accessControlledViews, true);

        if (TicketHelper.isNullOrBlank(summaryValueView.getText())) {
            summaryValueView.setError(getResources().getString(R.string.required_field));
            isValid = false;
        }
        if (ticketType.equals("knownerror")) {
            if (TicketHelper.isNullOrBlank(descriptionValueView.getText())) {
                descriptionValueView.setError(getResources().getString(R.string.required_field));
                isValid = false;
            }
            String targetDateLabelText = getResources().getString(R.string.target_date) + requiredHtml;
            targetDateLabelView.setText(Html.fromHtml(targetDateLabelText));
            // An empty target date fails validation without calling setError, so only the
            // asterisked label shows why.
            if (TicketHelper.isNullOrBlank(targetDateView.getText())) {
                isValid = false;
            }
        }

        // Reads the status held on ticket. A status chosen through applyStatusResult sits only in
        // updatedTicket until saveTicket copies it across, which happens after canSubmit has
        // already validated.
        String ticketStatus = ticket.getStatus() == null ? null : ticket.getStatus().getValue();
        if (ticketStatus != null && ticketType.equals("problem")) {
            if (!TicketStatus.DRAFT.getRaw().equalsIgnoreCase(ticketStatus) &&
                    !TicketStatus.UNDER_REVIEW.getRaw().equalsIgnoreCase(ticketStatus) &&
                    !TicketStatus.PENDING.getRaw().equalsIgnoreCase(ticketStatus)) {
                String assigneeValueText = getResources().getString(R.string.ticket_label_assignee) + requiredHtml;
                assigneeLabelView.setText(Html.fromHtml(assigneeValueText));
                if (TicketHelper.isNullOrBlank(assigneeValueView.getText())) {
                    assigneeValueView.setError(getResources().getString(R.string.required_field));
                    isValid = false;
                }
            } else {
                String assigneeValueText = getResources().getString(R.string.ticket_label_assignee);
                assigneeLabelView.setText(Html.fromHtml(assigneeValueText));
            }

            if (!TicketStatus.DRAFT.getRaw().equalsIgnoreCase(ticketStatus)
                    && !TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(ticketStatus)) {
                String targetDateLabelText = getResources().getString(R.string.target_date) + requiredHtml;
                targetDateLabelView.setText(Html.fromHtml(targetDateLabelText));

                if (TicketHelper.isNullOrBlank(targetDateView.getText())) {
                    isValid = false;
                }
            } else {
                String targetDateLabelText = getResources().getString(R.string.target_date);
                targetDateLabelView.setText(Html.fromHtml(targetDateLabelText));
            }
        }
        return isValid;
    }

    /**
     * changesPending blocks a second submit while one is in flight. It is cleared only by the
     * failure callbacks of updateTicket and createTicket, because on success the activity
     * finishes. When canSubmit fails, the message names an invalid service first, then an invalid
     * asset, and otherwise reports missing fields.
     */
    @Override
    public void saveTicket() {
        try {
            if (changesPending) {
                MessageToaster.showLongToastRes(R.string.please_wait);
                return;
            }
            if (canSubmit()) {
                changesPending = true;
                // Each text field goes into updatedTicket only when it differs from ticket, so
                // unchanged text is not added to the change set.
                if (!summaryValueView.getText().toString().equals(ticket.getSummary())) {
                    ticket.setSummary(summaryValueView.getText().toString());
                    updatedTicket.setSummary(summaryValueView.getText().toString());
                }
                if (!descriptionValueView.getText().toString().equals(ticket.getDesc())) {
                    ticket.setDesc(descriptionValueView.getText().toString());
                    updatedTicket.setDesc(descriptionValueView.getText().toString());
                }
                if (!workaroundView.getText().toString().equals(ticket.getWorkaround())) {
                    ticket.setWorkaround(workaroundView.getText().toString());
                    updatedTicket.setWorkaround(workaroundView.getText().toString());
                }
                if (!resolutionView.getText().toString().equals(ticket.getResolution())) {
                    ticket.setResolution(resolutionView.getText().toString());
                    updatedTicket.setResolution(resolutionView.getText().toString());
                }
                // A new ticket opened from a template gets the full custom-field values. Modified
                // custom values are then added in every case.
                if (isNewTicket() && this.isFromEdit) {
                    ticket.setCustomFields(customViewBuilder.fieldValues);
                    updatedTicket.setCustomFields(customViewBuilder.fieldValues);
                }
                ticket.addCustomFields(customViewBuilder.modifiedValues);
                updatedTicket.addCustomFields(customViewBuilder.modifiedValues);

                updatedTicket.setDynamicFields(dynamicFieldBuilder.buildRequestMetadata());


                // An empty asset field clears the asset. The local value becomes null, while the
                // change set gets empty strings for both name and reconciliation id so the
                // clearing is sent to the server.
                if (affectedServicesField == null
                        || TicketHelper.isNullOrBlank(affectedServicesField.getText())) {
                    ticket.setImpactedService(null);
                    updatedTicket.setImpactedService("");
                    updatedTicket.setImpactedServiceReconId("");
                }


                if (affectedItemField == null
                        || TicketHelper.isNullOrBlank(affectedItemField.getText())) {
                    ticket.setCausalCI(null);
                    updatedTicket.setCausalCI("");
                    updatedTicket.setCausalCIreconId("");
                }
                // Copies the status picked in this session onto ticket. The known-error check in
                // the update callback reads its reason through this.ticket.
                if (updatedTicket.getStatus() != null) {
                    Status status = new Status(updatedTicket.getStatus(), updatedTicket.getStatusReason());
                    ticket.setStatus(status);
                }
                // New tickets, template drafts and known-error drafts are created from the full
                // ticket. Everything else is updated with only updatedTicket plus attachment
                // additions and deletions.
                if (isNewTicket() || this.isFromEdit || isKnownErrorDraft) {
                    createTicket(ticketId);
                } else {

                    ticketService.updateTicket(new TicketRequest(ticketId, ticketType), updatedTicket,
                            this.fileViewAdapter.deletedAttachments,
                            this.fileViewAdapter.getLocalUris(),
                            (ticket, response) -> {
                                // pass the modified ticket
                                dataChanged = true;

                                // Inside this callback, ticket is the item returned by the service
                                // and this.ticket is the local one. The prompt path runs only for
                                // a problem returned as Completed with reason "Known Error" whose
                                // local reason differs from the reason loaded into statusReason.
                                if (ticketType.equals("problem")
                                        && ticket.getStatus().toString().equals(TicketStatus.COMPLETED.getRaw())
                                        && ticket.getStatus().getReason().equals("Known Error")
                                        && !statusReason.equals(this.ticket.getStatus().getReason())) {

                                    if (showKnownErrorDialog) {
                                        AlertDialog relationshipDlg = new AlertDialog.Builder(this)
                                                .setTitle(R.string.create_related_known_error)
                                                .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.edit_status_knownerror_confirmation)))
                                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                                    createRelationOnSave = true;
                                                    finishWithTicket(ticket, false);
                                                })
                                                .setNegativeButton(R.string.no, (dialog, which) -> {
                                                    finishWithTicket(ticket, false);
                                                })
                                                .create();
                                        relationshipDlg.show();
                                        SmartItUtils.setAlertDialogTitleColor(relationshipDlg);
                                    } else {
                                        createRelationOnSave = true;
                                        finishWithTicket(ticket, false);
                                    }

                                } else {
                                    finishWithTicket(ticket, false);
                                }
                            },
                            () -> changesPending = false);
                }

            } else {
                if (!affectedServicesField.isValidSelection()) {
                    MessageToaster.showError(this, getResources().getString(R.string.affected_service_error, affectedServicesField.getText()));
                } else if (!affectedItemField.isValidSelection()) {
                    MessageToaster.showError(this, getResources().getString(R.string.affected_asset_error, affectedItemField.getText()));
                } else {
                    MessageToaster.showError(this, getResources().getString(R.string.missing_required_fields));
                }
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CLASS_TAG, ex);
            }
        }
    }

    /**
     * On a fresh start, state comes from the intent. After recreation it comes from the saved
     * bundle, which is also the only source of updatedTicket. Views must be bound before
     * listeners and field population, since both use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews. restoreState must run before bindViews,
        // because CustomViewBuilder is built from ticket.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_problem);
        Bundle args = getIntent().getExtras();

        if (savedInstanceState == null) {
            if (args != null) {
                restoreState(args);
            }
        } else {
            restoreState(savedInstanceState);
            updatedTicket = (UpdateIncidentObject) savedInstanceState.getSerializable("extraModifiedTicket");
        }
        if (ticket == null) {
            ticket = new TicketItem();
        }
        // ticketItem and ticket refer to the same object, so base-class code that reads ticketItem
        // sees every edit made here.
        ticketItem = ticket;
        if (updatedTicket == null) {
            updatedTicket = new UpdateIncidentObject();
        }

        bindViews();
        setupFieldListeners();
        populateTicketFields();
        updateAssetFilters();
        populateCategorizations();
        createCustomPanels();
        setHomeUpIndicator();
        createDynamicPanels();
        // existingImpactedAreas takes the ticket's own list rather than a copy, so deleting an
        // existing row also removes the area from ticket.getImpactedAreas().
        if (ticket.getImpactedAreas() != null) {
            existingImpactedAreas = ticket.getImpactedAreas();
        }
        refreshImpactedAreas();

        accessControlledViews = ViewStyler.markRequiredFields(ticketType, getWindow().getDecorView().getRootView(),
                REQUIRED_STRING_IDS, LABEL_VIEW_IDS, LABEL_STRING_IDS, VALUE_VIEW_IDS);
        // This activity is passed as the second TicketActions argument only on a fresh start;
        // after recreation null is passed.
        if (savedInstanceState == null) {
            ticketService = new TicketActions(this, this, ticketType);
        } else {
            ticketService = new TicketActions(this, null, ticketType);
        }

        // Work that needs the provider, such as draft and relations loading, waits for
        // onServiceBound instead of running here.
        ticketService.bind();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only if the service is still bound. The three progress handles are
        // unsubscribed before unbind because they are owned by the provider.
        if (ticketService.isBound()) {
            ticketService.getProvider().unsubscribe(draftProgress);
            ticketService.getProvider().unsubscribe(impactedAreaProgress);
            ticketService.getProvider().unsubscribe(relationsProgress);
            ticketService.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that restoreState and onCreate read back. The template-draft and
        // known-error-draft flags are not written, so after recreation restoreState reads them as
        // false.
        outState.putString("extraId", ticketId);
        outState.putString("extraType", ticketType);
        outState.putSerializable("extraParams", ticket);
        outState.putSerializable("extraModifiedTicket", updatedTicket);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only along one path: validateFields passes, ViewStyler reports neither
     * operational nor product categorization for this ticket, both asset widgets hold valid
     * selections, and the custom and dynamic forms are valid. Any other case leaves isSubmittable
     * false.
     */
    public boolean canSubmit() {
        boolean canSubmit = validateFields();
        boolean isSubmittable = false;
        if (!canSubmit) {
            return false;
        }

        if (!ViewStyler.hasOperationalCategorization(ticketType, ticket)
                && !ViewStyler.hasProductCategorization(ticketType, ticket)) {
            if (!affectedServicesField.isValidSelection()) {
                return false;
            } else if (!affectedItemField.isValidSelection()) {
                return false;
            } else if (customViewBuilder.isFormValid()
                    && dynamicFieldBuilder.isValid()) {
                isSubmittable = true;
            }
        }
        return isSubmittable;
    }

    /**
     * Relation tagged "linkeditem" whose id and type come from the base-class fields
     * lastOperationType and ticketTypeValue. Known-error drafts use INITIATED_BY and all other
     * cases use CREATED_BY.
     */
    @Override
    public Relation buildLinkedItemRelation() {
        Relation relation = new Relation();
        relation.setTag("linkeditem");

        if (isKnownErrorDraft) {
            relation.setRelationshipType(RelationshipType.INITIATED_BY);
        } else {
            relation.setRelationshipType(RelationshipType.CREATED_BY);
        }

        relation.setId(lastOperationType);
        relation.setType(ticketTypeValue);
        return relation;
    }

    @Override
    public void bindViews() {
        // CustomViewBuilder is created once from the restored ticket and kept if bindViews runs
        // again.
        if (customViewBuilder == null) {
            customViewBuilder = new CustomViewBuilder(this, ticket, ticketType);
        }
        super.bindViews();
        investigationDriverLayout = findViewById(R.id.investigationDriverLayout);
        investigationDriverSpinner = findViewById(R.id.investigationDriverSpinner);
        viewAccessSpinner = findViewById(R.id.viewAccessSpinner);
        rootCauseView = findViewById(R.id.rootCauseValueTextView);
        rootCauseLabelView = findViewById(R.id.rootCauseLabelTextView);
        workaroundView = findViewById(R.id.workaroundValueTextView);
        resolutionView = findViewById(R.id.resolutionValueTextView);
        locationValueView = findViewById(R.id.locationValueTextView);
        locationLabelView = findViewById(R.id.locationTextView);
        // locationLayout is a base-class field. It is assigned here because populateTicketFields
        // hides it for non-problem types.
        locationLayout = findViewById(R.id.locationLayout);
        targetDateLabelView = findViewById(R.id.targetDateLabelTextView);
        targetDateView = findViewById(R.id.targetDateValueTextView);
        coordinatorValueView = findViewById(R.id.coordinatorValueTextView);
        coordinatorLabelView = findViewById(R.id.coordinatorLabelTextView);
        addLocationView = findViewById(R.id.addLocation);
        impactedLocationPanel = findViewById(R.id.impactedLocationPanel);
        impactedLocationLayout = findViewById(R.id.impactedLocationLayout);
        viewAccessLayout = findViewById(R.id.viewAccessLayout);
        impactedAreasView = findViewById(R.id.impactedAreasTextView);
        bindLocationAndDateViews();
    }


    /**
     * Without dependent data (location, both assets, categories, root cause), the company is
     * applied at once and only updatedTicket's location gets the new company name. Otherwise a
     * confirmation dialog appears. Yes clears those fields, with location cleared only for
     * problems, and refilters assets. No leaves the company unchanged.
     */
    @Override
    public void applyCompanyResult(Bundle result) {
        final Object resultCompany = result.get("extraCompany");
        if (resultCompany instanceof Company) {
            final Company company = (Company) resultCompany;


            if (TicketHelper.isNullOrBlank(locationValueView.getText())
                    && TicketHelper.isNullOrBlank(affectedServicesField.getText())
                    && TicketHelper.isNullOrBlank(affectedItemField.getText())
                    && areCategoriesUnset()
                    && TicketHelper.isNullOrBlank(rootCauseView.getText())) {

                companyValueView.setText(company.getName());
                ticket.setCompany(company);
                LocationInfo loc = new LocationInfo();
                loc.setCompanyName(company.getName());
                updatedTicket.setLocation(loc);
                updateAssetFilters();
            } else {
                // dependent fields already set, show warning and reset values
                AlertDialog companyDlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.update_company)
                        .setView(SmartItUtils.createSectionLabelText(this, getString(ticketType.equals("problem") ? R.string.edit_company_problem_confirmation : R.string.edit_company_knownerror_confirmation)))
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            companyValueView.setText(company.getName());
                            ticket.setCompany(company);

                            if (ticketType.equals("problem")) {
                                locationValueView.setText("");
                                LocationInfo loc = new LocationInfo();
                                loc.setCompanyName(company.getName());
                                ticket.setLocation(loc);
                                updatedTicket.setLocation(loc);
                            }

                            // reset values
                            affectedServicesField.reset();
                            ticket.setImpactedService(null);
                            updatedTicket.setImpactedService(null);
                            updatedTicket.setImpactedServiceReconId("");
                            affectedItemField.reset();
                            ticket.setCausalCI(null);
                            updatedTicket.setCausalCI("");
                            updatedTicket.setCausalCIreconId("");
                            // update category views
                            for (int i = 0; i < categorizationTierLayout.getChildCount(); i++) {
                                TextView value = categorizationTierLayout.getChildAt(i).findViewById(R.id.valueTextView);
                                value.setText(R.string.label_none_set);
                            }
                            // Each tier map keeps its keys with every value set to "", so a map
                            // with three tiers still has three entries, all empty. Putting to
                            // existing keys while iterating keySet changes no structure, so the
                            // iteration stays valid.
                            List<Categorization> cats = ticket.getCategorizations();
                            for (int i = 0; i < cats.size(); i++) {
                                Map<String, String> catData = cats.get(i).getTiers();
                                for (Object key : catData.keySet()) {
                                    catData.put(key.toString(), "");
                                }
                                cats.get(i).setTiers((java.util.LinkedHashMap<String, String>) catData);

                            }
                            ticket.setCategorizations(cats);
                            updatedTicket.setCategorizations(cats);
                            rootCauseView.setText("");
                            ticket.setRootCause("");
                            updatedTicket.setRootCause("");
                            updateAssetFilters();
                        })
                        .setNegativeButton(R.string.no, null)
                        .create();
                companyDlg.show();
                SmartItUtils.setAlertDialogTitleColor(companyDlg);
            }
        }
    }

    /**
     * The status is recorded in updatedTicket only; onSubmit copies it onto the ticket.
     */
    @Override
    public void applyStatusResult(Bundle result) {
        Status status = result.getParcelable("extraParams");
        if (status != null) {
            String statusText = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), status.getValue());
            statusValueView.setText(statusText);
            updatedTicket.setStatus(status.getValue());
            updatedTicket.setStatusReason(status.getReason());
        }
        // The worknote is applied only when the key is present. Resolution, by contrast, is
        // written even when absent, which sets both resolution values to null.
        if (result.containsKey("extraWorknote")) {
            ticket.setWorknote(result.getString("extraWorknote"));
            updatedTicket.setWorknote(result.getString("extraWorknote"));
        }

        boolean catEdit = false;
        String resolutionText = result.getString("resolution");
        updatedTicket.setResolutionNote(resolutionText);

        ticket.setResolution(resolutionText);

        // The resolution categorization is cleared when "extraResCategory" is missing.
        // "extraProdResCategory", when present, is applied second and so wins. Operational and
        // product categorizations are applied in the same order.
        Categorization resCategory = result.getParcelable("extraResCategory");
        if (resCategory != null) {
            ticket.setResolutionCategorization(resCategory);
            updatedTicket.setResolutionCategorization(resCategory);
            catEdit = true;
        } else {
            ticket.setResolutionCategorization(null);
            updatedTicket.setResolutionCategorization(null);
        }
        resCategory = result.getParcelable("extraProdResCategory");
        if (resCategory != null) {
            ticket.setResolutionCategorization(resCategory);
            updatedTicket.setResolutionCategorization(resCategory);
            catEdit = true;
        }
        Categorization cat = result.getParcelable("extraOperationCategory");
        if (cat != null) {
            ticket.setCategorization(cat);
            updatedTicket.setCategorization(cat);
            catEdit = true;
        }

        cat = result.getParcelable("extraProdCategory");
        if (cat != null) {
            ticket.setCategorization(cat);
            updatedTicket.setCategorization(cat);
            catEdit = true;
        }
        // Category rows are redrawn only when a categorization arrived. validateFields then
        // refreshes labels and error markers.
        if (catEdit) {
            populateCategorizations();
        }
        validateFields();
    }

    /**
     * ticketType is always read. The id, ticket, company fallback and draft flags are read only
     * when "extraParams" is present. The "extraCompany" string fills the company only if the
     * restored ticket has none or its name is empty.
     */
    public final void restoreState(Bundle state) {
        ticketType = state.getString("extraType");
        if (state.containsKey("extraParams")) {
            ticketId = state.getString("extraId");
            ticket = (TicketItem) IntentDataHelper.getCopy(state, "extraParams");
            String companyName = state.getString("extraCompany");
            if (ticket != null && !TextUtils.isEmpty(companyName)
                    && (ticket.getCompany() == null || TextUtils.isEmpty(ticket.getCompany().getName()))) {
                ticket.setCompany(new Company(companyName));
            }
            isFromEdit = state.getBoolean("EXTRA_IS_TEMPLATE_DRAFT", false);
            isKnownErrorDraft = state.getBoolean("extraIsKnownErrorDraft", false);
        }
    }

    @Override
    public void onResult(String operation, Bundle params) {
        // Cleared before the null check so the next picker can open even when a dialog returned
        // nothing.
        fragmentLaunched = false;
        if (params != null) {
            if ("problemCompany".equals(operation)) {
                applyCompanyResult(params);
            } else if ("problemLocation".equals(operation)) {
                // A null site still replaces the location with an empty LocationInfo in both
                // objects, while the location text keeps its old value.
                final Site site = (Site) params.getSerializable("extraSite");
                LocationInfo locationInfo = new LocationInfo();
                if (site != null) {
                    locationInfo.setName(site.getName());
                    locationInfo.setSiteId(site.getSiteId());
                    locationInfo.setSiteGroup(site.getSiteGroup());
                    locationInfo.setRegion(site.getRegion());
                    locationInfo.setCompanyName(site.getCompanyName());

                    showSiteLocation(site);
                }
                ticket.setLocation(locationInfo);
                updatedTicket.setLocation(locationInfo);
            } else if ("rootCause".equals(operation)) {
                String rootCause = (String) params.getSerializable("extraRootCause");
                if (!TicketHelper.isEmpty(rootCause)) {
                    rootCauseView.setText(rootCause);
                    ticket.setRootCause(rootCause);
                    updatedTicket.setRootCause(rootCause);
                }
            } else if ("coordinator".equals(operation)) {
                final boolean isAssignmentAuto = params.getBoolean("extraIsAutoAssign");
                // Auto-assign sets the flag in updatedTicket and clears coordinator and group
                // locally. Otherwise the group is taken only if it has an id. With no person
                // selected, the group name is shown and the coordinator login and name are sent as
                // null.
                if (isAssignmentAuto) {
                    coordinatorValueView.setText(R.string.auto_assign);
                    updatedTicket.setCoordinatorAutoAssign(true);
                    ticket.setCoordinator(null);
                    ticket.setCoordinatorGroup(null);
                } else {

                    // update ticket UI
                    SupportGroup supportGroup = (SupportGroup) IntentDataHelper.get(params, "extraSupportGroup");
                    if (supportGroup != null
                            && supportGroup.getId() != null) {
                        updatedTicket.setCoordinatorGroup(supportGroup.getName());
                        updatedTicket.setCoordinatorGroupId(supportGroup.getId());
                        updatedTicket.setCoordinatorCompany(supportGroup.getCompany().getName());
                        updatedTicket.setCoordinatorOrganization(supportGroup.getOrganization());
                        ticket.setCoordinatorGroup(supportGroup);
                    }

                    final Person coordinator = (Person) IntentDataHelper.get(params, "extraParams");
                    if (coordinator != null) {
                        coordinatorValueView.setText(coordinator.getFullName());
                        ticket.setCoordinator(coordinator);
                        updatedTicket.setCoordinatorLoginId(coordinator.getLoginId());
                        updatedTicket.setCoordinatorFullName(coordinator.getFullName());
                        if (coordinator.getCompany() != null) {
                            updatedTicket.setCoordinatorCompany(coordinator.getCompany().getName());
                        }
                        updatedTicket.setCoordinatorOrganization(coordinator.getOrganization());
                    } else {
                        if (supportGroup != null) {
                            // no coordinator selected, so show the support group instead
                            coordinatorValueView.setText(supportGroup.getName());
                        }
                        ticket.setCoordinator(null);
                        updatedTicket.setCoordinatorLoginId(null);
                        updatedTicket.setCoordinatorFullName(null);
                    }
                }
            } else if ("status".equals(operation)) {
                applyStatusResult(params);
            } else if ("impactedLocation".equals(operation)) {
                final Site site = (Site) params.getSerializable("extraSite");
                String company = params.getString("extraCompany");
                String department = params.getString("extraDepartment");
                String organization = params.getString("extraOrganization");
                ChangeImpactedArea area = new ChangeImpactedArea(new Company(company), site, organization, department);
                // Duplicates are checked only against areas added in this session, using
                // ChangeImpactedArea.equals. Index example: with 2 existing areas and 1 already
                // added, after this add the row index is 2 + 2 - 1 = 3, the new row's slot.
                if (!addedImpactedAreas.contains(area)) {
                    addedImpactedAreas.add(area);
                    int i = existingImpactedAreas.size() + addedImpactedAreas.size() - 1;
                    addImpactedAreaRow(i);
                } else {
                    MessageToaster.showWarning(this, getString(R.string.error_duplicate_impacted_area));
                }
            } else {
                super.onResult(operation, params);
            }
        }
    }

    /**
     * pos indexes existing areas first, then added ones. An out-of-range pos adds nothing. The row
     * shows the company name and, as title, the site display name, falling back to department and
     * then organization.
     */
    public final void addImpactedAreaRow(final int pos) {
        final ChangeImpactedArea area;
        if (pos < existingImpactedAreas.size()) {
            area = existingImpactedAreas.get(pos);
        } else if (pos < (existingImpactedAreas.size() + addedImpactedAreas.size())) {
            area = addedImpactedAreas.get(pos - existingImpactedAreas.size());
        } else {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View row = inflater.inflate(R.layout.list_row_delete, null);
        TextView siteName = row.findViewById(R.id.title);
        TextView siteCompany = row.findViewById(R.id.description);
        ImageView deleteButton = row.findViewById(R.id.deleteItem);

        if (!TicketHelper.isEmpty(area.getCompany().getName())) {
            siteCompany.setText(area.getCompany().getName());
        }
        String siteInfo = MetadataRepository.getSiteDisplayName(area.getSite());
        if (TicketHelper.isEmpty(siteInfo)) {
            if (!TicketHelper.isEmpty(area.getDepartment())) {
                siteInfo = area.getDepartment();
            } else if (!TicketHelper.isEmpty(area.getOrganization())) {
                siteInfo = area.getOrganization();
            }
        }
        if (!TicketHelper.isEmpty(siteInfo)) {
            siteName.setText(siteInfo);
        }

        // Deleting depends on SUMMARY write access. A disabled ImageView does not deliver clicks,
        // so the listener below stays inactive.
        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.SUMMARY)) {
            deleteButton.setEnabled(false);
        }
        deleteButton.setOnClickListener(v -> {
            // Deleting an existing area records it in removedImpactedAreas so the removal is sent
            // on save. A new area is simply dropped, since it was never saved.
            if (pos < existingImpactedAreas.size()) {
                removedImpactedAreas.add(existingImpactedAreas.remove(pos));
            } else if (pos < (existingImpactedAreas.size() + addedImpactedAreas.size())) {
                addedImpactedAreas.remove(pos - existingImpactedAreas.size());
            }
            refreshImpactedAreas();
        });
        impactedLocationPanel.addView(row);
    }

    /**
     * The id is set before the create call. After success, outage, linked-item and asset relations
     * are applied to the new ticket's id before finishing. On failure, id and changesPending are
     * reset so a retry starts clean.
     */
    public void createTicket(String id) {
        ticket.setId(id);
        ticketService.createOtherTicket(ticketType, ticket, this.fileViewAdapter.getLocalUris(),
                (ticket, response) -> {
                    updateOutageRelations(ticket.getId());
                    addRelations(ticket.getId());
                    bulkUpdateAssetRelations(ticket.getId(), ticket.getDisplayId());
                    finishWithTicket(ticket, true);
                },
                () -> {
                    changesPending = false;
                    ticket.setId(null);
                });
    }

    public final void openCategoryUpdate(CategoryMetaData metadataCat) {
        // Categories cannot be edited without a company or while a dialog is open. Both cases
        // return silently.
        if (fragmentLaunched ||  ticket.getCompany() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("extraId", ticketId);
        args.putString("extraType", ticketType);
        // special handling for summary
        if (null != summaryValueView.getText()
                && !TextUtils.equals(ticket.getSummary(), summaryValueView.getText())) {
            ticket.setSummary(summaryValueView.getText().toString());
        }

        IntentDataHelper.put(args, ticket, "extraParams");
        args.putBoolean("extraIsNewTicket", isNewTicket());
        args.putString("extraOperation", metadataCat.getName());
        args.putString("extraEditOperationType", "category");
        args.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);

        if (isTablet) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(args);
            if (dialog != null) {
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "categoryUpdate");
                fragmentLaunched = true;
            }
        } else {
            UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, args, 60301);
        }

    }

    /**
     * Prefers the site display name, then the site's company name. If both are empty, the location
     * text is left as it was.
     */
    public final void showSiteLocation(Site site) {
        String siteLocation = MetadataRepository.getSiteDisplayName(site);
        if (!TicketHelper.isEmpty(siteLocation)) {
            locationValueView.setText(siteLocation);
        } else if (!TicketHelper.isEmpty(site.getCompanyName())) {
            locationValueView.setText(site.getCompanyName());
        }
    }

    /**
     * A created ticket opens TicketDetailActivity. An updated one returns a result intent carrying
     * the ticket. If impacted areas were added or removed, the finishing here is skipped and the
     * add and remove requests, issued one after the other, each get the intent and the created
     * flag. When only one of the lists has changes, only that request is sent.
     */
    public final void finishWithTicket(TicketItem ticket, Boolean created) {
        Intent detailIntent = null;
        if (created) {
            detailIntent = new Intent(MyITSMApplication.instance, TicketDetailActivity.class)
                    .putExtra("extraId", ticket.getId())
                    .putExtra("extraType", ticketType)
                    .putExtra("extraMessage", true);
        } else {
            detailIntent = new Intent().putExtra("android.intent.action.SYNC", "full ticket updated");
        }

        this.ticketItem = this.ticket = ticket;
        if (createRelationOnSave) {
            detailIntent.putExtra("extraCreateRelation", true);
        }

        if (addedImpactedAreas.isEmpty() && removedImpactedAreas.isEmpty()) {
            if (created) {
                setResult(RESULT_OK);
                startActivity(detailIntent);
                Handler handler = new Handler();
                // For a created ticket, finish is posted 1000 ms after the detail screen is
                // started instead of being called at once.
                handler.postDelayed(this::finish, 1000);
            } else {
                IntentDataHelper.put(detailIntent, ticket, "extraTicket");
                setResult(RESULT_OK, detailIntent);
                finish();
            }
        }

        // Add Changed Impacted Areas

        if (!addedImpactedAreas.isEmpty()) {
            impactedAreaProgress = ticketService.getProvider().addChangeImpactedAreas("problem",
                    ticket.getId(), addedImpactedAreas, new ImpactedAreasAddListener(this, detailIntent, created)
            );
        }


        if (!removedImpactedAreas.isEmpty()) {
            impactedAreaProgress = ticketService.getProvider().removeChangeImpactedAreas("problem",
                    ticket.getId(), removedImpactedAreas, new ImpactedAreasRemoveListener(this, detailIntent, created)
            );
        }
    }

    @Override
    public void onServiceBound() {
        // The attachment info comes through requestManager, bound before this connection.
        loadFileInfo();
        // A new ticket shows a progress dialog and loads a draft through TicketLoadListener.
        // Template and known-error drafts load nothing beyond the file info.
        if (isNewTicket()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            draftProgress = ticketService.getProvider().problemInvestigationDraft(new TicketLoadListener(this), ticketType);
        } else if (!isFromEdit && !isKnownErrorDraft) {


            createDynamicPanels();

            // Related items are requested only for problems, filtered to known errors. Any earlier
            // relations request is unsubscribed before the new handle is stored.
            if (ticketType.equals("problem")) {
                // load related known errors
                RelatedItemsFilterModel filter = new RelatedItemsFilterModel();
                filter.setLinkedItemTypes(Collections.singletonList(TicketType.KNOWN_ERROR));
                if (ticketService != null
                        && ticketService.isBound()) {
                    RelationsRequest relationsRequest = new RelationsRequest(ticketType, ticketId);
                    relationsRequest.setFilter(filter);
                    ticketService.getProvider().unsubscribe(relationsProgress);
                    relationsProgress = ticketService.getProvider().getRelations(relationsRequest, new ProblemRelationsListener(this));
                }
            }
        }
    }
    /**
     * Loads the widget's selection and text for either "impactedService" or "causalCI". Only when
     * saveToTicket is true are the asset, its name and its reconciliation id written to ticket and
     * updatedTicket. Other filter types and null assets do nothing.
     */
    @Override
    public void onAssetSelected(AssetItemObject asset, String filterType, boolean saveToTicket) {
        if (asset != null) {
            String name = asset.getName();
            if (filterType.equals("impactedService")) {
                affectedServicesField.setSelectedItem(asset);
                affectedServicesField.setText(name);
                affectedServicesField.onFilterComplete(0);
                if (saveToTicket) {
                    ticket.setImpactedService(asset);
                    updatedTicket.setImpactedService(asset.getName());
                    updatedTicket.setImpactedServiceReconId(asset.getReconciliationId());
                }
            } else if (filterType.equals("causalCI")) {
                affectedItemField.setSelectedItem(asset);
                affectedItemField.setText(name);
                affectedItemField.onFilterComplete(0);
                if (saveToTicket) {
                    ticket.setCausalCI(asset);
                    updatedTicket.setCausalCI(asset.getName());
                    updatedTicket.setCausalCIreconId(asset.getReconciliationId());
                }
            }
        }
    }

    @Override
    public void applyPickedDate(Calendar date, boolean clearDate, DateUtil.DateType dateType) {

        // only the target date picker is handled here
        if (dateType.ordinal() == 9) {

            // Clearing stores Long.MAX_VALUE for an existing ticket and null for a new one. The
            // text becomes "", which validateFields treats as a missing target date.
            if (clearDate) {
                Long dateValue = Long.MAX_VALUE;
                if (isNewTicket()) {
                    dateValue = null;
                }
                targetDateView.setText("");
                ticket.setTargetDate(dateValue);
                updatedTicket.setTargetDate(dateValue);
            } else {
                targetDate = date;
                targetDateView.setText(DateFormatUtils.formatCalendarDateTime(date));

                ticket.setTargetDate(date.getTimeInMillis());
                updatedTicket.setTargetDate(date.getTimeInMillis());
            }
            // Rebuilds the options menu after the target date changes.
            invalidateOptionsMenu();
        }
    }


}
