/*
 * Runs the create/edit screen for a ticket whose kind comes from ticketType, with extra handling
 * for incident and workorder. onCreate restores the ticket from intent extras or saved state and
 * builds the views. populateViews fills in defaults from the type's metadata. onCreate then binds
 * ticketDataLoader, and onServiceBound requests a draft or the ticket detail through
 * draftListener. Two models are kept in step throughout: ticketItem is the full local ticket, and
 * updatedTicket collects only the changes sent on update. saveTicket validates the form, copies
 * the edits into both models, and then either creates the ticket or sends the change set.
 */
package com.zaldetra.myitsm.activities.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.util.SmartItUtils;

import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketActions;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import app.ticket.callbacks.IncidentLoadListener;
import app.ticket.callbacks.IncidentNewCallback;
import app.ticket.callbacks.IncidentDismissCallback;
import app.ticket.callbacks.IncidentSavedCallback;
import app.ticket.callbacks.IncidentSaveCallback;
import app.ticket.callbacks.IncidentWorkNoteListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.WorkOrderDraftRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;

import java.util.ArrayList;
import java.util.List;

public class EditIncidentActivity extends EditTicketActivity implements DataServiceConnection.BindingCallback {

    public static final String LOG_TAG = EditIncidentActivity.class.getName();

    /**
     * The four arrays are parallel and are passed together to ViewStyler.markRequiredFields, so
     * they must keep the same length and order. Each index describes one required field: index 3
     * pairs req_causal_ci with affectedAssetLabelTextView, the asset string and
     * affectedAssetAutoCompleteTextView.
     */
    public static final int[] requiredLabelStringIds = {
            R.string.req_summary, R.string.req_desc,
            R.string.req_impacted_service, R.string.req_causal_ci, R.string.req_schedule_start_date,
            R.string.req_schedule_end_date, R.string.req_actual_start_date, R.string.req_actual_end_date
    };

    /**
     * The first two entries are 0, so summary and description have no label view id in this table.
     */
    public static final int[] labelViewIds = {
            0, 0,
            R.id.affectedServicesLabelTextView, R.id.affectedAssetLabelTextView,
            R.id.scheduledStartDateLabelTextView, R.id.scheduledEndDateLabelTextView,
            R.id.actualStartDateLabelTextView, R.id.actualEndDateLabelTextView
    };

    public static final int[] labelStringIds = {
            R.string.summary, R.string.description,
            R.string.label_service, R.string.asset, R.string.label_startTime, R.string.label_endTime,
            R.string.label_startTime, R.string.label_endTime
    };

    public static int[] valueViewIds = {
            R.id.summaryTextView, R.id.descValueTextView,
            R.id.affectedServicesAutoCompleteTextView, R.id.affectedAssetAutoCompleteTextView,
            R.id.scheduledStartDateValueTextView, R.id.scheduledEndDateValueTextView,
            R.id.actualStartDateValueTextView, R.id.actualEndDateValueTextView
    };

    /**
     * Handles for requests in flight are kept so that onDestroy can unsubscribe them from the
     * provider.
     */
    public InProgress<SimpleTicketItemResponse[]> draftRequest;
    public InProgress<WorkNoteResponse[]> workNoteRequest; // request to update work note with list of mentioned persons to notify
    /**
     * One listener receives both draft responses and ticket detail responses, as wired in
     * onServiceBound.
     */
    public final DataListener<SimpleTicketItemResponse[]> draftListener = new IncidentLoadListener(this);

    public TicketActions ticketDataLoader;
    public ArrayList<Ticket> selectedSimilarTickets;
    public ArrayList<Ticket> selectedSuggestions;
    public ArrayList<SectionItem> selectedOutages;
    public ArrayList<AssetItemObject> relatedAssets;
    /**
     * Holds the ticketDetail request started in onServiceBound for existing tickets.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketListener;
    public View draftIndicator;

    /**
     * Replaced by the result of ViewStyler.markRequiredFields at the end of populateViews, and
     * checked by validateRequiredFields.
     */
    public List<View> errorViews = new ArrayList<View>();

    /**
     * Shows the asset's name in the matching field, "impactedService" or "causalCI". Only when
     * isSet is true does it also store the asset in ticketItem and its name and reconciliation id
     * in updatedTicket. populateViews passes false so that existing values are displayed without
     * being marked as changes. A null asset or any other field name does nothing.
     */
    @Override
    public void onAssetSelected(AssetItemObject asset, String field, boolean isSet) {
        if (asset != null) {
            String name = asset.getName();
            if (field.equals("impactedService")) {
                affectedServicesField.setText(name);
                affectedServicesField.onFilterComplete(0);
                if (isSet) {
                    ticketItem.setImpactedService(asset);
                    updatedTicket.setImpactedService(asset.getName());
                    updatedTicket.setImpactedServiceReconId(asset.getReconciliationId());
                }
            } else if (field.equals("causalCI")) {
                affectedItemField.setText(name);
                affectedItemField.onFilterComplete(0);
                if (isSet) {
                    ticketItem.setCausalCI(asset);
                    updatedTicket.setCausalCI(asset.getName());
                    updatedTicket.setCausalCIreconId(asset.getReconciliationId());
                }
            }
        }
    }

    /**
     * Used for new tickets and template drafts. A new ticket first gets the given id on
     * ticketItem. The full ticketItem and the local attachment URIs then go to createOtherTicket,
     * with callbacks for the save result.
     */
    public void updateTicket(String ticketId) {
        if (isNewTicket()) {
            ticketItem.setId(ticketId);
        }

        ticketDataLoader.createOtherTicket(ticketType, ticketItem, fileViewAdapter.getLocalUris(),
                new IncidentSaveCallback(this), new IncidentNewCallback(this));
    }

    /**
     * Reads the keys onSaveInstanceState writes, plus intent-only keys such as the company, the
     * creating ticket id and the parent ticket. If no ticket copy is found under "extraParams",
     * nothing else is read and onCreate later creates an empty TicketItem.
     */
    public final void restoreFromBundle(Bundle bundle) {
        ticketType = bundle.getString("extraType");
        ticketItem = (TicketItem) IntentDataHelper.getCopy(bundle, "extraParams");
        if (ticketItem != null) {
            ticketId = bundle.getString("extraId");

            selectedSimilarTickets = bundle.getParcelableArrayList("extra_selected_similar_tickets");
            selectedSuggestions = bundle.getParcelableArrayList("extra_selected_suggestions");
            selectedOutages = bundle.getParcelableArrayList("extra_selected_outages");
            relatedAssets = bundle.getParcelableArrayList("extra related assets");

            // The template-draft flag is stored in isFromEdit, and it later chooses creation over
            // update in saveTicket.
            isFromEdit = bundle.getBoolean("EXTRA_IS_TEMPLATE_DRAFT", false);
            companyName = bundle.getString("extraCompany");

            // Applies only when the ticket is being created from another ticket and has no status
            // value. For example, a workorder in that case starts as ASSIGNED, while any other
            // type starts as NEW.
            if (ticketItem != null && !TextUtils.isEmpty(bundle.getString("extra created by ticket id"))) {
                // set status for detail
                if (ticketItem.getStatus() == null || TextUtils.isEmpty(ticketItem.getStatus().getValue())) {
                    Status status = new Status(TicketStatus.NEW.getRaw()); // set status to new
                    if (ticketType.equalsIgnoreCase("workorder")) {
                        status.setValue(TicketStatus.ASSIGNED.getRaw()); // set status to assigned
                    }
                    ticketItem.setStatus(status);
                }
            }

            // The parent ticket is read as a copy, in the same way as the main ticket.
            parentTicket = (TicketItem) IntentDataHelper.getCopy(bundle, "parent_ticket_item");
            parentTicketType = bundle.getString("parent_ticket_type");
        }
    }

    /**
     * Returns right away with a toast while an earlier save is pending, and with a warning when
     * validation fails. Otherwise it pushes the screen's edits into both ticketItem and
     * updatedTicket, then creates or updates the ticket. Exceptions are caught and logged only
     * when logging is enabled.
     */
    @Override
    public void saveTicket() {
        try {
            if (changesPending) {
                MessageToaster.showLongToastRes(R.string.please_wait);
            } else if (validateRequiredFields()) {
                // Set before any request is sent, so a second tap during the save gets the
                // please_wait toast instead of a duplicate request.
                changesPending = true;

                // set the summary
                if (!summaryValueView.getText().toString().equals(ticketItem.getSummary())) {
                    ticketItem.setSummary(summaryValueView.getText().toString());
                    updatedTicket.setSummary(summaryValueView.getText().toString());
                }
                if (!descriptionValueView.getText().toString().equals(ticketItem.getDesc())) {
                    ticketItem.setDesc(descriptionValueView.getText().toString());
                    updatedTicket.setDesc(descriptionValueView.getText().toString());
                }

                // A new ticket from a template draft sends all the custom field values with the
                // modified ones laid on top. Any other save sends only the modified values, or
                // null in both models when nothing was modified.
                if (isNewTicket() && isFromEdit) {
                    ticketItem.setCustomFields(customViewBuilder.fieldValues);
                    updatedTicket.setCustomFields(customViewBuilder.fieldValues);

                    updatedTicket.addCustomFields(customViewBuilder.modifiedValues);
                    ticketItem.addCustomFields(customViewBuilder.modifiedValues);
                } else {
                    // Nuke the fields completely if they're removed
                    if (customViewBuilder.modifiedValues.size() == 0) {
                        updatedTicket.setCustomFields(null);
                        ticketItem.setCustomFields(null);
                    } else {
                        ticketItem.setCustomFields(customViewBuilder.modifiedValues);
                        updatedTicket.setCustomFields(customViewBuilder.modifiedValues);
                    }
                }

                // dynamic form field values
                updatedTicket.setDynamicFields(dynamicFieldBuilder.buildRequestMetadata());

                // if important fields are null, make it a blank
                if (affectedServicesField == null || TicketHelper.isNullOrBlank(affectedServicesField.getText())) {
                    // A blank field clears the asset object from ticketItem. updatedTicket gets
                    // empty strings for the name and reconciliation id, so the clearing is sent as
                    // a change.
                    ticketItem.setImpactedService(null);
                    updatedTicket.setImpactedService("");
                    updatedTicket.setImpactedServiceReconId("");
                }
                // Same clearing rule as above, applied to the causal CI.
                if (affectedItemField == null || TicketHelper.isNullOrBlank(affectedItemField.getText())) {
                    ticketItem.setCausalCI(null);
                    updatedTicket.setCausalCI("");
                    updatedTicket.setCausalCIreconId("");
                }

                // A status already chosen in updatedTicket is copied into ticketItem together with
                // its status reason, keeping the two models in step.
                if (updatedTicket.getStatus() != null) {
                    Status status = new Status(updatedTicket.getStatus(), updatedTicket.getStatusReason());
                    ticketItem.setStatus(status);
                }

                if (isNewTicket() || isFromEdit) {
                    updateTicket(ticketId);
                } else {
                    // An existing ticket sends only the updatedTicket change set, the removed
                    // attachments and the new local attachment URIs.
                    ticketDataLoader.updateTicket(
                            new TicketRequest(ticketId, ticketType), updatedTicket, fileViewAdapter.deletedAttachments,
                            fileViewAdapter.getLocalUris(), new IncidentSavedCallback(this), new IncidentDismissCallback(this));
                }

            } else {
                MessageToaster.showWarning(this, getResources().getString(R.string.missing_required_fields));
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(LOG_TAG, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in order because populateViews and the setup methods use the views
        // found by bindViews and bindLocationAndDateViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_incident);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        if (savedInstanceState == null) {
            if (extras != null) {
                restoreFromBundle(extras);
            }
        } else {
            restoreFromBundle(savedInstanceState);
            // The change set is restored only from saved state. A fresh start always begins with
            // an empty UpdateIncidentObject.
            updatedTicket = (UpdateIncidentObject) savedInstanceState.getSerializable("extraModifiedTicket");
        }

        // Fallback objects ensure the code below and populateViews can dereference both models.
        if (ticketItem == null) {
            ticketItem = new TicketItem();
        }

        if (updatedTicket == null) {
            updatedTicket = new UpdateIncidentObject();
        }
        // The template id read here is the one the incident draft request uses in onServiceBound.
        templateName = ticketItem.getTemplateName();
        templateId = ticketItem.getTemplateId();


        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(LOG_TAG + ",  mTicketType= " + ticketType + ",isNewTicket= " + isNewTicket() + ",mTemplateId=" + templateId);

        setHomeUpIndicator();
        // - init views
        bindViews();
        bindLocationAndDateViews();
        // Must be found before populateViews, which shows or hides it.
        draftIndicator = findViewById(R.id.draft_indicator);
        populateViews();
        // init listeners
        setupFieldListeners();
        // init the status metadata stuff
        populateDates();
        // init affected service/asset stuff
        setupLocationListeners();
        // init custom fields
        createCustomPanels();
        // init category views
        populateCategorizations();

        // Bind to the service and get the data, or just populate from saved data
        if (savedInstanceState == null) {
            // This activity is passed as the binding callback only on a fresh start. On recreation
            // null is passed, and the screen keeps the restored ticketItem and updatedTicket.
            ticketDataLoader = new TicketActions(this, this, ticketType);
        } else {
            ticketDataLoader = new TicketActions(this, null, ticketType);
        }
        ticketDataLoader.bind();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing and unbinding happen only while the loader is bound, before the base class
        // tears down.
        if (ticketDataLoader.isBound()) {
            ticketDataLoader.getProvider().unsubscribe(ticketListener);
            ticketDataLoader.getProvider().unsubscribe(draftRequest);
            ticketDataLoader.getProvider().unsubscribe(workNoteRequest);
            ticketDataLoader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match those read by restoreFromBundle, plus "extraModifiedTicket", which
        // onCreate reads back into updatedTicket.
        outState.putString("extraId", ticketId);
        outState.putString("extraType", ticketType);
        outState.putSerializable("extraParams", ticketItem);
        outState.putParcelableArrayList("extra_selected_similar_tickets", selectedSimilarTickets);
        outState.putParcelableArrayList("extra_selected_suggestions", selectedSuggestions);
        outState.putParcelableArrayList("extra_selected_outages", selectedOutages);
        outState.putParcelableArrayList("extra related assets", relatedAssets);
        outState.putSerializable("extraModifiedTicket", updatedTicket);
        outState.putBoolean("EXTRA_IS_TEMPLATE_DRAFT", isFromEdit);

        super.onSaveInstanceState(outState);
    }

    /**
     * Checks run in order and stop at the first failure: empty required views, then
     * categorizations, then the custom and dynamic forms, each of which must report valid.
     */
    public boolean validateRequiredFields() {
        if (ViewStyler.hasEmptyRequiredField(errorViews, true)) {
            return false;
        }

        // A true result from any of these ViewStyler checks fails validation. The resolution check
        // runs only for incidents.
        if (ViewStyler.hasOperationalCategorization(ticketType, (BaseTicketItem) ticketItem) || ViewStyler.hasProductCategorization(ticketType, (BaseTicketItem) ticketItem)
                || ("incident".equals(ticketType) && ViewStyler.hasResolutionCategorization(ticketType, ticketItem))) {
            return false;
        }
        //add checks for other mandatory fields as per your need
        if (customViewBuilder.isFormValid() && dynamicFieldBuilder.isValid()) {
            //required validations are successful, return true
            return true;
        }
        return false;
    }

    /**
     * Fills the views from ticketItem. Missing priority, impact, urgency, status and service type
     * are defaulted from the type's metadata. The service and asset fields are configured, and the
     * required fields are marked last. Any exception is logged, and the remaining steps are
     * skipped.
     */
    public void populateViews() {
        try {
            // set the hint
            String hint = formatTicketString(R.string.ticket_hint_type_title);
            summaryValueView.setHint(hint);

            hint = formatTicketString(R.string.ticket_hint_type_desc);
            descriptionValueView.setHint(hint);

            // set the draft indicator based on mode
            if (isNewTicket() || isFromEdit) {
                // show indicator
                draftIndicator.setVisibility(View.VISIBLE);
            } else {
                draftIndicator.setVisibility(View.GONE);
            }

            TicketMetadata data = MetadataRepository.getTicketMetadataByType(ticketType);

            // default the priority to the lowest one if none is selected
            if (ticketItem.getPriority() == null) {
                List<TicketMetadataItem> priorityList = data.getPriorities();
                // The last metadata entry is treated as the lowest. With four priorities it takes
                // index 3. An empty list throws, which the catch below logs.
                String lowest = priorityList.get(priorityList.size() - 1).getName();
                ticketItem.setPriority(lowest);

                // Incidents record the defaulted priority only in ticketItem. Their defaulted
                // impact and urgency are added to the change set instead.
                if (!"incident".equals(ticketType)) {
                    updatedTicket.setPriority(lowest);
                }
            }
            updatePriorityView(ticketItem.getPriority());

            // Similarly for impact in case of an INCIDENT
            if ("incident".equals(ticketType) && ticketItem.getImpact() == null) {
                List<TicketMetadataItem> impactList = data.getImpacts();
                String lowest = impactList.get(impactList.size() - 1).getName();
                ticketItem.setImpact(lowest);
                updatedTicket.setImpact(lowest);
            }
            // Similarly for urgency in case of an INCIDENT
            if ("incident".equals(ticketType) && ticketItem.getUrgency() == null) {
                List<TicketMetadataItem> urgencyList = data.getUrgencies();
                String lowest = urgencyList.get(urgencyList.size() - 1).getName();
                ticketItem.setUrgency(lowest);
                updatedTicket.setUrgency(lowest);
            }
            populateDates();
            // - summary
            summaryValueView.setText(ticketItem.getSummary());

            // - desc
            descriptionValueView.setText(ticketItem.getDesc());

            // - status
            if (ticketItem.getStatus() == null) {
                // The default status is the first entry of the metadata status list.
                List<TicketMetadataItem> statuses = data.getStatuses();
                String defaultStatus = statuses.get(0).getName();
                Status status = new Status();
                status.setValue(defaultStatus);
                ticketItem.setStatus(status);
                updatedTicket.setStatus(defaultStatus);
            }

            ArrayList<TicketMetadataItem> types;

            if ("incident".equalsIgnoreCase(ticketType)) {
                serviceTypeLayout.setVisibility(View.VISIBLE);

                // Populate ServiceType from meta data
                String serviceType;
                // A service type is defaulted to the first metadata type only when the ticket has
                // none and types exist. Otherwise the ticket's own value is shown through its
                // metadata label.
                if ((ticketItem.getServiceType() == null) && ((types = data.getTypes()) != null)) {
                    serviceType = types.get(0).getName();
                    ticketItem.setServiceType(serviceType);
                    updatedTicket.setServiceType(serviceType);
                } else {
                    serviceType = ticketItem.getServiceType();
                }

                if (serviceType != null) {
                    serviceTypeValueView.setText(MetadataRepository.getLabelOrName(data.getTypes(), serviceType));
                }
            } else {
                serviceTypeLayout.setVisibility(View.GONE);
            }

            // Status is never null here, because it was defaulted above. The view shows the
            // metadata label, or the raw name when no label is found.
            String statusString = ticketItem.getStatus().getValue();
            String label = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), statusString);
            statusValueView.setText(label);

            // - person info
            Person assignee = ticketItem.getAssignee();
            if (assignee != null) {
                assigneeValueView.setText(assignee.getFullName());
            }

            // Customer and contact rows exist only for incidents and workorders, and are hidden
            // for other types.
            if ("incident".equals(ticketType) || "workorder".equals(ticketType)) {
                updatePerson(ticketItem.getCustomer(), "customer");
                updatePerson(ticketItem.getContact(), "contact");
            } else {
                customerLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
            }

            AssetSearchRequest assetRequest;
            // Affected Service and Asset Selection
            if ("incident".equals(ticketType)) {
                assetRequest = new AssetSearchRequest();

                // The search is scoped to the customer's company and login when the customer has a
                // company. Otherwise it falls back to the company name taken from the intent.
                if ((ticketItem.getCustomer() != null) && (ticketItem.getCustomer().getCompany() != null)) {
                    assetRequest.setCompany(new Company(ticketItem.getCustomer().getCompany().getName()));
                    assetRequest.setCustomerId(ticketItem.getCustomer().getLoginId());
                } else if (companyName != null) {
                    assetRequest.setCompany(new Company(companyName));
                }

                assetRequest.setTicket(TicketType.INCIDENT.getRaw());
                assetRequest.setAffected(true);
                affectedItemField.setFieldType(assetRequest);
                // Displays any existing causal CI without recording a change, and uses it to set
                // the resolution.
                onAssetSelected(ticketItem.getCausalCI(), "causalCI", false);
                setResolutionFromAsset(ticketItem.getCausalCI());
            }

            if ("incident".equals(ticketType) || "workorder".equals(ticketType)) {
                assetRequest = new AssetSearchRequest();
                // The impacted service search is limited to Business Service assets, and
                // workorders also use the incident ticket type here.
                assetRequest.setAssetType("Business Service");
                assetRequest.setTicket(TicketType.INCIDENT.getRaw());
                assetRequest.setAffected(true);

                if ((ticketItem.getCustomer() != null) && (ticketItem.getCustomer().getCompany() != null)) {
                    assetRequest.setCompany(new Company(ticketItem.getCustomer().getCompany().getName()));
                    assetRequest.setCustomerId(ticketItem.getCustomer().getLoginId());
                } else if (companyName != null) {
                    assetRequest.setCompany(new Company(companyName));
                }

                affectedServicesField.setFieldType(assetRequest);
                // Displays any existing impacted service without recording a change, and uses it
                // to set the category.
                onAssetSelected((AssetItemObject) ticketItem.getImpactedService(), "impactedService", false);
                setCategoryFromAsset((AssetItemObject) ticketItem.getImpactedService());
            }

            Person manager = ticketItem.getManager();
            if (manager != null) {
                // The manager is shown only for workorders, even when other types carry one.
                if ("workorder".equals(ticketType)) {
                    managerValueView.setText(manager.getFullName());
                }
            }

            // when done populating mark required values
            errorViews = ViewStyler.markRequiredFields(ticketType, getWindow().getDecorView(), requiredLabelStringIds, labelViewIds, labelStringIds, valueViewIds);
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(LOG_TAG, ex);
        }
    }

    /**
     * Runs once the loader is bound, and every response goes to draftListener. A new incident
     * requests a draft by template id. A new workorder sends customer, contact, template and
     * summary. Other new types request nothing. An existing ticket requests its detail unless it
     * is a template draft.
     */
    @Override
    public void onServiceBound() {
        // if creating a new ticket, request its draft
        if (isNewTicket()) {
            // if type is incident
            if ("incident".equals(ticketType)) {
                draftRequest = ticketDataLoader.getProvider().incidentOrWorkOrderDraft(draftListener, ticketType, templateId);
                // if type is work order
            } else if ("workorder".equals(ticketType)) {
                WorkOrderDraftRequest draft = new WorkOrderDraftRequest(ticketItem.getCustomer(), ticketItem.getContact(),
                        ticketItem.getTemplateId(), ticketItem.getTemplateName(), ticketItem.getSummary());
                draftRequest = ticketDataLoader.getProvider().workOrderDraft(draftListener, draft);
            }

            // else, get the ticket detail
        } else {
            // unless it is a template draft
            if (!isFromEdit) {
                ticketListener = ticketDataLoader.getProvider().ticketDetail(draftListener, new TicketRequest(ticketId, ticketType));
            }
        }
    }

    /**
     * Builds one formatted mention per mentioned person, each followed by a space, then appends
     * the closing message. It sends the note with the access flag "true" and stores the request
     * handle for unsubscribing in onDestroy.
     */
    public final void addMentionWorkNote(){
        AddWorkNoteRequest workNoteRequest = new AddWorkNoteRequest();
        StringBuilder mentionNoteBuilder =  new StringBuilder();
        for(int i = 0; i < ticketItem.getMentionedPersons().length; i++) {
            Person person = ticketItem.getMentionedPersons()[i];
            mentionNoteBuilder.append(getString(R.string.mension_note_template,person.getFullName(),person.getLoginId()));
            mentionNoteBuilder.append(" ");
        }
        mentionNoteBuilder.append(getString(R.string.mension_note_message));
        workNoteRequest.setWorknote(mentionNoteBuilder.toString());
        workNoteRequest.setAccess(Boolean.toString(true));
        // Takes the first work info type whose name matches the resource string, ignoring case. If
        // none matches, the type is left unset.
        for(WorkInfoType type: WorkInfoType.getList(ticketType)){
            if(type.getName().equalsIgnoreCase(getString(R.string.mension_note_type))){
                workNoteRequest.setWorkInfoType(type.getIndex());
                break;
            }
        }
        // send call to add work notes mention
        this.workNoteRequest = ticketDataLoader.getProvider().addWorkNote(new IncidentWorkNoteListener(this),new TicketRequest(ticketId, ticketType),workNoteRequest);

    }

}
