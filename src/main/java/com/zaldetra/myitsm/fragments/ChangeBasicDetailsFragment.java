/*
 * Builds and runs the edit form for a change ticket's basic details: summary, description,
 * priority, status, assignee, manager, requested-for, impacted service, categorizations, timing
 * spinners, location, impacted areas and, when asked for, the change dates. onCreateView binds the
 * views, fills them from the inherited ticket, wires the listeners and marks required fields. Most
 * fields open an editor activity or dialog. Each editor's answer comes back through onResult,
 * which writes the new value both to ticket and to updatedAttrs, so the screen and the pending
 * update stay in step. refreshDateFields decides whether the form is valid and also updates the
 * required markers and hides or shows sections as it goes. saveTicketData copies the text inputs
 * and impacted-area edits into the result that is delivered to the parent.
 */
package com.zaldetra.myitsm.fragments;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.SessionState;
import app.adapters.SpinnerMetadataAdapter;
import app.callbacks.AssetItemCallback;
import app.ui.listeners.BasicDetailsTextWatcher;
import app.ui.listeners.ChangeBasicDetailsSiteDialogListener;
import app.ui.listeners.ChangeReasonSelectionListener;
import app.ui.listeners.PriorityEditClickListener;
import app.ui.listeners.TimingReasonSelectionListener;
import app.ui.listeners.TimingSpinnerListener;
import app.util2.CategorizationUtils;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses state inherited from ChangeDatesFragment (ticket, updatedAttrs, ticketType, ticketId,
 * pendingFlag, customViewBuilder and the date views). Implements ConfirmationListener so that the
 * discard prompt from showCancelConfirmation reports back to onConfirmed.
 */
public class ChangeBasicDetailsFragment extends ChangeDatesFragment implements ConfirmationDialog.ConfirmationListener {

    /**
     * Used as the prefix of every log line written by this class.
     */
    public static final String TAG = ChangeBasicDetailsFragment.class.getName();

    // Validation for fields
    public static final int[] REQUIRED_LABEL_RES_IDS = new int[] { R.string.req_summary, R.string.req_desc,
            R.string.req_impacted_service, R.string.req_manager, R.string.req_change_reason };

    /**
     * REQUIRED_LABEL_RES_IDS, this array, LABEL_RES_IDS and VALUE_VIEW_IDS are parallel: index i
     * in all four describes the same field. Index 2, for example, pairs req_impacted_service with
     * the affected-services label and the auto-complete view. Summary and description have 0 here
     * because they have no label view id. All four arrays must keep the same length and order when
     * a field is added.
     */
    public static final int[] REQUIRED_LABEL_VIEW_IDS = new int[] { 0, 0, R.id.affectedServicesLabelTextView,
            R.id.managerLabelTextView, R.id.changeReasonLabel };

    /**
     * Display labels for the same five fields, in the same order as the arrays above.
     */
    public static final int[] LABEL_RES_IDS = new int[] { R.string.summary, R.string.description, R.string.label_service,
            R.string.manager, R.string.label_change_reason };

    /**
     * Value views for the five fields, in the same order. markRequiredFields receives these ids
     * and returns the views that fieldViews later checks for emptiness.
     */
    public static int[] VALUE_VIEW_IDS = new int[] { R.id.summaryTextView, R.id.descValueTextView,
            R.id.affectedServicesAutoCompleteTextView, R.id.managerValueTextView, R.id.changeReasonSpinner };

    public ScrollView scrollView;

    public TextView summaryTextView;

    public TextView priorityValueTextView;

    public TextView priorityLabelTextView;

    public TextView statusValueTextView;

    public TextView statusLabelTextView;

    public TextView descValueTextView;

    public ViewGroup categorizationLayout;

    public TextView assigneeValueTextView;

    public TextView assigneeLabelTextView;

    public TextView managerValueTextView;

    public TextView managerLabelTextView;

    public AssetAutoCompleteTextView affectedServicesView;

    public TextView requestedForValueTextView;

    public TextView requestedForLabelTextView;

    public Spinner changeTypeSpinner;

    public Spinner changeReasonSpinner;

    public Spinner timingReasonSpinner;

    public TextView locationValueTextView;

    public TextView locationLabelTextView;

    public TextView addLocationView;

    public ViewGroup impactedLocationPanel;

    public AssetItemCallback affectedServicesListener;

    /**
     * One shared listener for both the priority label and the priority value. It receives this
     * fragment so that the chosen values can reach the "priority" branch of onResult.
     */
    public OnClickListener priorityClickListener = new PriorityEditClickListener(this);

    /**
     * Click listener for status area --- use for editing the status
     */
    public OnClickListener statusClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // While pendingFlag is set, another editor is still open, so the click is ignored.
            // onResult clears the flag. The ticket is only attached when present, and the "status"
            // operation type selects the status editor; its answer is applied in onResult's
            // "status" branch.
            if (!pendingFlag) {
                Bundle args = new Bundle();
                args.putString("extraId", ticketId);
                args.putString("extraType", ticketType);

                if (ticket != null) {
                    IntentDataHelper.put(args, ticket, "extraParams");
                }
                args.putBoolean("extraIsNewTicket", isNewTicketFlag());
                args.putString("extraEditOperationType", "status");

                Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                intent.putExtras(args);

                getActivity().startActivityForResult(intent, 60301);
            }
        }
    };

    /**
     * Opens the location editor. It passes the customer company name, or null when the ticket has
     * no company, together with the current location, which seeds the editor. The returned site is
     * applied by setLocation through onResult's "changeLocation" branch.
     */
    public OnClickListener locationClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!pendingFlag) {
                Bundle args = new Bundle();
                args.putString("extraId", ticketId);
                args.putString("extraType", ticketType);
                args.putBoolean("extraIsNewTicket", isNewTicketFlag());
                args.putString("extraEditOperationType", "changeLocation");
                if (ticket != null) {
                    String customerCompanyName = ticket.getCompany() != null ? ticket.getCompany().getName() : null;
                    args.putString("extraCustomerCompany", customerCompanyName);
                    args.putSerializable("extraSite", ticket.getLocation());
                }


                Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                intent.putExtras(args);

                getActivity().startActivityForResult(intent, 60301);
            }
        }
    };

    /**
     * Click listener for assignee area
     */
    public OnClickListener assigneeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Opens the person picker for the assignee. extraIsAssignToMe tells the picker whether
            // the current assignee is the signed-in user. Unlike the status and location editors,
            // this listener does not check pendingFlag and reads the ticket without a null check.
            Bundle args = new Bundle();
            args.putString("extraId", ticketId);
            args.putString("extraType", ticketType);
            IntentDataHelper.put(args, ticket, "extraParams");
            args.putBoolean("extraIsNewTicket", isNewTicketFlag());
            args.putString("extraEditOperationType", "assignee");
            IntentDataHelper.put(args, ticket.getAssignee(), "extraPerson");
            args.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getAssignee()));
            Intent intent = new Intent(getActivity(), AssigneeUpdateActivity.class);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 60101);
        }
    };

    /**
     * Click listener for manager area
     */
    public OnClickListener managerClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Same flow as the assignee picker but for the manager. The answer comes back under
            // the "manager" operation, which writes to the manager fields of updatedAttrs instead
            // of the assignee ones.
            Bundle args = new Bundle();
            args.putString("extraId", ticketId);
            args.putString("extraType", ticketType);
            IntentDataHelper.put(args, ticket, "extraParams");
            args.putBoolean("extraIsNewTicket", isNewTicketFlag());
            args.putString("extraEditOperationType", "manager");
            IntentDataHelper.put(args, ticket.getManager(), "extraPerson");
            args.putBoolean("extraIsAssignToMe", ViewStyler.isCurrentUser(ticket.getManager()));
            Intent intent = new Intent(getActivity(), AssigneeUpdateActivity.class);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 60101);
        }
    };

    /**
     * Click listener for requested for area
     */
    public OnClickListener requestedForClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the current customer goes into the bundle, not the whole ticket. The picked
            // person comes back as extraPerson and is handled by confirmRequestedFor.
            Bundle args = new Bundle();
            args.putString("extraId", ticketId);
            args.putString("extraType", ticketType);
            IntentDataHelper.put(args, ticket.getCustomer(), "extraPerson");
            args.putBoolean("extraIsNewTicket", isNewTicketFlag());
            args.putString("extraEditOperationType", "requestedFor");

            Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);

            getActivity().startActivityForResult(intent, 60301);
        }
    };

    /**
     * Impacted areas added in this session. Rows for them come after the rows for impactedAreas,
     * so row index i maps to addedImpactedAreas.get(i - impactedAreas.size()).
     */
    public List<ChangeImpactedArea> addedImpactedAreas = new ArrayList<>();

    /**
     * Impacted areas that were already on the ticket. After onCreateView this refers to the
     * ticket's own list, so deleting a row also removes the item from ticket.getImpactedAreas().
     */
    public List<ChangeImpactedArea> impactedAreas = new ArrayList<>();

    /**
     * Impacted areas from the original list that were deleted here. saveTicketData sends them,
     * with addedImpactedAreas, as an ImpactedLocationHolder.
     */
    public List<ChangeImpactedArea> removedImpactedAreas = new ArrayList<>();

    // Contains the views which require validation
    public List<View> fieldViews = new ArrayList<>();

    /**
     * Validation is delegated to refreshDateFields on the current root view. As a side effect,
     * labels and section visibility are refreshed too.
     */
    public boolean isFormValid() {
        return refreshDateFields(getView());
    }

    /**
     * Asks for confirmation before the edits are discarded. The positive button, labelled discard,
     * finishes the activity in onConfirmed; cancel only closes the dialog.
     */
    public void showCancelConfirmation() {
        ConfirmationDialog dialog = ConfirmationDialog.newFromFragment(this, 0, R.string.confirm_cancel_changes,
                R.string.discard, android.R.string.cancel);
        dialog.showDialog();
    }

    /**
     * A fresh bundle is passed, so the result holds only what saveTicketData itself adds.
     */
    public void saveChanges() {
        Bundle args = new Bundle();
        saveTicketData(args);
    }

    /**
     * Clears and rebuilds one row per category in the ticket-type metadata. This runs on first
     * display and again whenever a category or an impacted service changes the ticket's
     * categorization. A row's value is the joined tiers of the ticket's categorization with the
     * same name. It stays blank when there is no match or the tier map is empty.
     */
    public void populateCategorizations() {
        categorizationLayout.removeAllViews();
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            List<Categorization> categories = ticket.getCategorizations();
            List<CategoryMetaData> tMetaCategories = MetadataRepository.getTicketMetadataByType(ticketType).getCategories();
            if (tMetaCategories != null) {
                for (int i = 0; i < tMetaCategories.size(); i++) {
                    CategoryMetaData metaData = tMetaCategories.get(i);
                    // The cache key joins the ticket type and the category name with an
                    // underscore. A type T and the name "operational" give "T_operational".
                    // joinTierValuesByKey below looks up the metadata under this same key.
                    String cacheLabel = ticketType + "_" + metaData.getName();

                    // The cache entry is written before the tiers are joined, so
                    // joinTierValuesByKey can find metadata for this key.
                    MetadataRepository.categoryCache.put(cacheLabel, metaData);

                    String categoryValue = null;

                    if (categories != null) {
                        for (int j = 0; j < categories.size(); j++) {
                            Categorization categoryFinder = categories.get(j);
                            if (categoryFinder.getName().equals(metaData.getName())) {
                                Map<String, String> tierValues = categoryFinder.getTiers();
                                if (tierValues != null && tierValues.size() > 0) {
                                    // Only the first categorization whose name matches is used,
                                    // because the inner loop breaks right after it.
                                    categoryValue = MetadataRepository.joinTierValuesByKey(cacheLabel, tierValues);
                                }

                                break;
                            }
                        }
                    }

                    // Each row is inflated without a parent and only attached at the end of the
                    // iteration through addView.
                    LinearLayout textView = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);

                    // On tablets the metadata label is used as is. On phones the operational and
                    // product categories get shorter label resources.
                    String label = metaData.getLabel();

                    // For phone, operation and product labels should be
                    // displayed
                    // differently.
                    if (!isTablet) {
                        if ("operational".equals(metaData.getName())) {
                            label = getResources().getString(R.string.label_operational);
                        } else if ("product".equals(metaData.getName())) {
                            label = getResources().getString(R.string.label_product);
                        }
                    }

                    String redAsterisk = getResources().getString(R.string.red_asterisk);
                    // TODO: this determines whether the '*' is displayed.
                    // Remove duplication.
                    if (("operational".equals(metaData.getName()) && ViewStyler
                            .hasOperationalCategorization(ticketType, ticket))
                            || ("product".equals(metaData.getName()) && ViewStyler
                                    .hasProductCategorization(ticketType, ticket))) {
                        // The asterisk is HTML, which is why the label is passed through
                        // Html.fromHtml below and not set as plain text.
                        label += redAsterisk;
                    }

                    final TextView tierValue = (TextView) textView.findViewById(R.id.valueTextView);
                    TextView labelTextView = (TextView) textView.findViewById(R.id.labelTextView);

                    labelTextView.setText(Html.fromHtml(label));
                    if (categoryValue != null) {
                        tierValue.setText(categoryValue);
                    }

                    // Without DETAILS write permission the value is disabled. The click listeners
                    // are still attached to both the value and the label, so the label can still
                    // open the editor.
                    if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(),
                            AccessMappingId.DETAILS)) {
                        tierValue.setEnabled(false);
                    }

                    // A final copy lets the two anonymous listeners capture this iteration's
                    // metadata.
                    final CategoryMetaData categoryData = metaData;
                    tierValue.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCategoryEditor(categoryData);
                        }
                    });

                    labelTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCategoryEditor(categoryData);
                        }
                    });

                    // Exceptions are caught for the whole loop. A failure on one category stops
                    // the rebuild, and the rows added before it stay on screen. The error is
                    // logged only when logging is on.
                    categorizationLayout.addView(textView);
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + " " + e.toString(), e);
            }
        }
    }

    /**
     * Fills every basic field from the ticket and sets defaults where values are missing. Some of
     * the defaults are also written to updatedAttrs, so they count as edits. All exceptions are
     * caught once around the whole body, so a failure part-way leaves the later fields unfilled.
     */
    public void populateFields() {
        try {
            /* Set Hint values in Summary and Description TextViews */
            String summaryHintString = getFormattedLabel(R.string.ticket_hint_type_title);
            summaryTextView.setHint(summaryHintString);

            String descHintString = getFormattedLabel(R.string.ticket_hint_type_desc);
            descValueTextView.setHint(descHintString);

            // The signed-in user, taken from the session. It supplies the default company, support
            // group and requested-for person below.
            Person currentPerson = SessionState.getInstance().person;

            // When the ticket has no printable company name, the user's company is used instead.
            // This default is set only on ticket, not on updatedAttrs.
            if (null != currentPerson && (ticket.getCompany() == null || TicketHelper.isNotPrintable(ticket
                    .getCompany().getName()))) {
                ticket.setCompany(currentPerson.getCompany());
            }

            // For each missing priority, impact or urgency, the last entry in its metadata list is
            // used. With four priorities, for example, the one at index 3 is taken. An empty list
            // makes get(-1) throw, which ends populateFields through the catch below.
            TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType);
            if (ticket.getPriority() == null) {
                List<TicketMetadataItem> priorities = ticketMetadata.getPriorities();
                String lowest = priorities.get(priorities.size() - 1).getName();
                ticket.setPriority(lowest);
                updatedAttrs.setPriority(lowest);
            }

            updatePriority(ticket.getPriority());

            if (ticket.getImpact() == null) {
                List<TicketMetadataItem> impacts = ticketMetadata.getImpacts();
                String lowest = impacts.get(impacts.size() - 1).getName();
                ticket.setImpact(lowest);
                updatedAttrs.setImpact(lowest);
            }

            if (ticket.getUrgency() == null) {
                List<TicketMetadataItem> urgencies = ticketMetadata.getUrgencies();
                String lowest = urgencies.get(urgencies.size() - 1).getName();
                ticket.setUrgency(lowest);
                updatedAttrs.setUrgency(lowest);
            }

            // Summary and description are written before the listeners are wired in onCreateView.
            // Because the text watcher is added earlier, it also sees this initial text.
            summaryTextView.setText(ticket.getSummary());
            descValueTextView.setText(ticket.getDesc());

            // The status value is shown through its metadata label, if one exists, instead of the
            // raw value.
            if (ticket.getStatus() != null && !TicketHelper.isNotPrintable(ticket.getStatus().getValue())) {
                List<TicketMetadataItem> statuses = MetadataRepository.getTicketMetadataByType(ticketType).getStatuses();
                String status = MetadataRepository.getLabelOrName(statuses, ticket.getStatus().getValue());
                statusValueTextView.setText(status);
            }

            // The assignee line falls back in order: the assignee's full name, then the support
            // group name, then the user's first support group. Only that last fallback also
            // changes the ticket.
            Person assignee = ticket.getAssignee();
            if (assignee != null && !TicketHelper.isNotPrintable(assignee.getFullName())) {
                assigneeValueTextView.setText(assignee.getFullName());
            } else if (ticket.getSupportGroup() != null
                    && !TicketHelper.isNotPrintable(ticket.getSupportGroup().getName())) {
                assigneeValueTextView.setText(ticket.getSupportGroup().getName());
            } else if (currentPerson != null && currentPerson.getSupportGroups() != null
                    && !currentPerson.getSupportGroups().isEmpty()) {
                // The user's first support group becomes the ticket's group, but only on ticket;
                // updatedAttrs is not told.
                SupportGroup firstGroup = currentPerson.getSupportGroups().get(0);
                ticket.setSupportGroup(firstGroup);
                assigneeValueTextView.setText(ticket.getSupportGroup().getName());
            }

            Person manager = ticket.getManager();
            if (manager != null && !TicketHelper.isNotPrintable(manager.getFullName())) {
                managerValueTextView.setText(manager.getFullName());
            } else if (ticket.getManagerGroup() != null
                    && !TicketHelper.isNotPrintable(ticket.getManagerGroup().getName())) {
                managerValueTextView.setText(ticket.getManagerGroup().getName());
            }

            // When the requested-for person is missing, the signed-in user is made the customer on
            // ticket, though not on updatedAttrs.
            Person requestedFor = ticket.getCustomer();
            if (requestedFor != null && !TicketHelper.isNotPrintable(requestedFor.getFullName())) {
                requestedForValueTextView.setText(requestedFor.getFullName());
            } else if (currentPerson != null) {
                // If the user has no printable full name, the field stays blank, and
                // saveTicketData would then clear the customer again.
                ticket.setCustomer(currentPerson);
                requestedForValueTextView.setText(ticket.getCustomer().getFullName());
            }

            /* Populate Affected Services */
            AssetSearchRequest affectedServicesSearchRequest = new AssetSearchRequest();
            // Service suggestions are limited to the "Business Service" asset type and, when the
            // ticket has a company, to that company.
            affectedServicesSearchRequest.setAssetType("Business Service");

            Company company = ticket.getCompany();
            if (company != null && !TicketHelper.isNotPrintable(company.getName())) {
                // The company name is also the default location text. showLocationSummary at the
                // end replaces it if the ticket has a location.
                affectedServicesSearchRequest.setCompany(new Company(company.getName()));
                locationValueTextView.setText(company.getName());
            }

            affectedServicesView.setFieldType(affectedServicesSearchRequest);
            // shouldSave is false, so showing the current service does not count as an edit.
            applyImpactedService((AssetItemObject) ticket.getImpactedService(), "impactedService", false);

            // Setup the spinner views
            List<TicketMetadataItem> changeTypes = MetadataRepository.getTicketMetadataByType(ticketType).getTimings();
            // The change-type spinner uses the timing metadata. It is only moved when the ticket's
            // timing is printable; otherwise it keeps the adapter's default position.
            SpinnerMetadataAdapter changeTypeAdapter = new SpinnerMetadataAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, changeTypes, changeTypeSpinner);
            changeTypeSpinner.setAdapter(changeTypeAdapter);
            if (!TicketHelper.isNotPrintable(ticket.getTiming())) {
                changeTypeSpinner.setSelection(changeTypeAdapter.findPosition(ticket.getTiming()));
            }

            // EMPTYITEM is placed at position 0, so the reason spinner can show "no selection". A
            // null metadata list leaves only that empty entry.
            List<TicketMetadataItem> changeReasonItems = new ArrayList<>();
            changeReasonItems.add(TicketMetadataItem.EMPTYITEM);
            if (MetadataRepository.getTicketMetadataByType(ticketType).getChangeReasons() != null) {
                changeReasonItems.addAll(MetadataRepository.getTicketMetadataByType(ticketType).getChangeReasons());
            }
            SpinnerMetadataAdapter changeReasonAdapter = new SpinnerMetadataAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, changeReasonItems, changeReasonSpinner);
            changeReasonSpinner.setAdapter(changeReasonAdapter);
            if (!TicketHelper.isNotPrintable(ticket.getChangeReason())) {
                changeReasonSpinner.setSelection(changeReasonAdapter.findPosition(ticket.getChangeReason()));
            }

            // The same empty-first layout is used for timing reasons. refreshDateFields treats a
            // non-printable name on the selected item as a missing timing reason.
            List<TicketMetadataItem> timingReasonItems = new ArrayList<>();
            timingReasonItems.add(TicketMetadataItem.EMPTYITEM);
            if (MetadataRepository.getTicketMetadataByType(ticketType).getTimingReasons() != null) {
                timingReasonItems.addAll(MetadataRepository.getTicketMetadataByType(ticketType).getTimingReasons());
            }
            SpinnerMetadataAdapter timingReasonAdapter = new SpinnerMetadataAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, timingReasonItems, timingReasonSpinner);
            timingReasonSpinner.setAdapter(timingReasonAdapter);
            if (!TicketHelper.isNotPrintable(ticket.getTimingReason())) {
                timingReasonSpinner.setSelection(timingReasonAdapter.findPosition(ticket.getTimingReason()));
            }

            // Runs last, so a ticket location takes the place of the company name set above.
            if (ticket.getLocation() != null) {
                showLocationSummary(ticket.getLocation());
            }
        } catch (Exception e) {
            // Errors are logged only when logging is on; otherwise they are silently dropped.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + " " + e.toString(), e);
            }
        }
    }

    /*
     * add listeners to the generic custom fields where the drill down is
     * present.It should take care of the required ones too as it iterates
     */
    public void setupDrillDownListeners() {
        // Every custom-field view in customViewBuilder.fieldViews gets a click handler that opens
        // its editor with the tag "non_group_field_update". Nothing happens when the map is null
        // or empty.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  setupDrillDownListeners()", TAG);
        }
        // The final loop variable is captured, so each listener opens the editor for its own row
        // view, not for the view that was clicked.
        Map<String, View> rows = customViewBuilder.fieldViews;
        if (rows != null && rows.size() != 0) {
            for (final View view : rows.values()) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {
                        launchGroupFieldEditor(view, "non_group_field_update");
                    }
                });
            }
        }
    }

    /*
     * Add listeners to the custom fields of the type drawn by group listeners
     * It should take care of the required ones too as it iterates
     */
    public void setupGroupFieldListeners() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  setupGroupFieldListeners()", TAG);
        }
        // tierViews groups custom-field rows by an integer key. Each row in each group gets a
        // handler that opens the editor tagged "group_field_update". The key itself is not used.
        Map<Integer, List<View>> rows = customViewBuilder.tierViews;
        if (rows != null && rows.size() != 0) {
            Iterator<Map.Entry<Integer, List<View>>> ite = rows.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<Integer, List<View>> entry = ite.next();

                final List<View> group = entry.getValue();
                // The keys are ignored. Only the tag passed to launchGroupFieldEditor sets these
                // rows apart from the drill-down rows.
                for (final View rowView : group) {

                    rowView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            launchGroupFieldEditor(rowView, "group_field_update");
                        }
                    });
                }
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{},  Nothing to add from custom fields for listeners ", TAG);
            }
        }

    }

    /**
     * Wires the header, people, service, spinner and location listeners. It reads the ticket's
     * access mappings, so it must run after the ticket is loaded. It also expects the adapters
     * from populateFields to be set before the spinner listeners fire.
     */
    public void setupClickListeners() {
        // Priority
        if (AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.PRIORITY)) {
            // With PRIORITY write permission both views open the priority editor; without it both
            // are disabled and get no listener.
            priorityValueTextView.setOnClickListener(priorityClickListener);
            priorityLabelTextView.setOnClickListener(priorityClickListener);
        } else {
            priorityLabelTextView.setEnabled(false);
            priorityValueTextView.setEnabled(false);
        }

        // Status
        if (AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.STATUS)
                || (ticketType.equals(TicketType.CHANGE.getRaw()) && ticket.isInApproval())) {
            // Status stays editable without STATUS write permission in one case: a change-type
            // ticket that is in approval.
            statusLabelTextView.setOnClickListener(statusClickListener);
            statusValueTextView.setOnClickListener(statusClickListener);
        } else {
            statusValueTextView.setEnabled(false);
            statusLabelTextView.setEnabled(false);
        }

        // Assignee
        assigneeValueTextView.setOnClickListener(assigneeClickListener);
        assigneeLabelTextView.setOnClickListener(assigneeClickListener);

        // Manager
        managerValueTextView.setOnClickListener(managerClickListener);
        managerLabelTextView.setOnClickListener(managerClickListener);

        // Requested For
        requestedForValueTextView.setOnClickListener(requestedForClickListener);
        requestedForLabelTextView.setOnClickListener(requestedForClickListener);

        // A picked suggestion becomes the impacted service and is saved. If the asset carries
        // categorizations, its product categorization replaces the ticket's one.
        affectedServicesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                Object itemObject = adapterView.getItemAtPosition(position);
                // The selected position is stored on the view before the item is applied.
                affectedServicesView.setSelectedItemPosition(position);
                try {
                    if (itemObject instanceof AssetItemObject) {

                        AssetItemObject itemTemp = (AssetItemObject) itemObject;
                        // shouldSave is true here, so the service and its reconciliation id go
                        // into updatedAttrs.
                        applyImpactedService(itemTemp, "impactedService", true);
                        if (null != affectedServicesListener) {
                            affectedServicesListener.onAssetDeselected(itemTemp);
                        }

                        // Assets without categorizations stop here, after the service itself has
                        // been applied.
                        List<Categorization> categorizations = itemTemp.getCategorizations();
                        if (categorizations == null || categorizations.isEmpty()) {
                            return;
                        }

                        // The cast assumes the asset's list is an ArrayList. Any failure,
                        // including a failed cast, is caught and logged below. When no product
                        // categorization is found, the current categorization is kept.
                        Categorization productCat = CategorizationUtils
                                .resolutionProductOf((ArrayList<Categorization>) categorizations);
                        if (productCat != null) {
                            ticket.setCategorization(productCat);
                            updatedAttrs.setCategorization(productCat);
                            populateCategorizations();
                        }
                    }
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(TAG + " " + e.toString(), e);
                    }
                }
            }
        });

        // Runs when the auto-complete field is cleared. The callback gets the ticket's current
        // impacted service, and the view's selected item is reset. Both happen only when a
        // callback has been set through setAssetItemCallback.
        affectedServicesView.setOnClearListener(() -> {
            if (null != affectedServicesListener) {
                affectedServicesListener.onAssetSelected((AssetItemObject) ticket.getImpactedService());
                affectedServicesView.setSelectedItem(null);
            }
        });

        // Each spinner gets a listener that holds this fragment, so it can update the ticket and
        // refresh validation.
        changeTypeSpinner.setOnItemSelectedListener(new TimingSpinnerListener(this));

        timingReasonSpinner.setOnItemSelectedListener(new TimingReasonSelectionListener(this));

        changeReasonSpinner.setOnItemSelectedListener(new ChangeReasonSelectionListener(this));

        locationValueTextView.setOnClickListener(locationClickListener);
        locationLabelTextView.setOnClickListener(locationClickListener);

        // Adds a new impacted area. The editor receives the customer company and returns a site,
        // company, department and organization to onResult's "impactedLocation" branch. Like the
        // status editor, it is blocked while pendingFlag is set.
        addLocationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pendingFlag) {
                    Bundle args = new Bundle();
                    args.putString("extraId", ticketId);
                    args.putString("extraType", ticketType);
                    args.putBoolean("extraIsNewTicket", isNewTicketFlag());
                    args.putString("extraEditOperationType", "impactedLocation");
                    if (ticket != null) {
                        String customerCompanyName = ticket.getCompany() != null ? ticket.getCompany().getName() : null;
                        args.putString("extraCustomerCompany", customerCompanyName);
                    }

                    Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                    intent.putExtras(args);

                    getActivity().startActivityForResult(intent, 60301);
                }
            }
        });
    }

    /**
     * Rebuilds the panel with the original areas at indexes 0 to n-1, then the added areas after
     * them. With 2 original and 1 added areas, the rows get indexes 0, 1 and 2. Each delete
     * handler captures its index, so the panel must be fully rebuilt after every removal to keep
     * those indexes right.
     */
    public final void refreshImpactedAreaRows() {
        impactedLocationPanel.removeAllViews();

        for (int i = 0; i < impactedAreas.size(); i++) {
            addImpactedAreaRow(i);
        }

        for (int i = 0; i < addedImpactedAreas.size(); i++) {
            addImpactedAreaRow(i + impactedAreas.size());
        }
    }

    /**
     * Loads the ticket from the intent when the fragment does not have one yet. An extraChangeType
     * extra then overrides the timing. From here on the ticket is assumed to be non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The change type is read before the ticket so it can be applied right after the ticket is
        // loaded.
        String changeTypeMode = getActivity().getIntent().getStringExtra("extraChangeType");

        if (ticket == null) {
            ticket = (TicketItem) IntentDataHelper.get(getActivity().getIntent(), "extraParams");
        }

        if (changeTypeMode != null) {
            ticket.setTiming(changeTypeMode);
        }
    }

    /**
     * Binds the views, applies access rules, fills the fields, checks validity and wires
     * listeners. populateFields must come before refreshDateFields, because validation reads the
     * timing-reason spinner's selected item, and the spinner only gets its adapter there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the framework adds the returned view itself.
        View rootView = inflater.inflate(R.layout.change_basic_details, null);

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        summaryTextView = (TextView) rootView.findViewById(R.id.summaryTextView);

        priorityValueTextView = (TextView) rootView.findViewById(R.id.priorityValueTextView);
        priorityLabelTextView = (TextView) rootView.findViewById(R.id.priorityTextView);
        statusValueTextView = (TextView) rootView.findViewById(R.id.statusValueTextView);
        statusLabelTextView = (TextView) rootView.findViewById(R.id.statusTextView);

        descValueTextView = (TextView) rootView.findViewById(R.id.descValueTextView);
        categorizationLayout = (ViewGroup) rootView.findViewById(R.id.categorizationTierLayout);

        assigneeValueTextView = (TextView) rootView.findViewById(R.id.assigneeValueTextView);
        assigneeLabelTextView = (TextView) rootView.findViewById(R.id.assigneeLabelTextView);

        managerValueTextView = (TextView) rootView.findViewById(R.id.managerValueTextView);
        managerLabelTextView = (TextView) rootView.findViewById(R.id.managerLabelTextView);

        affectedServicesView = (AssetAutoCompleteTextView) rootView
                .findViewById(R.id.affectedServicesAutoCompleteTextView);

        requestedForValueTextView = (TextView) rootView.findViewById(R.id.requestedForValueTextView);
        requestedForLabelTextView = (TextView) rootView.findViewById(R.id.requestedForLabelTextView);

        changeReasonSpinner = (Spinner) rootView.findViewById(R.id.changeReasonSpinner);

        timingReasonSpinner = (Spinner) rootView.findViewById(R.id.timingReasonSpinner);

        locationValueTextView = (TextView) rootView.findViewById(R.id.locationValueTextView);

        locationLabelTextView = (TextView) rootView.findViewById(R.id.locationTextView);

        addLocationView = (TextView) rootView.findViewById(R.id.addLocation);

        impactedLocationPanel = (ViewGroup) rootView.findViewById(R.id.impactedLocationPanel);

        changeTypeSpinner = (Spinner) rootView.findViewById(R.id.changeTypeSpinner);

        // The 100-character filter stops input at that length. setFieldMaxLength flags text of 100
        // or more characters, so a full summary of exactly 100 shows the limit error.
        summaryTextView.addTextChangedListener(new BasicDetailsTextWatcher(this));
        summaryTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

        // Only the full basic-details editor shows the status panel and the change-date section.
        // bindViews must run before refreshDateFields uses the inherited date label and value
        // views.
        if (getActivity().getIntent().getBooleanExtra("extraEditBasicDetails", false)) {
            rootView.findViewById(R.id.status_panel).setVisibility(View.VISIBLE);

            View changeDatesLayout = rootView.findViewById(R.id.changeDatesLayout);
            changeDatesLayout.setVisibility(View.VISIBLE);

            bindViews(changeDatesLayout);
            // After a collision the view scrolls to the dates. It is posted so that it runs after
            // layout, when getTop() has its real value; called at once it would still be 0.
            if (getActivity().getIntent().getBooleanExtra("extraIsCollision", false)) {
                final View cachedChangeDatesLayout = changeDatesLayout;
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, cachedChangeDatesLayout.getTop());
                    }
                });
            }
        }

        // The SUMMARY permission controls summary, description and adding impacted areas. Delete
        // buttons on impacted-area rows check the same permission in addImpactedAreaRow.
        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.SUMMARY)) {
            // Disabling summary
            summaryTextView.setEnabled(false);
            descValueTextView.setEnabled(false);
            addLocationView.setEnabled(false);
        }

        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.REQUESTEDFOR)) {
            requestedForValueTextView.setEnabled(false);
            requestedForLabelTextView.setEnabled(false);
        }

        // Without DETAILS permission the views are disabled, but setupClickListeners still
        // attaches their listeners.
        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.DETAILS)) {
            // Disabling assignee
            assigneeValueTextView.setEnabled(false);
            assigneeLabelTextView.setEnabled(false);

            // Disabling manager
            managerValueTextView.setEnabled(false);
            managerLabelTextView.setEnabled(false);

            locationValueTextView.setEnabled(false);
            locationLabelTextView.setEnabled(false);

            affectedServicesView.setEnabled(false);
        }

        // The change-type spinner is tied to the PRIORITY permission, not to a timing permission.
        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.PRIORITY)) {
            // Disabling Priority based on the permission hashmap
            changeTypeSpinner.setEnabled(false);
        }

        // Fills the views first, so the validation and listener steps below see the ticket's
        // values.
        populateFields();

        // At this point fieldViews is still the initial empty list, so only the explicit checks
        // inside refreshDateFields affect this first result. Labels and visibility are set either
        // way.
        refreshDateFields(rootView);

        populateCategorizations();

        // The custom panels are added before their listeners are set up, because
        // setupGroupFieldListeners and setupDrillDownListeners walk customViewBuilder's row maps.
        setupClickListeners();
        // add custom fields panels
        addCustomPanelsDefault(rootView);
        // set listeners for custom fields
        setupGroupFieldListeners();
        setupDrillDownListeners();

        // When the ticket has impacted areas, that same list object is used from now on, so row
        // deletions change the ticket's list directly.
        if (ticket.getImpactedAreas() != null) {
            impactedAreas = ticket.getImpactedAreas();
        }

        // The existing impacted areas are drawn after the list is taken from the ticket. Before
        // that, the list may still be the empty default.
        refreshImpactedAreaRows();

        // setup the highlighting of fields which are required
        fieldViews = ViewStyler.markRequiredFields(ticketType, rootView, REQUIRED_LABEL_RES_IDS,
                REQUIRED_LABEL_VIEW_IDS, LABEL_RES_IDS, VALUE_VIEW_IDS);

        // fieldViews is filled just before this return by markRequiredFields, from the four
        // parallel id arrays.
        return rootView;
    }

    /**
     * Save delivers the collected edits through saveTicketData. Cancel asks for confirmation
     * first. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_save:
            saveChanges();
            return true;
        case R.id.action_cancel:
            showCancelConfirmation();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows an error on the text view when its text has reached the given
     * length, otherwise clears the error.
     *
     * @param textView
     *            TextView to check.
     * @param maxLength
     *            The maximum length.
     */
    public final void setFieldMaxLength(TextView textView, int maxLength) {
        if (textView == null) {
            return;
        }

        // The check is >=, so with maxLength 100 a 100-character text already shows the error and
        // 99 characters clear it.
        if (textView.getText().length() >= maxLength) {
            textView.setError(getResources().getString(R.string.field_max_length_reached));
        } else {
            textView.setError(null);
        }
    }

    /**
     * The resource string must hold one format specifier, which receives the plural label of the
     * ticket type.
     */
    public String getFormattedLabel(int resId) {
        return String.format(getResources().getString(resId), TicketHelper.getPluralTypeLabel(getActivity(), ticketType));
    }

    /**
     * Returns whether the form can be saved and, while checking, updates the required-field
     * asterisks and the visibility of the timing-reason and date sections. isValid covers the
     * basic fields; areAllDateValid covers the dates and is only used when the date section is
     * shown.
     */
    @Override
    public boolean refreshDateFields(View rootView) {
        String redAsterisk = getResources().getString(R.string.red_asterisk);

        // The generic check covers the views that markRequiredFields returned. The rules below add
        // checks that depend on the ticket's state.
        boolean isValid = !ViewStyler.hasEmptyRequiredField(fieldViews, true);

        // Change reason is checked against the ticket value, not the spinner, so an unsaved
        // spinner selection does not count.
        if (ViewStyler.isRequiredField(ticketType, "changeReason")
                && TicketHelper.isNotPrintable(ticket.getChangeReason())) {
            isValid = false;
        }

        // For scheduled, in-progress, completed or closed statuses the manager label gets an
        // asterisk, and a manager group with a printable name is required. Any other status keeps
        // the current label text.
        TextView managerLabel = (TextView) rootView.findViewById(R.id.managerLabelTextView);
        String statusRawValue = ticket.getStatus() == null ? null : ticket.getStatus().getValue();
        if (statusRawValue != null
                && (TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(statusRawValue)
                        || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(statusRawValue)
                        || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(statusRawValue)
                        || TicketStatus.PLANNING_IN_PROGRESS.getRaw().equalsIgnoreCase(statusRawValue)
                        || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(statusRawValue)
                        || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(statusRawValue) || TicketStatus.CLOSED
                            .getRaw().equalsIgnoreCase(statusRawValue))) {
            managerLabel.setText(Html.fromHtml(getResources().getString(R.string.manager) + redAsterisk));
            if (ticket.getManagerGroup() == null || TicketHelper.isNotPrintable(ticket.getManagerGroup().getName())) {
                isValid = false;
            }
        }

        // Expedited timing shows the timing-reason row, marked required when the metadata says so.
        // The selected reason must be printable either way. The empty first entry fails this
        // check, so an expedited change cannot be valid until a reason is picked.
        if ("Expedited".equalsIgnoreCase(ticket.getTiming())) {
            rootView.findViewById(R.id.timingReasonLayout).setVisibility(View.VISIBLE);

            String timingReasonText = getResources().getString(R.string.label_timing_reason);
            if (ViewStyler.isRequiredField(ticketType, "timingReason")) {
                timingReasonText = timingReasonText + redAsterisk;
            }
            ((TextView) rootView.findViewById(R.id.timingReasonLabel)).setText(Html.fromHtml(timingReasonText));

            // This assumes the spinner has an adapter with a selection. populateFields sets one
            // before the first call from onCreateView.
            TicketMetadataItem item = (TicketMetadataItem) timingReasonSpinner.getSelectedItem();
            if (TicketHelper.isNotPrintable(item.getName())) {
                isValid = false;
            }
        } else {
            ((TextView) rootView.findViewById(R.id.timingReasonLabel)).setText(getResources().getString(
                    R.string.label_timing_reason));
            rootView.findViewById(R.id.timingReasonLayout).setVisibility(View.GONE);
        }

        // The date rules apply only when the full editor shows the date section; otherwise isValid
        // is returned as computed so far.
        if (getActivity().getIntent().getBooleanExtra("extraEditBasicDetails", false)) {

            String startString = getResources().getString(R.string.label_startTime) + redAsterisk;
            String endString = getResources().getString(R.string.label_endTime) + redAsterisk;

            // The switch is looked up lazily, for when bindViews did not set it.
            if (neededDateSwitch == null) {
                neededDateSwitch = (Switch) rootView.findViewById(R.id.needed_date);
            }

            // All four date labels are reset to plain text first, so asterisks from an earlier
            // call disappear unless a rule below adds them again.
            scheduledStartLabelView.setText(R.string.label_startTime);
            scheduledEndLabelView.setText(R.string.label_endTime);
            actualStartLabelView.setText(R.string.label_startTime);
            actualEndLabelView.setText(R.string.label_endTime);

            rootView.findViewById(R.id.scheduledStartDateLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scheduledEndDateLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scheduledTime).setVisibility(View.VISIBLE);
            // The needed-date row is shown only for new tickets, and its editability follows
            // TARGETDATE write permission.
            if (isNewTicketFlag()) {
                rootView.findViewById(R.id.neededDateViewLayout).setVisibility(View.VISIBLE);
            }
            neededDateValueView.setEnabled(AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(),
                    AccessMappingId.TARGETDATE));

            // Validation starts from the generic empty check over the inherited disabledViews.
            // Each required-date rule below can only turn it false.
            boolean areAllDateValid = !ViewStyler.hasEmptyRequiredField(disabledViews, true);

            // Required-date rules come from the ticket-type metadata, keyed by the req_ strings.
            // Each one adds an asterisk and fails when the date text is blank.
            if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_start_date))) {
                scheduledStartLabelView.setText(Html.fromHtml(startString));
                if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())) {
                    areAllDateValid = false;
                }
            }

            if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_end_date))) {
                scheduledEndLabelView.setText(Html.fromHtml(endString));
                if (TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                    areAllDateValid = false;
                }
            }

            if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_start_date))) {
                actualStartLabelView.setText(Html.fromHtml(startString));
                if (TicketHelper.isNullOrBlank(actualStartValueView.getText())) {
                    areAllDateValid = false;
                }
            }

            if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_end_date))) {
                actualEndLabelView.setText(Html.fromHtml(endString));
                if (TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    areAllDateValid = false;
                }
            }

            String timing = ticket.getTiming();
            String status = ticket.getStatus() == null ? null : ticket.getStatus().getValue();

            // Emergency and No Impact changes need actual dates once closed or completed. They
            // need scheduled dates unless the status is blank, Draft, Pending or Cancelled. For
            // example, Emergency with status Scheduled requires both scheduled dates.
            if ("Emergency".equalsIgnoreCase(timing) || "No Impact".equalsIgnoreCase(timing)) {
                if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                    actualStartLabelView.setText(Html.fromHtml(startString));
                    actualEndLabelView.setText(Html.fromHtml(endString));
                    if ((TicketHelper.isNullOrBlank(actualStartValueView.getText()) || TicketHelper
                            .isNullOrBlank(actualEndValueView.getText()))) {
                        areAllDateValid = false;
                    }
                }

                // The negation means scheduled dates are required for every printable status
                // except Draft, Pending and Cancelled.
                if (!(TicketHelper.isNotPrintable(status) || TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw()
                            .equalsIgnoreCase(status))) {
                    scheduledStartLabelView.setText(Html.fromHtml(startString));
                    scheduledEndLabelView.setText(Html.fromHtml(endString));
                    if ((TicketHelper.isNullOrBlank(scheduledStartValueView.getText()) || TicketHelper
                            .isNullOrBlank(scheduledEndValueView.getText()))) {
                        areAllDateValid = false;
                    }
                }

                // These timings never use a needed date. Existing tickets get the field disabled;
                // new tickets get the switch turned off.
                rootView.findViewById(R.id.neededDateViewLayout).setVisibility(View.GONE);
                if (!isNewTicketFlag()) {
                    neededDateValueView.setEnabled(false);
                } else {
                    neededDateSwitch.setChecked(false);
                }
            } else if ("Latent".equalsIgnoreCase(timing)) {
                // Latent changes need actual start and end for every status except Pending and
                // Cancelled. For example, Latent with Closed needs both, while Latent with Pending
                // needs neither. All scheduled-date rows and the needed-date row are hidden.
                if (!TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)
                        && !TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                    actualStartLabelView.setText(Html.fromHtml(startString));
                    actualEndLabelView.setText(Html.fromHtml(endString));
                    if (TicketHelper.isNullOrBlank(actualStartValueView.getText())
                            || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                        areAllDateValid = false;
                    }
                }

                // The scheduled layouts were made visible above and are hidden again here, so the
                // last call always decides what is shown.
                rootView.findViewById(R.id.scheduledStartDateLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.scheduledEndDateLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.scheduledTime).setVisibility(View.GONE);
                rootView.findViewById(R.id.neededDateViewLayout).setVisibility(View.GONE);
                if (!isNewTicketFlag()) {
                    neededDateValueView.setEnabled(false);
                } else {
                    neededDateSwitch.setChecked(false);
                }
            } else {

                // All other timings need actual dates only when closed or completed, and scheduled
                // dates from Scheduled for Approval onward. Planning in Progress does not need
                // them here, though it still makes the manager required above.
                if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                    actualStartLabelView.setText(Html.fromHtml(startString));
                    actualEndLabelView.setText(Html.fromHtml(endString));
                    if (TicketHelper.isNullOrBlank(actualStartValueView.getText())
                            || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                        areAllDateValid = false;
                    }
                }

                if (TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)) {
                    scheduledStartLabelView.setText(Html.fromHtml(startString));
                    scheduledEndLabelView.setText(Html.fromHtml(endString));
                    if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())
                            || TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                        areAllDateValid = false;
                    }
                }

                // For a new ticket with any other timing, the needed-date switch is enabled again,
                // which undoes an earlier Emergency, No Impact or Latent pass.
                if (isNewTicketFlag()) {
                    neededDateSwitch.setEnabled(true);
                }
            }

            // The date rules can only lower the result: the form is valid only when both the
            // basic-field checks and the date checks pass.
            if (areAllDateValid && isValid) {
                isValid = true;
            } else {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Sets the location of the ticket.
     *
     * @param site
     *            The site of the location to set.
     */
    public final void setLocation(Site site) {
        // A null site still stores an empty LocationInfo, which clears the location on ticket and
        // in updatedAttrs. In that case the location text on screen is left unchanged.
        LocationInfo location = new LocationInfo();
        if (site != null) {
            location.setName(site.getName());
            location.setSiteId(site.getSiteId());
            location.setSiteGroup(site.getSiteGroup());
            location.setRegion(site.getRegion());
            location.setCompanyName(site.getCompanyName());
            showLocationSummary(site);
        }

        // The location is written to both ticket and updatedAttrs, so the change is shown and also
        // saved.
        ticket.setLocation(location);
        updatedAttrs.setLocation(location);
    }

    /**
     * Falls back from the repository's display name to the site's company name. When neither is
     * printable, the current text stays as it is.
     */
    public final void showLocationSummary(Site site) {
        String siteDisplayName = MetadataRepository.getSiteDisplayName(site);

        // The site must be non-null; setLocation only calls this inside its null check.
        if (!TicketHelper.isNotPrintable(siteDisplayName)) {
            locationValueTextView.setText(siteDisplayName);
        } else if (!TicketHelper.isNotPrintable(site.getCompanyName())) {
            locationValueTextView.setText(site.getCompanyName());
        }
    }

    /**
     * Shows the priority's metadata label, coloured by the raw value, ignoring case: Critical and
     * High are red, Medium yellow, Low green, and any other value keeps the default mine_shaft
     * colour. A null priority leaves the view untouched. Any earlier error on the field is
     * cleared.
     */
    public void updatePriority(String priority) {
        if (priority != null) {
            int textColor = R.color.mine_shaft;
            Resources res = getResources();

            // Colour is chosen from the raw name, before translation, so localized labels do not
            // change the colour.
            if (priority.equalsIgnoreCase("Critical") || priority.equalsIgnoreCase("High")) {
                textColor = R.color.red_regular;
            } else if (priority.equalsIgnoreCase("Medium")) {
                textColor = R.color.yellow_regular;
            } else if (priority.equalsIgnoreCase("Low")) {
                textColor = R.color.green_regular;
            }

            // getLabelOrName returns the metadata label when it finds one for this name; otherwise
            // it returns the name itself.
            String translatedItem = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType)
                    .getPriorities(), priority);

            priorityValueTextView.setText(translatedItem);
            priorityValueTextView.setTextColor(res.getColor(textColor));
            priorityValueTextView.setError(null);
        }
    }

    /**
     * Adds one row for the area at a combined index: first the original areas, then the added
     * ones. With 2 original and 3 added areas, index 3 maps to addedImpactedAreas.get(1). An index
     * past both lists adds nothing.
     */
    public final void addImpactedAreaRow(final int index) {
        ChangeImpactedArea area = null;
        if (index < impactedAreas.size()) {
            area = impactedAreas.get(index);
        } else if (index < impactedAreas.size() + addedImpactedAreas.size()) {
            area = addedImpactedAreas.get(index - impactedAreas.size());
        }

        // Out-of-range indexes return before anything is inflated.
        if (area == null) {
            return;
        }

        LayoutInflater inflator = LayoutInflater.from(getActivity());

        View row = inflator.inflate(R.layout.list_row_delete, null);

        TextView title = (TextView) row.findViewById(R.id.title);
        TextView description = (TextView) row.findViewById(R.id.description);
        ImageView deleteImage = (ImageView) row.findViewById(R.id.deleteItem);

        // The company is read without a null check, so every area is expected to carry a Company
        // object, which the "impactedLocation" branch of onResult always creates.
        if (!TicketHelper.isNotPrintable(area.getCompany().getName())) {
            description.setText(area.getCompany().getName());
        }

        // The title falls back from the site display name to the department, then to the
        // organization. When none of them is printable, the title is left empty.
        String name = MetadataRepository.getSiteDisplayName(area.getSite());
        if (TicketHelper.isNotPrintable(name)) {
            if (!TicketHelper.isNotPrintable(area.getDepartment())) {
                name = area.getDepartment();
            } else if (!TicketHelper.isNotPrintable(area.getOrganization())) {
                name = area.getOrganization();
            }
        }

        if (!TicketHelper.isNotPrintable(name)) {
            title.setText(name);
        }

        // Without SUMMARY permission the delete icon is disabled, matching the disabled add button
        // from onCreateView.
        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.SUMMARY)) {
            deleteImage.setEnabled(false);
        }

        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting an original area moves it into removedImpactedAreas so the server can
                // be told. Deleting a session-added area just drops it, since it was never saved.
                if (index < impactedAreas.size()) {
                    removedImpactedAreas.add(impactedAreas.remove(index));
                } else if (index < impactedAreas.size() + addedImpactedAreas.size()) {
                    addedImpactedAreas.remove(index - impactedAreas.size());
                }

                // Redrawing all rows gives every remaining row a new index; the old listeners
                // would point at the wrong positions.
                refreshImpactedAreaRows();
            }
        });

        impactedLocationPanel.addView(row);
    }

    /**
     * Copies edited text into ticket and updatedAttrs and clears emptied fields. It then adds the
     * impacted-area changes to the result and passes it to the superclass. Summary and description
     * go into updatedAttrs only when they differ from the ticket, so saving without edits leaves
     * them out.
     */
    public void saveTicketData(Bundle result) {
        // Copy input to the ticket item
        if (!summaryTextView.getText().toString().equals(ticket.getSummary())) {
            ticket.setSummary(summaryTextView.getText().toString());
            updatedAttrs.setSummary(summaryTextView.getText().toString());
        }

        if (!descValueTextView.getText().toString().equals(ticket.getDesc())) {
            ticket.setDesc(descValueTextView.getText().toString());
            updatedAttrs.setDesc(descValueTextView.getText().toString());
        }

        // A blank service field clears the service on both ticket and updatedAttrs. The
        // reconciliation id is set to an empty string, not null.
        if (affectedServicesView == null || TicketHelper.isNullOrBlank(affectedServicesView.getText())) {
            // To clear a service is selected. the thing is to set it to be
            // empty
            ticket.setImpactedService(null);
            updatedAttrs.setImpactedService(null);
            updatedAttrs.setImpactedServiceReconId("");
        }

        // A blank requested-for field clears the customer in the same way.
        if (requestedForValueTextView == null || TicketHelper.isNullOrBlank(requestedForValueTextView.getText())) {
            ticket.setCustomer(null);
            updatedAttrs.setCustomer(null);
        }

        // onResult can pass in the editor's bundle, and saveChanges passes a fresh one; null is
        // also accepted.
        if (result == null) {
            result = new Bundle();
        }

        // The lists are passed in directly, not copied.
        result.putSerializable("extraModifiedLocations", new ImpactedLocationHolder(addedImpactedAreas,
                removedImpactedAreas));

        // Results go to the superclass under the "saveTicketData" operation.
        super.deliverResult("saveTicketData", result);
    }

    /**
     * Registers the callback that the impacted-service item-click and clear listeners report to.
     * Passing null turns those reports off.
     */
    public void setAssetItemCallback(AssetItemCallback listener) {
        affectedServicesListener = listener;
    }

    /**
     * Opens the editor for a custom field, as a dialog on tablets and as an
     * activity otherwise.
     *
     * @param view
     *            The custom field row, tagged with its arguments.
     * @param operation
     *            The tag of the dialog fragment.
     */
    public final void launchGroupFieldEditor(View view, String operation) {

        // The row's tag is expected to be a Bundle of editor arguments. Rows without one open the
        // editor with only the operation keys below.
        Bundle rowArgs = (Bundle) view.getTag();
        Bundle args = new Bundle();

        if (rowArgs != null) {
            CustomFieldMetadata customFieldMetadata = (CustomFieldMetadata) rowArgs
                    .getSerializable("custom_field");

            if (customFieldMetadata != null) {

                // An edited value in modifiedValues takes priority over the value the field was
                // loaded with. A null value adds no extraCurrentVal.
                Object currentVal = customViewBuilder.modifiedValues.get(customFieldMetadata.getName());
                if (currentVal == null) {
                    currentVal = customViewBuilder.fieldValues.get(customFieldMetadata.getName());
                }
                if (currentVal != null) {
                    // This writes into the row's own tag bundle, so the current value stays on the
                    // view after the editor closes.
                    rowArgs.putString("extraCurrentVal", currentVal.toString());
                }
            }
            // The tag bundle is copied into a new bundle, so the operation keys below do not end
            // up on the row's tag.
            args.putAll(rowArgs);
        }

        // Both the edit type and the operation are "group_field", so results land in onResult's
        // "group_field" branch whatever tag the caller passes.
        args.putString("extraEditOperationType", "group_field");

        args.putString("extraOperation", "group_field");

        // Tablets show the editor as a dialog fragment using the caller's tag. Phones start the
        // editor activity instead.
        if (SmartItUtils.isTablet(getActivity())) {
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(args);
            if (dialogFragment != null) {
                dialogFragment.setArguments(args);
                dialogFragment.show(getFragmentManager(), operation);
                // pendingFlag blocks other editors only while the tablet dialog is open. If
                // createFragment returns null, nothing opens and the flag is not set.
                pendingFlag = true;
            }
        } else {
            // Phones use the same request code as the other ticket-editor launches.
            Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 60301);
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  Launch the fragment ", TAG);
        }

    }

    /**
     * Applies a picked customer right away, then asks a yes/no question. Yes passes the person to
     * ChangeBasicDetailsSiteDialogListener; no only closes the dialog and keeps the new customer.
     * A null person does nothing.
     */
    public void confirmRequestedFor(Person input) {
        if (input != null) {
            if (input.getFullName() != null) {
                requestedForValueTextView.setText(input.getFullName());
            }
            // The customer is changed before the dialog appears, so both answers keep it.
            ticket.setCustomer(input);
            updatedAttrs.setCustomer(input);
            // The dialog body is a section label built from requested_for_update_message instead
            // of a plain message.
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.changeRequestedFor)
                    .setView(SmartItUtils.createSectionLabel(getActivity(), R.string.requested_for_update_message))
                    .setPositiveButton(R.string.yes, new ChangeBasicDetailsSiteDialogListener(this, input))
                    .setNegativeButton(R.string.no, null).create();

            dialog.show();
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    /**
     * Shows the given asset as the impacted service and, if requested, stores
     * it in the ticket.
     *
     * @param object
     *            The selected asset.
     * @param operationType
     *            The field to apply the asset to.
     * @param shouldSave
     *            Whether the ticket is updated too.
     */
    public void applyImpactedService(AssetItemObject object, String operationType, boolean shouldSave) {
        // Handles only the "impactedService" operation; other operation types and null objects are
        // ignored.
        if (object != null) {
            String data = object.getName();
            if (operationType.equals("impactedService")) {
                affectedServicesView.setSelectedItem(object);
                affectedServicesView.setText(data);

                // With shouldSave false, only the view changes; ticket and updatedAttrs stay as
                // they were.
                if (shouldSave) {
                    ticket.setImpactedService(object);
                    updatedAttrs.setImpactedService(object.getName());
                    updatedAttrs.setImpactedServiceReconId(object.getReconciliationId());
                }
            }
        }
    }

    /**
     * Applies the result of an edit operation to the ticket and the views.
     */
    @Override
    public void onResult(String operation, Bundle args) {
        // Any returning editor clears pendingFlag, so the guarded editors can be opened again even
        // when the result is empty.
        pendingFlag = false;
        // A null result means the edit was cancelled, so nothing changes.
        if (args == null) {
            return;
        }

        // Status results update the status value and reason, the work note when present, the
        // resolution note and the resolution categorization. The dates are then checked again,
        // because many date rules depend on the status.
        if ("status".equals(operation)) {

            Status status = (Status) args.getParcelable("extraParams");
            if (status != null) {
                List<TicketMetadataItem> statuses = MetadataRepository.getTicketMetadataByType(ticketType).getStatuses();
                String translatedItem = MetadataRepository.getLabelOrName(statuses, status.getValue());
                statusValueTextView.setText(translatedItem);
                ticket.setStatus(status);
                updatedAttrs.setStatus(status.getValue());
                updatedAttrs.setStatusReason(status.getReason());
            }

            if (args.containsKey("extraWorknote")) {
                ticket.setWorknote(args.getString("extraWorknote"));
                updatedAttrs.setWorknote(args.getString("extraWorknote"));
            }

            // The resolution is always copied, even when it is absent, so a status change without
            // one stores null in both places.
            String resolution = args.getString("resolution");
            updatedAttrs.setResolutionNote(resolution);
            ticket.setResolution(resolution);

            Categorization resCategorization = (Categorization) args
                    .getParcelable("extraResCategory");
            // A missing resolution category clears the resolution categorizations on ticket and in
            // updatedAttrs.
            if (resCategorization != null) {
                ticket.setResolutionCategorization(resCategorization);
                updatedAttrs.setResolutionCategorization(resCategorization);
            } else {
                ticket.setResCategorizations(null);
                updatedAttrs.setResCategorizations(null);
            }

            // Runs again because a new status can add or remove required manager and date fields.
            refreshDateFields(getView());
        } else if ("priority".equals(operation)) {
            // Each of priority, impact and urgency is applied only when present, so the editor can
            // return just some of them. Only priority changes the screen.
            String impact = args.getString("extraImpact");
            String urgency = args.getString("extraUrgency");
            String priority = args.getString("extraPriority");

            if (priority != null) {
                ticket.setPriority(priority);
                updatedAttrs.setPriority(priority);
                updatePriority(priority);
            }

            if (impact != null) {
                ticket.setImpact(impact);
                updatedAttrs.setImpact(impact);
            }

            if (urgency != null) {
                ticket.setUrgency(urgency);
                updatedAttrs.setUrgency(urgency);
            }
        } else if ("assignee".equals(operation)) {
            // Auto-assign only marks the flag and shows the auto-assign text; the stored group and
            // person stay untouched.
            if (args.getBoolean("extraIsAutoAssign")) {
                assigneeValueTextView.setText(R.string.auto_assign);
                updatedAttrs.setAutoAssign(true);
            } else {
                updatedAttrs.setAutoAssign(false);

                // The group fills the group fields and the company. A person with a company then
                // replaces that company with their own, and the person's organization replaces the
                // group's one, even when it is null.
                SupportGroup group = (SupportGroup) IntentDataHelper.get(args, "extraSupportGroup");
                if (group != null) {
                    updatedAttrs.setGroup(group.getName());
                    updatedAttrs.setGroupId(group.getId());
                    updatedAttrs.setCompany(group.getCompany().getName());
                    updatedAttrs.setOrganization(group.getOrganization());
                    ticket.setSupportGroup(group);
                }

                // The text shows the person's name, else the group name, else a blank.
                Person person = (Person) IntentDataHelper.get(args, "extraParams");
                if (person != null) {
                    assigneeValueTextView.setText(person.getFullName());
                    ticket.setAssignee(person);
                    updatedAttrs.setLoginId(person.getLoginId());
                    updatedAttrs.setFullName(person.getFullName());

                    if (person.getCompany() != null) {
                        updatedAttrs.setCompany(person.getCompany().getName());
                    }

                    updatedAttrs.setOrganization(person.getOrganization());
                } else if (group != null) {
                    assigneeValueTextView.setText(group.getName());
                } else {
                    assigneeValueTextView.setText("");
                }

                // Clear values when no assignee is selected
                if (person == null) {
                    // Without a person, the assignee and its login and full name are cleared,
                    // while a chosen group is kept.
                    ticket.setAssignee(null);
                    updatedAttrs.setLoginId(null);
                    updatedAttrs.setFullName(null);
                }
            }
        } else if ("manager".equals(operation)) {
            // Mirrors the assignee branch but writes the manager fields of updatedAttrs. Here the
            // group is stored as the manager group, which refreshDateFields requires for later
            // statuses.
            if (args.getBoolean("extraIsAutoAssign")) {
                managerValueTextView.setText(R.string.auto_assign);
                updatedAttrs.setAutoAssignManager(true);
            } else {
                updatedAttrs.setAutoAssignManager(false);

                SupportGroup group = (SupportGroup) IntentDataHelper.get(args, "extraSupportGroup");
                if (group != null) {
                    updatedAttrs.setManagerGroup(group.getName());
                    updatedAttrs.setManagerGroupId(group.getId());
                    updatedAttrs.setManagerCompany(group.getCompany().getName());
                    updatedAttrs.setManagerOrganization(group.getOrganization());
                    ticket.setManagerGroup(group);
                }

                Person person = (Person) IntentDataHelper.get(args, "extraParams");
                if (person != null) {
                    managerValueTextView.setText(person.getFullName());
                    ticket.setManager(person);
                    updatedAttrs.setManagerLoginId(person.getLoginId());
                    updatedAttrs.setManagerFullName(person.getFullName());

                    if (person.getCompany() != null) {
                        updatedAttrs.setManagerCompany(person.getCompany().getName());
                    }

                    updatedAttrs.setManagerOrganization(person.getOrganization());
                } else if (group != null) {
                    managerValueTextView.setText(group.getName());
                } else {
                    managerValueTextView.setText("");
                }

                // Clear values when no manager is selected
                if (person == null) {
                    ticket.setManager(null);
                    updatedAttrs.setManagerLoginId(null);
                    updatedAttrs.setManagerFullName(null);
                }
            }
        } else if ("requestedFor".equals(operation)) {
            // The type check also skips results whose extraPerson is missing or of another type.
            Object person = IntentDataHelper.get(args, "extraPerson");
            if (person instanceof Person) {
                confirmRequestedFor((Person) person);
            }
        } else if ("category".equals(operation)) {
            // The new categorization replaces the old one and all categorization rows are rebuilt
            // to show it.
            Categorization category = (Categorization) args.getParcelable("extraParams");
            if (category != null) {
                ticket.setCategorization(category);
                updatedAttrs.setCategorization(category);
                populateCategorizations();
            }
        } else if ("refreshTicketData".equals(operation)) {
            // Reloads the inherited state from the bundle; its effect is defined in restoreState.
            restoreState(args);
        } else if ("saveTicketData".equals(operation)) {
            saveTicketData(args);
        } else if ("changeLocation".equals(operation)) {
            // The site may be null, and setLocation then clears the location.
            setLocation((Site) args.getSerializable("extraSite"));
        } else if ("impactedLocation".equals(operation)) {
            // Impacted-area results are built into a ChangeImpactedArea; a missing company name
            // gives a Company with a null name.
            Site site = (Site) args.getSerializable("extraSite");
            String company = args.getString("extraCompany");
            String department = args.getString("extraDepartment");
            String organization = args.getString("extraOrganization");

            // Duplicate checks use contains, so they follow ChangeImpactedArea's equality. A
            // duplicate shows an error and is not added.
            ChangeImpactedArea area = new ChangeImpactedArea(new Company(company), site, organization,
                    department);
            // A new area is drawn as one extra row at the last combined index. With 2 original
            // areas and the first addition, that is index 2.
            if (!addedImpactedAreas.contains(area)) {
                addedImpactedAreas.add(area);
                addImpactedAreaRow(addedImpactedAreas.size() + impactedAreas.size() - 1);
            } else {
                MessageToaster.showError(getActivity(), getString(R.string.error_duplicate_impacted_area));
            }
        } else if ("group_field".equals(operation)) {
            // The custom-field result is applied by ViewStyler against customViewBuilder, which
            // holds the field values that launchGroupFieldEditor reads.
            ViewStyler.handleCustomFieldResult(getActivity(), args, customViewBuilder);
        } else if ("updateCollision".equals(operation)) {
            // Stores the new collision list and refreshes the collision message.
            collisions = (ArrayList) args.getSerializable("extraCollisionList");
            updateCollisionMessage();
        } else {
            // All other operations are handled here. "getTime" passes a picked date, or a clear,
            // to onDatePicked. A result with no date that is not marked cleared is ignored.
            pendingFlag = false;
            if ("getTime".equals(operation)) {
                boolean cleared = args.getBoolean("extra_date_time_cleared");
                // The picker returns the date as a Calendar under extraParams and says which date
                // field it belongs to.
                Calendar selectedDate = (Calendar) args.getSerializable("extraParams");
                DateUtil.DateType dateType = (DateUtil.DateType) args.getSerializable("extra_date_picker_id");
                // A cleared result can have a null date; onDatePicked is told through the cleared
                // flag.
                if (selectedDate != null || cleared) {
                    onDatePicked(selectedDate, cleared, dateType);
                }
            } else if ("refreshTicketData".equals(operation)) {
                restoreState(args);
            } else if ("saveTicketData".equals(operation)) {
                deliverResult("saveTicketData", args);
            }
        }
    }

    /**
     * Answers the discard prompt. The dialog is closed either way; only the positive button
     * finishes the activity and drops the edits.
     */
    @Override
    public void onConfirmed(DialogInterface dialog, int which, Parcelable param) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getActivity().finish();
        }
    }

    /**
     * Opens the editor for one categorization. The category name is sent as extraOperation, and
     * the result returns under "category".
     */
    public final void openCategoryEditor(CategoryMetaData categoryMetaData) {
        // Blocked while another editor is pending or before the ticket is loaded.
        if (!pendingFlag && ticket != null) {
            Bundle args = new Bundle();
            args.putString("extraId", ticketId);
            args.putString("extraType", ticketType);
            IntentDataHelper.put(args, ticket, "extraParams");
            args.putBoolean("extraIsNewTicket", isNewTicketFlag());
            // The category's metadata name, such as "operational" or "product", tells the editor
            // which categorization to change.
            args.putString("extraOperation", categoryMetaData.getName());
            args.putString("extraEditOperationType", "category");
            args.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);

            Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 60301);
        }
    }

}
