/*
 * Drives a screen that edits an existing ticket or creates a new incident, work order, task or
 * change, building its form from a server screen layout and saving through TicketActions. onCreate
 * reads the intent extras (or the saved state) into fields, builds the form, binds the data
 * service, the saver and the provider-action controller, and renders existing tickets at once;
 * onServiceBound then requests a draft for a new ticket or loads attachments and relations for an
 * existing one. Edits collect in updatedTicket and customModifiedAttributes while ticket holds the
 * full record, and performSave validates them, merges custom fields and either creates the ticket
 * through submitTicket or sends an update. After a create, onTicketSaved links the chosen
 * relations, outages and assets and opens the detail screen. Provider actions and expression
 * evaluation push values into both ticket objects and the form widgets, and saveInProgress blocks
 * a second save while one is running.
 */
package com.zaldetra.myitsm.activities.customize;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.SmartItUtils;
import app.resources.LayoutRes;
import app.callbacks.BrowserCallback;
import app.callbacks.BundleCallback;
import app.listeners.ticket.AttachmentInfoListener;
import app.listeners.ticket.CustEditTicketCallback;
import app.listeners.ticket.CustEditTicketErrorListener;
import app.listeners.ticket.CustEditTicketStatusListener;
import app.listeners.ticket.ImpactJobListener;
import app.listeners.ticket.PriorityDataListener;
import app.listeners.ticket.RelationsDataListener;
import app.listeners.ticket.SaveTicketReceiver;
import app.listeners.ticket.StatusInfoArrayListener;
import app.listeners.ticket.StatusInfoListener;
import app.listeners.ticket.TaskDataListener;
import app.listeners.ticket.TicketItemListener;
import app.listeners.ticket.WorkNoteListener;
import app.listeners.ticket.CustEditTicketCallback2;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.DynamicFieldViewBuilder;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.ProviderActionController;
import app.util2.TicketFieldAccessor;
import app.util2.TicketFormBuilder;
import app.util2.TicketHelper;
import app.util2.TicketActions;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.widget.ChangeDateWidget;
import com.zaldetra.myitsm.components.widget.DescriptionWidget;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.components.widget.TaskPhaseWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.IncidentRule;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProviderActionExpressions;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TaskItem;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.WorkOrderDraftRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.dialogs.ImpactAnalysisDialogFragment;
import com.zaldetra.myitsm.expression.ExpressionEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustEditTicketActivity extends DrawerActivity implements ImpactAnalysisDialogFragment.ImpactAnalysisCallback,
        BrowserCallback, BundleCallback,
        ConfirmationDialog.ConfirmationListener, DataServiceConnection.BindingCallback, CustEditTicketCallback2 {
    /**
     * Connection to the data service; its provider is only used once isBound() is true, and
     * onDestroy uses it to unsubscribe every pending call before unbinding.
     */
    public DataServiceConnection serviceHolder;
    /**
     * Set in submitTicket to the ticket cast as a task, just before a task is created.
     */
    public TaskItem taskItem;
    /**
     * Handles of pending service calls, kept so onDestroy can unsubscribe them; each field is
     * replaced when the same kind of call is made again.
     */
    public InProgress<AttachmentInfoResponse[]> attachmentInfoCall;
    public InProgress<PriorityDataResponse[]> priorityCall;
    public InProgress<StatusInfoResponse> impactedAreaCall;
    public InProgress<SimpleTicketItemResponse[]> ticketDraftCall;
    public InProgress<TaskResponse[]> taskDraftCall;
    public InProgress<WorkNoteResponse[]> workNoteCall;
    public InProgress<RelationsResponse[]> relationsCall;
    public InProgress<ImpactJobResponse[]> impactJobCall;


    /**
     * Shared by addOutageRelations and addSelectedRelations to receive the results of the relation
     * adds made after a ticket is created.
     */
    public final DataListener<StatusInfoResponse> relationListener = new StatusInfoListener(this);
    /**
     * Read from the extras in restoreState; together with inSourceCiSelected it lets
     * checkImpactAnalysis offer impact analysis for a copied change that has no named impacted
     * service.
     */
    public boolean copyCI;
    public boolean inSourceCiSelected;
    /**
     * Attached to updatedTicket in onCreate for existing tickets only, and detached at the start
     * of performSave so property changes made while saving do not reach it.
     */
    public Observable.OnPropertyChangedCallback propertyCallback = new CustEditTicketCallback(this);
    /**
     * Receives the incident and work order drafts requested in onServiceBound.
     */
    public final DataListener<SimpleTicketItemResponse[]> draftListener = new TicketItemListener(this);
    public TextView userAddedNoteView;
    public LinearLayout userAddedNoteLayout;
    public TextView addWorkNoteView;
    public LinearLayout mainHolderView;
    /**
     * Work note returned by AddNoteActivity; it is cleared by the delete button and handed back to
     * AddNoteActivity so a second tap edits the same note instead of starting an empty one.
     */
    public AddWorkNoteRequest workNoteRequest;
    public TaskPhaseItem taskPhase;
    public TicketActions ticketSaver;
    /**
     * For change tickets this makes a work note mandatory: bindNoteViews shows the prompt with an
     * asterisk and saveTicket refuses to save while the ticket has no work info.
     */
    public boolean addNoteRequired;
    /**
     * Marks a copied change: the status field is disabled, Save goes through checkImpactAnalysis,
     * and showResult skips expression evaluation.
     */
    public boolean fromCopyChange;
    /**
     * One-shot flag: when expression evaluation finishes, the status value view is clicked once
     * and the flag is cleared so it does not reopen.
     */
    public boolean editOpenStatus;
    /**
     * Set to true in performSave only after validation passes; reset by the completion callbacks
     * handed to the saver and by the exception handler in performSave.
     */
    public boolean saveInProgress;
    /**
     * Set from the impact analysis dialog; after a successful create, submitTicket starts an
     * impact analysis job when it is true.
     */
    public boolean impactAnalysisRequested;
    /**
     * The ticket this one is created from; addSelectedRelations adds a link to it only when both
     * the id and the type are present.
     */
    public String createdByTicketId;
    public TicketType createdByTicketType;
    /**
     * Template used for incident and task drafts in onServiceBound and replaced by
     * onTemplateSelected.
     */
    public String templateId;
    public String templateName;
    /**
     * Selections handed over through the extras by the creation flow; after a create they become
     * relations of the new ticket.
     */
    public ArrayList<SectionItem> selectedOutages;
    public ArrayList<Ticket> selectedSimilarTickets;
    public ArrayList<Ticket> selectedSuggestions;
    public ArrayList<AssetItemObject> relatedAssets;
    /**
     * A provider action passed in the extras; onServiceBound applies its parameters once and then
     * nulls them so a later bind does not apply them again.
     */
    public Action extraAction;
    public HashMap<String, String> providerActionParams;
    /**
     * Key of the flag read into isFromEdit; when it is true, saving goes through the create path
     * and onServiceBound loads neither attachments nor relations.
     */
    private static final String EXTRA_IS_TEMPLATE_DRAFT = "EXTRA_IS_TEMPLATE_DRAFT";
    public DataListener<TaskResponse[]> taskDraftListener = new TaskDataListener(this);
    /**
     * Registered for "collisionEditReceiver" at the end of onCreate and unregistered in onDestroy.
     */
    private SaveTicketReceiver propReceiver;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onActivityResult() requestCode = {}, resultCode = {}", CustEditTicketActivity.class.getSimpleName(), requestCode, resultCode);
        }

        // Results other than RESULT_OK, such as a cancelled note editor, leave the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The result is passed to the file picker's handler with tier 0.
                case 101:
                    FilePickerDialog.handleDropboxResult(data, 0, CustEditTicketActivity.this);
                    break;

                // Request code used by startAddNote for AddNoteActivity.
                case 259:
                    // The returned note replaces the ticket's work info and is shown in place of
                    // the "add a note" prompt.
                    workNoteRequest = (AddWorkNoteRequest) IntentDataHelper.get(data, "AddNoteFragmentObject");
                    ticket.setWorkInfo(workNoteRequest);
                    userAddedNoteView.setText(workNoteRequest.getWorknote());
                    addWorkNoteView.setVisibility(View.GONE);
                    userAddedNoteLayout.setVisibility(View.VISIBLE);
                    MessageToaster.showCrouton(this, getResources().getString(R.string.change_is_ready_to_copied), MessageToaster.infoStyle, LayoutRes.crouton_with_cross_white_text);
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onFilePicked: fileUri {}", CustEditTicketActivity.class.getSimpleName() ,"one");
        }

        setContentView(R.layout.cust_edit_ticket_layout);
        setHomeUpIndicator();
        // These extras are read from the intent on every creation, including recreation from a
        // saved state.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            createdByTicketId = args.getString("extra created by ticket id");
            createdByTicketType = (TicketType) args.getSerializable("extra created by ticket type");
            providerActionParams = (HashMap<String, String>) args.getSerializable("providerActionPromptExecute");
            extraAction = (Action) args.getSerializable("extraAction");
            taskPhase = (TaskPhaseItem) args.getSerializable("extraPhase");
            editOpenStatus = args.getBoolean("extraEditOpenStatus");
            incidentRule=(IncidentRule) args.getSerializable("extraIncidentRule");
        }
        // On first creation the intent extras serve as the state; on recreation the saved bundle
        // is used instead, and only then is the edited ticket restored from it.
        if (savedInstanceState == null) {
            if (args != null) {
                restoreState(args);
            }

        } else {
            restoreState(savedInstanceState);
            updatedTicket=(UpdateIncidentObject) savedInstanceState.getSerializable("extraModifiedTicket");

        }

        // The form builder reads fromCopyChange and incidentRule, so restoreState must have run
        // before these assignments.
        formView = new TicketFormBuilder(this, savedInstanceState, null, true);
        formView.isCopyMode = fromCopyChange;
        formView.incidentRule = incidentRule;
        // Empty objects stand in when no ticket was passed, so later code can use ticket and
        // updatedTicket without null checks.
        if (ticket == null)
            ticket = new TicketItem();
        if (updatedTicket == null)
            updatedTicket = new UpdateIncidentObject();

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Binding is asynchronous; draft and attachment loading wait for onServiceBound.
        serviceHolder = new DataServiceConnection(this, this);
        serviceHolder.bind();
        // The saver is created with ticketType, which restoreState has just set; with no extras it
        // is null here.
        ticketSaver = new TicketActions(this, null, ticketType);

        ticketSaver.bind();

        actionProvider = new ProviderActionController(this);
        actionProvider.bind();

        // Existing tickets are rendered right away and their edits observed through
        // propertyCallback.
        if (!isNewTicket()) {
            updatedTicket.addOnPropertyChangedCallback(propertyCallback);
            formView.setTicket(ticket, ticketType);
            buildScreen();
            updateTitle();
        }

        // A copied change keeps the source status: the status label and value are disabled and
        // dimmed to 30% opacity.
        if (fromCopyChange) {
            TextView statusView = formView.statusValueView;

            // The status views exist only when the screen layout contains a status field.
            if (statusView != null && formView.statusLabelView != null) {
                statusView.setEnabled(false);
                formView.statusLabelView.setEnabled(false);

                formView.statusLabelView.setAlpha(0.3F);
                formView.statusValueView.setAlpha(0.3F);
            }
        }
        propReceiver = new SaveTicketReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(propReceiver, new IntentFilter("collisionEditReceiver"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        // Menu icons are tinted with the action bar text color.
        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
        return true;
    }

    /**
     * Rebuilds the form from scratch by clearing the holder, so it can be called again after the
     * ticket changes.
     */
    public void buildScreen() {

        bindNoteViews();
        mainHolderView = (LinearLayout) findViewById(R.id.main_holder_view);
        mainHolderView.removeAllViews();

        ScreenLayout screenLayout;
        // Only a new task uses the "createtask" layout; every other case uses the layout named
        // after the ticket type, and a missing layout leaves the holder empty.
        if (TicketType.TASK.getRaw().equalsIgnoreCase(ticketType) && isNewTicket()) {
            // Create task, display fields based on Create Task screen layout
            screenLayout = MetadataRepository.getScreenLayout("createtask");
        } else {
            // All other cases, display fields as per view screen layout
            screenLayout = MetadataRepository.getScreenLayout(ticketType);
        }

        if (screenLayout != null) {
            formView.addLayoutWithExpressions(mainHolderView, screenLayout);
            if (ticket.getDynamicFields() != null && !ticket.getDynamicFields().isEmpty()) {
                try {
                    // The builder is created once and reused on later rebuilds so its field values
                    // survive.
                    if (dynamicFieldBuilder == null) {
                        dynamicFieldBuilder = new DynamicFieldViewBuilder(this, ticket.getDynamicFields(), ticketType);
                    }
                    final View dynamicPanelLayout = getLayoutInflater().inflate(R.layout.cust_edit_ticket_dynamic_fields, null);
                    final ViewGroup dynamicArea = (ViewGroup) dynamicPanelLayout.findViewById(R.id.dynamicAreaPanel);
                    final View dynamicFieldsView = dynamicFieldBuilder.createFieldsView(false);
                    int viewVisibility = dynamicFieldsView.getVisibility();
                    // The panel is added only when the generated fields view is visible, so a
                    // hidden view leaves no empty panel on the form.
                    if (!(viewVisibility == View.GONE || viewVisibility == View.INVISIBLE)) {
                        dynamicArea.addView(dynamicFieldsView);
                        mainHolderView.addView(dynamicPanelLayout);

                    }
                } catch (final Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("CustEditTicketActivity" + "createDynamicPanels error occurred: ", e);
                    }
                }

            }
        }


    }

    /**
     * Bind needed views to edit ticket
     */
    public void bindNoteViews() {

        addWorkNoteView = (TextView) findViewById(R.id.addWorkNoteTextView);
        TextView worknote_header = (TextView) findViewById(R.id.worknote_header);
        userAddedNoteView = (TextView) findViewById(R.id.userAddedNoteTextView);
        userAddedNoteLayout = (LinearLayout) findViewById(R.id.userAddedNoteLinearLayout);

        // Deleting the note clears it from both workNoteRequest and the ticket, and brings the
        // prompt back only when a note is required.
        findViewById(R.id.deleteNote).setOnClickListener(view -> {
            userAddedNoteLayout.setVisibility(View.GONE);
            workNoteRequest = null;
            ticket.setWorkInfo(null);
            if (addNoteRequired)
                addWorkNoteView.setVisibility(View.VISIBLE);
        });

        addWorkNoteView.setOnClickListener(view -> startAddNote());
        userAddedNoteView.setOnClickListener(view -> startAddNote());

        // The required-note prompt is shown only for change tickets; the red asterisk string is
        // appended and the whole text is rendered as HTML.
        if (addNoteRequired && "change".equalsIgnoreCase(ticketType)) {
            String addaNote = getResources().getString(R.string.add_a_note);
            String startString = addaNote + MyITSMApplication.instance.getResources().getString(R.string.red_asterisk);
            addWorkNoteView.setText(Html.fromHtml(startString));
            addWorkNoteView.setVisibility(View.VISIBLE);
            worknote_header.setVisibility(View.VISIBLE);
            MessageToaster.showWarning(this, getResources().getString(R.string.risk_level_worknote));
        } else {
            // When no note is required the prompt stays hidden; a note can then still be opened by
            // tapping the added-note text.
            addWorkNoteView.setVisibility(View.GONE);
        }

        // For a copied change without a required note the ready message appears here; with a
        // required note the same message appears after the note is added in onActivityResult.
        if (fromCopyChange && !addNoteRequired)
            MessageToaster.showCrouton(this, getResources().getString(R.string.change_is_ready_to_copied), MessageToaster.infoStyle, LayoutRes.crouton_with_cross_white_text);


    }

    @Override
    public boolean isNewTicket() {

        // Tasks rely on an explicit extra because a task can carry an id before it is created
        // (applyTaskDraft copies the draft id); other types count as new while the ticket has no
        // id.
        if ("task".equals(ticketType)) {
            return getIntent().getBooleanExtra("extraIsNewTicket", false);
        } else {
            // For example, submitTicket sets the new id on an incident before creating it, so this
            // returns false from then on; its error callback sets the id back to null, which makes
            // the ticket new again.
            return TextUtils.isEmpty(getTicketId());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // This menu id is consumed without any action.
            case 12345:
                break;

            case android.R.id.home:
            // Cancel and Up both ask for confirmation; onConfirmed closes the screen only on the
            // positive button.
            case R.id.action_cancel:
                // User chose cancel from menu bar
                ConfirmationDialog.createForActivity(CustEditTicketActivity.this, 0,
                        R.string.confirm_cancel_changes, R.string.discard, android.R.string.cancel)
                        .showDialog();
                break;

            case R.id.action_save:
                // Incidents, work orders and tasks go straight to performSave; a copied change may
                // first offer impact analysis; any other type closes without saving.
                if ("incident".equals(ticketType)
                        || "workorder".equals(ticketType)
                        || "task".equals(ticketType)) {
                    // performSave hands this callback only to the update path, so it runs only
                    // when an existing ticket is updated; new tickets finish through
                    // submitTicket's own callbacks.
                    performSave(false, (ticket, statusResponse) -> {
                        final Intent result = new Intent();
                        result.putExtra(Intent.ACTION_SYNC, "full ticket updated");
                        result.putExtra("status_info_response", statusResponse);
                        setResult(RESULT_OK, result);
                        finish();
                        }, () -> saveInProgress = false);
                } else if ("change".equals(ticketType)) {
                    if (fromCopyChange)
                        checkImpactAnalysis();
                    else
                        saveTicket(false);
                }else{
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Calls are unsubscribed only while bound; the receiver is unregistered either way.
        if (serviceHolder.isBound()) {
            serviceHolder.getProvider().unsubscribe(attachmentInfoCall);
            serviceHolder.getProvider().unsubscribe(workNoteCall);
            serviceHolder.getProvider().unsubscribe(impactedAreaCall);
            serviceHolder.getProvider().unsubscribe(relationsCall);
            serviceHolder.getProvider().unsubscribe(collisionRequest);
            serviceHolder.getProvider().unsubscribe(impactJobCall);
            serviceHolder.getProvider().unsubscribe(ticketDraftCall);
            serviceHolder.getProvider().unsubscribe(taskDraftCall);
            serviceHolder.getProvider().unsubscribe(priorityCall);
            serviceHolder.unbind();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(propReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The edit action is pushed to the overflow menu, and Save follows saveEnabled, which
        // setSaveEnabled turns on after expressions or provider actions finish.
        menu.findItem(R.id.action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.findItem(R.id.action_save).setEnabled(saveEnabled);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // SmartItUtils handles the permission result first; the superclass sees it only when that
        // returns false.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, CustEditTicketActivity.this, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startAddNote() {
        // Both the type and the id are needed to open the note editor; until then the user is
        // asked to wait.
        if (ticketType != null && ticketId != null) {
            Intent intent = new Intent(CustEditTicketActivity.this, AddNoteActivity.class);

            intent.putExtra("Ticket id", ticketId);
            intent.putExtra("ticket type", TicketType.fromRaw(ticketType));
            // An existing note is passed back so the editor opens with it.
            if (workNoteRequest != null) {
                IntentDataHelper.put(intent, workNoteRequest, "AddNoteFragmentObject");
            }
            if (ticket != null && ticket.getBrokerVendorName() != null) {
                intent.putExtra("Broker Vendor Name", ticket.getBrokerVendorName());
                intent.putExtra("Display ID", ticket.getParentDisplayId());
            }
            intent.putExtra("extraIsNewTicket", true);
            intent.putExtra("Display ID", ticket == null ? null : ticket.getDisplayId());

            // The result comes back in onActivityResult under the same request code.
            startActivityForResult(intent, 259);
        } else {
            MessageToaster.showLongToastRes(R.string.please_wait);
        }
    }

    /**
     * Builds the link to the ticket this ticket is created from.
     */
    public Relation buildLinkedItemRelation() {
        Relation relation = new Relation();
        relation.setTag("linkeditem");
        if (createdByTicketType != TicketType.ASSET) {
            relation.setRelationshipType(RelationshipType.CREATED_BY);
        } else {
            relation.setRelationshipType(RelationshipType.RELATED_TO);
        }
        relation.setId(createdByTicketId);
        relation.setType(createdByTicketType);
        return relation;
    }

    public void addOutageRelations(final String ticketId) {

        if (selectedOutages != null) {
            for (SectionItem sectionItem : selectedOutages) {
                sectionItem.setTag("outage");
                sectionItem.setRelationshipType(RelationshipType.RELATED_TO);
                serviceHolder
                        .getProvider()
                        .addRelation(sectionItem.asRelation(), ticketId, TicketType.fromRaw(ticketType))
                        .executeAsync(relationListener);
            }
        }
    }

    public void addSelectedRelations(final String ticketId) {
        // Similar tickets, suggestions and the creating-ticket link are sent together in one
        // addRelations call, which is made even when the list is empty.
        ArrayList<Relation> relations = new ArrayList<>();
        if (selectedSimilarTickets != null) {
            for (Ticket selectedTicket : selectedSimilarTickets) {
                relations.add(selectedTicket.asRelation(RelationshipType.RELATED_TO));
            }
        }
        if (selectedSuggestions != null) {
            for (Ticket selectedSuggestion : selectedSuggestions) {
                relations.add(selectedSuggestion.asRelation(RelationshipType.RELATED_TO));
            }
        }
        if (createdByTicketType != null && createdByTicketId != null) {
            relations.add(buildLinkedItemRelation());
        }


        serviceHolder
                .getProvider()
                .addRelations(relations, ticketId, TicketType.fromRaw(ticketType))
                .executeAsync(relationListener);

    }

    public void loadAttachmentInfo() {
        // When the service is not bound nothing is requested and attachmentInfoCall keeps its
        // previous value.
        TicketRequest request = new TicketRequest(getTicketId(), ticketType);
        if (serviceHolder != null && serviceHolder.isBound())
            attachmentInfoCall = serviceHolder.getProvider().getAttachmentInfo(request, new AttachmentInfoListener(this));
    }

    public String getTicketType() {
        return ticketType;
    }

    /**
     * Load Relations to get linked CI
     */
    public void loadRelations() {

        if (serviceHolder != null && serviceHolder.isBound()) {
            // Only asset relations of the ticket are requested, always under the change type; the
            // previous relations call is unsubscribed first so only one is pending.
            RelatedItemsFilterModel filterModel = new RelatedItemsFilterModel<>();
            filterModel.setLinkedItemTypes(Collections.singletonList(TicketType.ASSET));
            RelationsRequest request = new RelationsRequest(TicketType.CHANGE, ticket.getId());
            request.setFilter(filterModel);
            serviceHolder.getProvider().unsubscribe(relationsCall);
            relationsCall = serviceHolder.getProvider().getRelations(request, new RelationsDataListener(this));
        }
    }

    /**
     * The resource must be a format string with one placeholder, which receives the ticket type
     * label; for example a "Update %s" resource and an "Incident" label give "Update Incident".
     */
    public final String getFormattedLabel(final int resId) {
        final String typeLabel = TicketHelper.getTypeLabel(this, ticketType);
        return String.format(getResources().getString(resId), typeLabel);
    }

    /**
     * Offers impact analysis when a copied change ticket is saved and impact analysis
     * is enabled and applicable; otherwise saves the ticket directly.
     */
    public void checkImpactAnalysis() {
        TicketMetadata ticketmeta = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // The dialog is offered only when configuration parameters exist and do not disable impact
        // analysis, the user may write the impact section (default yes), and either the impacted
        // service has a name or both in-source CI flags are set; the dialog's answer reaches
        // setImpactAnalysisRequested, which saves.
        if (ticketmeta.getConfigurationParameters() != null
                && !ticketmeta.getConfigurationParameters().isImpactAnalysisDisabled()
                && AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.IMPACT)
                && (ticket.getImpactedService() != null && ((AssetItemObject) ticket.getImpactedService()).getName() != null || (inSourceCiSelected && copyCI))) {

            new ImpactAnalysisDialogFragment().show(getFragmentManager(), "dialog");
        } else {
            saveTicket(false);
        }
    }

    public final void updateTitle() {
        // New tickets get the create label and existing ones the update label.
        final String defaultTitle = isNewTicket()?
                getFormattedLabel(R.string.create_ticket_label) :
                getFormattedLabel(R.string.update_ticket_label);

        final String idText;
        // Tasks and tickets whose display id is not printable show the label; all others show the
        // display id.
        if ("task".equals(ticketType) || TicketHelper.isNotPrintable(ticket.getDisplayId())) {
            idText = defaultTitle;
        } else {
            idText = ticket.getDisplayId();
        }
        getActionBarCompat().setIcon(SmartItUtils.createActionBarTitle(this, idText));
    }

    @Override
    public void refresh(){
        // Runs the provider actions again for every action attached to a form field.
        super.performProviderAction(formView.actionsByFieldId.values());
    }

    @Override
    public void onDismiss() {
        // Opens a file picker for any MIME type, limited by the attachment tier limit of the
        // ticket type.
        SmartItUtils.showDialogReplacing(
                FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(ticketType)),
                getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    @Override
    public String getTicketId() {
        return ticket == null ? null : ticket.getId();
    }

    /**
     * Everything except the parent ticket is read only when the bundle holds a copy of the ticket,
     * so a bundle without one leaves those fields unchanged.
     */
    public final void restoreState(final Bundle args) {
        ticketType = args.getString("extraType");
        ticket = (TicketItem) IntentDataHelper.getCopy(args, "extraParams");
        if (ticket != null) {
            ticketId = args.getString("extraId");
            selectedSimilarTickets = args.getParcelableArrayList("extra_selected_similar_tickets");
            selectedSuggestions = args.getParcelableArrayList("extra_selected_suggestions");
            selectedOutages = args.getParcelableArrayList("extra_selected_outages");
            relatedAssets = args.getParcelableArrayList("extra related assets");
            Relation[] otherImpactedAssets = (Relation[]) IntentDataHelper.get(getIntent(), "other_impacted_assets");
            isFromEdit = args.getBoolean(EXTRA_IS_TEMPLATE_DRAFT, false);
            addNoteRequired = args.getBoolean("isAddNoteRequired", false);
            fromCopyChange = args.getBoolean("isfromCopychangeActivity", false);
            inSourceCiSelected = args.getBoolean("isInSourceTicketCisSelected", false);
            copyCI = args.getBoolean("copyCI", false);
            companyName = args.getString("extraCompany");

            // The company falls back first to the customer's company and then to the company name
            // extra; an existing company is never replaced.
            if (ticket.getCompany() == null &&
                    ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null) {
                ticket.setCompany(ticket.getCustomer().getCompany());
            } else if (ticket.getCompany() == null && !TextUtils.isEmpty(companyName)) {
                ticket.setCompany(new Company(companyName));
            }

            // A ticket created from another ticket with no status value defaults to New, or
            // Assigned for a work order.
            if (!TextUtils.isEmpty(args.getString("extra created by ticket id"))
                    && (null == ticket.getStatus() || TextUtils.isEmpty(ticket.getStatus().getValue()))) {

                final Status status = new Status(TicketStatus.NEW.getRaw());
                // This assumes the bundle also supplied the ticket type.
                if (ticketType.equalsIgnoreCase("workorder")) {
                    status.setValue(TicketStatus.ASSIGNED.getRaw());
                }
                ticket.setStatus(status);
            }
        }
        // The parent ticket and its type are read whether or not a ticket was found.
        parentTicket = (TicketItem) IntentDataHelper.getCopy(args,
                "parent_ticket_item");
        parentTicketType = args.getString("parent_ticket_type");

    }

    /**
     * Copies the customer (or only the company) of the parent ticket into the ticket being created.
     */
    public static void copyParentCustomer(CustEditTicketActivity activity) {
        // Requires activity.parentTicket to be set.
        Person customer = ((TicketItem) activity.parentTicket).getCustomer();
        Company company = ((TicketItem) activity.parentTicket).getCompany();
        // The full customer is copied only when the parent is an incident, work order or change;
        // otherwise only the parent's company is copied, wrapped in a new Person as the customer.
        if (customer != null
                && ("incident".equals(activity.parentTicketType) || "workorder".equals(activity.parentTicketType)
                || "change".equals(activity.parentTicketType))) {
            activity.ticket.setCustomer(customer);
            activity.ticket.setCompany(customer.getCompany());
        } else if (company != null) {
            Person person = new Person();
            person.setCompany(company);
            activity.ticket.setCustomer(person);
            activity.ticket.setCompany(company);
        }
    }

    /**
     * Store categorizations from Create Ticket activity into ticket object
     *
     * @param categorizations categorizations set by the user
     */
    public final void setCategorizations(List<Categorization> categorizations) {
        // An empty or null list leaves the ticket's categorizations unchanged.
        if (categorizations != null && !categorizations.isEmpty()) {
            //Store the finalized (set by user) categorization into Ticket object
            ticket.setCategorization(CategorizationUtils.findCategorization(categorizations, "operational"));
            final Categorization product = CategorizationUtils.findCategorization(ticket.getCategorizations(), "product");

            //If the template categorization already has product tiers selected then retain it,
            //else accept the one set by the user
            if (product == null || product.getTiers() == null || product.getTiers().isEmpty()) {
                ticket.setCategorization(CategorizationUtils.findCategorization(categorizations, "product"));
            }
        }
    }


    public void onTicketSaved(String ticketId, String displayId) {
        //Add relations for created ticket
        addSelectedRelations(ticketId);
        addOutageRelations(ticketId);
        addAssetRelations(ticketId, displayId);
        Intent intent = new Intent(MyITSMApplication.instance, TicketDetailActivity.class);
        intent.putExtra("extraId", ticketId);
        intent.putExtra("extraType", ticketType);
        // The extraMessage flag is passed to the detail screen along with the new ticket's id and
        // type.
        intent.putExtra("extraMessage", true);
        startActivity(intent);

        // The edit screen closes 1000 ms after the detail screen is started.
        new Handler().postDelayed((Runnable) () -> CustEditTicketActivity.this.finish(), 1000);


    }

    @Override
    public void onServiceBound() {
            // The callback can fire when the connection is not usable; nothing is requested then.
            if(!serviceHolder.isBound()){
                return;
            }

            if (providerActionParams != null) {
                applyProviderActions(providerActionParams, extraAction);
                providerActionParams = null;
            }
            // Each new ticket type asks the service for its own draft: incidents by template,
            // company and summary, work orders by customer, contact, template and summary, tasks
            // by template; other types get no draft.
            if (isNewTicket()) {
                switch (ticketType) {
                    case "incident":
                        final String companyName = ticket.getCompany() == null ? null : ticket.getCompany().getName();
                        ticketDraftCall = serviceHolder.getProvider().incidentOrWorkOrderDraftV3(draftListener, ticketType, templateId, companyName,ticket.getSummary());
                        break;
                    case "workorder":
                        WorkOrderDraftRequest request = new WorkOrderDraftRequest(ticket.getCustomer(),
                                ticket.getContact(),
                                ticket.getTemplateId(),
                                ticket.getTemplateName(),
                                ticket.getSummary());
                        ticketDraftCall = serviceHolder.getProvider().workOrderDraft(draftListener, request);
                        break;
                    case "task":
                        taskDraftCall = serviceHolder.getProvider().taskDraft(templateId, taskDraftListener);
                        break;
                    default:
                        break;
                }

            } else if(!isFromEdit){
                loadAttachmentInfo();

                if ("change".equalsIgnoreCase(ticketType)) {
                    loadRelations();
                }
            }

    }

    /**
     * Links the related assets to the saved ticket
     */
    public void addAssetRelations(final String ticketId, final String ticketDisplayId) {
        // All assets are linked in one bulk request whose single source is the saved ticket; each
        // target is identified by the asset's reconciliation id and carries the ticket's display
        // id.
        if (relatedAssets != null) {
            final List<Relation> relations = new ArrayList<>();
            for (AssetItemObject asset : relatedAssets) {
                Relation relation = new Relation();
                relation.setId(asset.getReconciliationId());
                relation.setType(TicketType.ASSET);
                relation.setTag("linkeditem");
                relation.setRelationshipType(RelationshipType.RELATED_TO);
                relation.setParentId(ticketId);
                relation.setDetails(new Relation.Details(ticketDisplayId));
                relations.add(relation);
            }
            final TicketType source = TicketType.fromRaw(getTicketType());
            final Id[] sourceIds = {new Id(ticketId, source)};
            final Relation[] targets = relations.toArray(new Relation[0]);
            final BulkupdateRelationsRequest bulkUpdateRequest = new BulkupdateRelationsRequest(sourceIds, targets);
            serviceHolder.getProvider().bulkupdateRelations(bulkUpdateRequest, new StatusInfoArrayListener(this));
        }
    }

    /**
     * Copies the values of a task draft into the ticket being created.
     */
    public static void applyTaskDraft(CustEditTicketActivity activity, TaskItem draft) {
        // The draft id is taken only when the ticket has none yet.
        if (activity.ticket.getId() == null) {
            activity.ticket.setId(draft.getId());
        }
        // Summary, description, type and priority are taken from the draft only where the ticket
        // holds no value yet. Fields that already hold a value keep it.
        if (activity.ticket.getSummary() == null) {
            activity.ticket.setSummary(draft.getSummary());
        }
        if (activity.ticket.getDesc() == null) {
            activity.ticket.setDesc(draft.getDesc());
        }
        if (activity.ticket.getType() == null) {
            ((TaskItem) activity.ticket).setType(draft.getType());
        }
        if (activity.ticket.getPriority() == null) {
            activity.ticket.setPriority(draft.getPriority());
        }
        // The support group is copied, and auto-assign turned off, only when the draft's group has
        // a name; the assignee is copied only when it also has a login id.
        if (draft.getSupportGroup() != null && draft.getSupportGroup().getName() != null) {
            activity.ticket.setSupportGroup(draft.getSupportGroup());
            activity.ticket.setAutoAssign(false);
            if (draft.getAssignee() != null && draft.getAssignee().getLoginId() != null) {
                activity.ticket.setAssignee(draft.getAssignee());
            }
        }
    }


    /**
     * The attachment source chooser's callbacks are mapped to sources: this one starts video
     * capture at tier 0.
     */
    @Override
    public void onCancel() {
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onConfirm() {
        // Opens the external file chooser; its result comes back in onActivityResult.
        FilePickerDialog.startDropboxChooser(this);
    }

    @Override
    public void onRefresh() {
        // Starts image capture at tier 0.
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);

    }

    public final void saveTicket(boolean isFromCollisionMgmt) {
        // A change that needs a work note is not saved until one is added; the user only sees the
        // warning.
        if(addNoteRequired && "change".equalsIgnoreCase(ticketType) && ticket.getWorkInfo() == null ) {
            MessageToaster.showWarning(this, getResources().getString(R.string.risk_level_worknote));
        }else {
        // As in onOptionsItemSelected, this success callback runs only for updates, since
        // performSave sends new tickets to submitTicket.
        performSave(isFromCollisionMgmt, (ticket, statusResponse) -> {
            ImpactedLocationHolder holder = null;
            // Impacted-area edits are sent after the ticket update succeeds: removals first, then
            // additions, and only while the service is bound.
            if (formView != null && formView.impactedAreaWidget != null) {
                holder = formView.impactedAreaWidget.getImpactedLocationHolder();
            }
            String ticketId = ticket.getId();
            if (holder != null && serviceHolder.isBound()) {
                if (holder.getDeletedImpactedAreas() != null && !holder.getDeletedImpactedAreas().isEmpty()) {
                    impactedAreaCall = serviceHolder.getProvider().removeChangeImpactedAreas("change", ticketId, holder.getDeletedImpactedAreas()
                            , new CustEditTicketErrorListener(this));
                }
                if (holder.getAddedImpactedAreas() != null && !holder.getAddedImpactedAreas().isEmpty()) {
                    impactedAreaCall = serviceHolder.getProvider().addChangeImpactedAreas("change", ticketId, holder.getAddedImpactedAreas()
                            , new CustEditTicketStatusListener(this));
                }
            }

            // A save started by collision management keeps the screen open; a normal save returns
            // the updated ticket with RESULT_OK and closes.
            if (!isFromCollisionMgmt) {
                final Intent result = new Intent();
                result.putExtra(Intent.ACTION_SYNC, "full ticket updated");
                IntentDataHelper.put(result, ticket, "extraTicket");
                setResult(RESULT_OK, result);
                finish();
            }

        }, () -> saveInProgress = false);
        }

     }

    /**
     * Creates the new ticket or task
     */
    public final void submitTicket(String newTicketId) {
        // Tasks keep the id they already have; other new tickets take the id passed in.
        if (isNewTicket() && !"task".equals(ticketType)) {
            ticket.setId(newTicketId);
        }
        DescriptionWidget descriptionWidget = formView.descriptionWidget;
        // Attachments still to be added come from the description widget, or none when the form
        // has no description.
        List<Uri> attachments = descriptionWidget != null ? descriptionWidget.getToAdd() : null;
        if ("task".equals(ticketType)) {
            // Creating a task requires parentTicket; the task is linked to the parent's id and
            // display id and named after the parent's type.
            taskItem = (TaskItem) ticket;
            taskItem.setType("task");
            taskItem.setParentDisplayId(parentTicket.getDisplayId());
            taskItem.setParentId(parentTicket.getId());
            taskItem.setParentName(parentTicketType);
            TaskPhaseWidget phaseWidget = formView.taskPhaseWidget;
            // The phase chosen in the phase widget, when there is one, is stored both as the task
            // phase id and as the task's phase guid and name.
            if (phaseWidget != null && phaseWidget.getValue() != null) {
                TaskPhaseItem phase = (TaskPhaseItem) formView.taskPhaseWidget.getValue();
                ticket.setTaskPhaseId(phase.getGuid());
                ((TaskItem) ticket).setPhaseGuid(phase.getGuid());
                ((TaskItem) ticket).setPhaseName(phase.getName());
            }
            ticketSaver.createTask(taskItem, attachments, (item, response) -> {
                setResult(RESULT_OK);
                finish();
            }, () -> saveInProgress = false);
            return;
        }
        ticketSaver.createOtherTicket(ticketType, ticket, attachments, (item, response) -> {
            // Add a work note for the persons mentioned in the ticket
            if (ViewStyler.isMentionEnabled() && ticket.getMentionedPersons() != null && ticket.getMentionedPersons().length > 0) {
                AddWorkNoteRequest noteRequest = new AddWorkNoteRequest();
                StringBuilder builder = new StringBuilder();
                // One template entry per person, each followed by a space, then the closing
                // message; for two people the note reads "entry1 entry2 message".
                for (int i = 0; i < ticket.getMentionedPersons().length; i++) {
                    Person person = ticket.getMentionedPersons()[i];
                    builder.append(getString(R.string.mension_note_template, person.getFullName(),
                            person.getLoginId()));
                    builder.append(" ");
                }
                noteRequest.setWorknote(builder.append(getString(R.string.mension_note_message)).toString());
                noteRequest.setAccess(Boolean.toString(true));
                List<WorkInfoType> workInfoTypes = WorkInfoType.getList(ticketType);
                String noteType = getString(R.string.mension_note_type);
                // The work info type is the first whose name matches the mention note type,
                // ignoring case; when none matches, the type stays unset.
                Iterator<WorkInfoType> iterator = workInfoTypes.iterator();
                while (iterator.hasNext()) {
                    FieldLabel label = iterator.next();
                    if (noteType.equalsIgnoreCase(label.getName())) {
                        noteRequest.setWorkInfoType(label.getIndex());
                        break;
                    }
                }
                workNoteCall = ticketSaver.getProvider().addWorkNote(new WorkNoteListener(this), new TicketRequest(ticketId, ticketType), noteRequest);
            }
            // RESULT_OK is set before onTicketSaved starts the detail screen and schedules the
            // close.
            setResult(RESULT_OK);
            onTicketSaved(item.getId(), item.getDisplayId());
            if (impactAnalysisRequested) {
                ImpactJobRequest jobRequest = new ImpactJobRequest();
                jobRequest.setCommand("start");
                impactJobCall = serviceHolder.getProvider().runImpactAnalysisJob(ticketType, ticketId, jobRequest, new ImpactJobListener(this));
            }
        }, () -> {
            saveInProgress = false;
            ticket.setId(null);
        });
    }

     /**
     * Commits changes to original ticket data
     */
    public final void performSave(boolean isFromCollisionMgmt,
                             TicketActions.SuccessCallback resultCallback, TicketActions.ErrorCallback completionCallback) {
        // Detached before any check, so it stays detached even when the save stops early.
        updatedTicket.removeOnPropertyChangedCallback(propertyCallback);

            // While a save is running a second one is refused, except when it comes from collision
            // management.
            if(saveInProgress && !isFromCollisionMgmt){
                MessageToaster.showShortToastRes(R.string.please_wait);
                return;
            }
            try {
                // A change status the user may not move to stops the save here; the flag is not
                // set yet, so the user can correct and retry.
                if ("change".equals(ticketType) && updatedTicket.getStatus() != null) {
                    if (isStatusChangeBlocked(updatedTicket.getStatus())) {
                        return;
                    }
                }
                // Form and dynamic field validation both report the same missing-fields warning.
                if (!formView.isFormValid()) {
                    MessageToaster.showWarning(this, getResources().getString(R.string.missing_required_fields));
                    return;
                }

                if (dynamicFieldBuilder != null && !dynamicFieldBuilder.isValid()) {
                    MessageToaster.showWarning(this, getResources().getString(R.string.missing_required_fields));
                    return;
                }

                saveInProgress = true;

                // For new tickets and template drafts an empty modified-attribute map is first
                // seeded with the ticket's own custom fields, so they are sent with the create.
                if ((isNewTicket() || isFromEdit) && customModifiedAttributes != null && customModifiedAttributes.isEmpty() && ticket.getCustomFields() != null) {
                    customModifiedAttributes.putAll(ticket.getCustomFields());
                }

                Map<String, Object> customModifiedAtrribute = customModifiedAttributes;
                // With nothing to send, custom fields are cleared on both objects.
                if (customModifiedAtrribute == null || customModifiedAtrribute.isEmpty()) {
                    //when there are no custom modified attributes then set ticket customfieds as null
                    updatedTicket.setCustomFields(null);
                    ticket.setCustomFields(null);
                } else {
                    // Categorization fields in the map are applied to both ticket objects before
                    // the map is stored as custom fields.
                    CategorizationUtils.applyCategoryFields(ticket, updatedTicket, customModifiedAtrribute);

                    // The location company is moved out of the map into a Company on both objects,
                    // so it is not sent again as a custom field.
                    if (customModifiedAtrribute.containsKey("locationCompany")) {
                        Company locationCompany = new Company();
                        locationCompany.setName((String) customModifiedAtrribute.get("locationCompany"));
                        ticket.setLocationCompany(locationCompany);
                        updatedTicket.setLocationCompany(locationCompany);
                        customModifiedAtrribute.remove("locationCompany");
                    }
                    ticket.setCustomFields(customModifiedAtrribute);
                    updatedTicket.setCustomFields(customModifiedAtrribute);
                }
                // Dynamic fields are rebuilt into request metadata from the builder's current
                // values.
                if (dynamicFieldBuilder != null) {
                    updatedTicket.setDynamicFields(dynamicFieldBuilder.buildRequestMetadata());
                }

                //Copy the edited status into the ticket
                if(updatedTicket.getStatus() != null) {
                    final Status status = new Status(updatedTicket.getStatus(), updatedTicket.getStatusReason());
                    ticket.setStatus(status);
                }
                // Check if this is a new ticket
                if (isNewTicket() || isFromEdit) {
                    // Create ticket
                    submitTicket(ticketId);
                } else {
                    ArrayList<ServerAttachment> toDelete = new ArrayList<>();
                    List<Uri> toAdd = new ArrayList<>();
                    // Attachments to delete and add come from the description widget; without one
                    // both lists stay empty.
                    if (formView.descriptionWidget != null) {
                        toDelete = formView.descriptionWidget.getToDelete();
                        toAdd = formView.descriptionWidget.getToAdd();
                    }
                    Person person = null;
                    if (updatedTicket.getCustomer() != null) {
                        person = (Person) updatedTicket.getCustomer();
                    }
                    // A customer site with no site group gets an empty group; for example, a site
                    // whose group is null is sent with group "".
                    if(person != null && person.getSite() != null && person.getSite().getSiteGroup() == null){
                        person.getSite().setSiteGroup("");
                    }
                    ticketSaver.updateTicket(new TicketRequest(ticketId, ticketType), updatedTicket, toDelete, toAdd, resultCallback, completionCallback);
                }
            } catch (Exception e) {
                // Any failure while preparing the request clears the busy flag so saving can be
                // retried, and is logged when logging is on.
                saveInProgress = false;

                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(new StringBuilder().append(
                            "CustEditTicketActivity, saveTicket: ").append(e.getMessage()).toString(), e);
                }
            }

    }

    @Override
    public void onResult(final String operationType, final Bundle args) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onUpdate operationType = {}", CustEditTicketActivity.class.getSimpleName(), operationType);
        }

        // Provider action prompts are restored by the controller and not passed to the superclass.
        if ("providerActionPrompt".equals(operationType)) {
            actionProvider.restoreFromBundle(args, ticketId, ticketType, ticket, parentTicketType, originalTicket);
            return;
        }
        super.onResult(operationType, args);

        // A save request from the superclass flow passes whether it comes from collision
        // management.
        if ("saveTicketData".equals(operationType)) {
            boolean isFromCollisionMgmt = args.getBoolean("isFromCollisionMgmt");
            saveTicket(isFromCollisionMgmt);
        }
    }

    /**
     * Apply provider actions on the ui elements of the screen
     *
     * @param providerActionParams: action params returned by prompt call.
     */
    public final void applyProviderActions(Map<String, String> providerActionParams, Action action) {
        boolean impactChanged = false;
        boolean categorizationChanged = false;
        String actionName = action.getLabel();
        // The label is used in the success message, falling back to the action name when empty.
        if(TextUtils.isEmpty(action.getLabel())){
            actionName = action.getActionName();
        }
        MessageToaster.showSuccess(this, getResources().getString(R.string.provider_action_execute, actionName));
        // Each key either updates a visible field or, when no visible field took it, is written
        // into the data model below.
        for (Map.Entry<String, String> entry : providerActionParams.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            boolean isUiFieldUpdated = false;
            // Tier keys that map to a category type update both ticket objects and trigger a
            // category refresh at the end.
            if (key.contains("Tier")) {
                //Check if tier selected is changed. In that case refresh products also.
                String categoryTypeStr = CategorizationUtils.categoryTypeOf(key);
                if (categoryTypeStr != null) {
                    CategorizationUtils.setCategoryField(categoryTypeStr, key, entry.getValue(), ticket, updatedTicket);
                    categorizationChanged = true;
                    isUiFieldUpdated = true;
                }
            } else if (key.equalsIgnoreCase("summary")
                    && formView.titleField != null && !formView.titleField.getText().toString().equalsIgnoreCase(entry.getValue())) {
                // If you want to set any thing on the UI Like summary , status
                formView.titleField.setText(entry.getValue());
                isUiFieldUpdated = true;
            } else if (key.equalsIgnoreCase("status") && formView != null) {

                // Status is shown on the form, or "none set" for null, and stored in
                // updatedTicket; it is also written to both objects below.
                if (null == entry.getValue()) {
                    formView.statusValueView.setText(R.string.label_none_set);
                } else {
                    formView.statusValueView.setText(entry.getValue());
                }
                isUiFieldUpdated = false;
                updatedTicket.setStatus(entry.getValue());
            } else if (key.equalsIgnoreCase("statusReason") && formView != null) {
                isUiFieldUpdated = false;
                updatedTicket.setStatusReason(entry.getValue());
            } else if (key.equalsIgnoreCase("impact") || key.equalsIgnoreCase("urgency")) {
                //do not call calculate priority here, needs ticket to be updated first
                impactChanged = true;
                isUiFieldUpdated = false;
            } else {

                // Uisng Metadata
                Object fieldId;
                // The "timing" key is looked up under the "changeClass" field; other keys use
                // their own name.
                if (key.equalsIgnoreCase("timing")) {
                    fieldId = MetadataRepository.getCustomFieldValue(ticketType, "changeClass", "id");
                } else {
                    fieldId = MetadataRepository.getCustomFieldValue(ticketType, key, "id");
                }

                if (formView != null && formView.widgetsById != null) {
                    FlyWidget widget = formView.widgetsById.get(fieldId);
                    // When no widget has the metadata id, a widget is looked up by the key's name.
                    if (widget == null) {
                        widget = formView.findWidgetByName(key);
                    }
                    if (widget != null) {
                        widget.setTriggerValueChange(false);
                        // The four scheduled and actual date keys are parsed from the string by
                        // the date widget; other widgets take the value as is.
                        if (widget instanceof ChangeDateWidget && ("scheduledStartDate".equalsIgnoreCase(key) || "scheduledEndDate".equalsIgnoreCase(key) ||
                                "actualStartDate".equalsIgnoreCase(key) || "actualEndDate".equalsIgnoreCase(key))) {
                            ((ChangeDateWidget) widget).applyDateFromString(entry.getValue(), key);
                        } else {
                            widget.setValue(entry.getValue());
                        }
                        isUiFieldUpdated = true;
                    }
                }
            }
            // Fields not shown on the form are written to both ticket objects so the save includes
            // them.
            if (!isUiFieldUpdated) {
                try {
                    //Set field value for data model object for update in callbacks
                    TicketFieldAccessor.setMappedFieldValue(ticketType, ticket, entry.getKey(), entry.getValue());
                    TicketFieldAccessor.setMappedFieldValue(ticketType, updatedTicket, entry.getKey(), entry.getValue());
                } catch (NoSuchFieldException e) {
                    if (ticket.getCustomFields() == null) {
                        HashMap<String, Object> customFields = new HashMap<>();
                        ticket.setCustomFields(customFields);
                    }
                    ((Map<String, Object>) ticket.getCustomFields()).put(entry.getKey(), entry.getValue());
                }
            }

        }

        // The priority is recalculated only when impact or urgency changed and the form has
        // widgets.
        if (impactChanged && formView != null && formView.widgetsById != null) {
            // Impact and urgency from the provider action params, else from the edited or original ticket
            String impact, urgency;
            // Each value is taken from the action parameters, then from the edited ticket, then
            // from the original; for example, parameters with only an impact take the urgency from
            // updatedTicket, or from ticket when that is empty.
            impact = providerActionParams.get("impact");
            if (TextUtils.isEmpty(impact)) {
                impact = updatedTicket.getImpact();
                if (TextUtils.isEmpty(impact)) {
                    impact = ticket.getImpact();
                }
            }
            urgency = providerActionParams.get("urgency");
            if (TextUtils.isEmpty(urgency)) {
                urgency = updatedTicket.getUrgency();
                if (TextUtils.isEmpty(urgency)) {
                    urgency = ticket.getUrgency();
                }
            }
            Object fieldId = MetadataRepository.getCustomFieldValue(ticketType, "priority", "id");
            FlyWidget priorityWidget = formView.widgetsById.get(fieldId);
            // The request is made only when the form has a priority widget and the service is
            // bound; the listener writes the result into that widget.
            if (priorityWidget != null) {
                String companyName = null;
                // The customer's company name is sent with the priority request, or null when
                // there is none.
                if (ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null) {
                    companyName = ticket.getCustomer().getCompany().getName();
                }
                if (serviceHolder != null && serviceHolder.isBound()) {
                    priorityCall = serviceHolder.getProvider().calculatePriority(new PriorityDataListener(this, priorityWidget)
                            , ticketType, companyName, impact, urgency);
                }
            }
        }

        if (categorizationChanged) {
            refreshCategories();
        }
    }

    @Override
    public void handleAction(TicketItem parentTicket, String ticketId, String ticketType,
                             TicketItem ticket, Map<String, String> providerActionParams,
                             Action action, boolean cache) {
        // Parameters are optional; either way the remaining provider actions run again and Save is
        // enabled.
        if (providerActionParams != null) {
            applyProviderActions(providerActionParams, action);
        }

        refresh();
        setSaveEnabled(true);
    }

    @Override
    public void onUriOpened(final Uri fileUri, final int tier) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onFilePicked: fileUri {}", CustEditTicketActivity.class.getSimpleName(), fileUri);
        }

        // An attachment is added only while the count is below the tier limit; for example, with a
        // limit of 3 and 3 attachments, a fourth file is ignored.
        if (formView.descriptionWidget != null
                && formView.descriptionWidget.getAttachments().size() < ViewStyler.getTierLimit(ticketType)) {
            formView.descriptionWidget.addAttachment(fileUri);
            formView.descriptionWidget.setFocusableInTouchMode(true);
            formView.descriptionWidget.setFocusable(true);
            formView.descriptionWidget.requestFocus();
        }

    }

    /**
     * Used in the confirmation dialog fragment
     */
    @Override
    public void onConfirmed(DialogInterface dialog, int which, Parcelable extra) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} , onConfirmationDialogClick: " ,CustEditTicketActivity.class.getSimpleName());
        }

        // The positive (discard) button closes the screen without saving; any other button only
        // dismisses the dialog.
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showResult(int result, String expName, boolean autoMapping) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} startExpressionEvaluation", CustEditTicketActivity.class.getSimpleName());
        }

        // Expressions are evaluated only for existing tickets that are not copied changes.
        if (formView != null && !isNewTicket() && !fromCopyChange) {

            List<ExpressionEntry> filteredEntries;
            // Mode 1 evaluates the field-change expressions of the provider actions on the form;
            // mode 0 evaluates the form's load expressions; other modes do nothing.
            if (result == 1) {
                // ON Field Value change, do provider action
                Collection<Action> actionsByFieldId = formView.actionsByFieldId.values();
                filteredEntries = expressionLoaders.buildExpressionEntries(
                        actionsByFieldId,
                        ProviderActionExpressions.ExecutionType.ON_FIELD_VALUE_CHANGE);
            } else if (result==0){
                // On LOAD Screen
                filteredEntries=formView.getExpressionEntries();

            } else {
                return;
            }

            // With nothing to evaluate, the progress dialog closes, Save is enabled and the status
            // may be opened once.
            if (filteredEntries == null || filteredEntries.isEmpty()) {
                dismissProgressDialog();
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} startExpressionEvaluation: no expression available for evaluation",
                            CustEditTicketActivity.class.getSimpleName());
                }

                setSaveEnabled(true);
                if (editOpenStatus) {
                    if (formView.statusValueView != null && formView.statusLabelView != null) {
                        formView.statusValueView.performClick();
                    }
                    editOpenStatus = false;
                }
                // Evaluate the field value change expressions of a field updated on load
                if (result == 0 && !TextUtils.isEmpty(expName) && !autoMapping) {
                    // A field changed while loading gets its field-change expressions evaluated by
                    // calling back in mode 1, except during auto mapping.
                    showResult(1, expName, autoMapping);
                }
                return;
            }

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} Total expression available for evaluation=: {}",
                        CustEditTicketActivity.class.getSimpleName(), filteredEntries.size());
            }

            // Check if update ticket object is ready to post
            if (updatedTicket == null) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} Return : Modified Ticket is Object ",
                            CustEditTicketActivity.class.getSimpleName());
                }
                return;
            }
            // Evaluation is started and the loader restarted for the same mode.
            initiateExpressionEvaluation(result, filteredEntries, true, expName, autoMapping);
            restartLoader(result);
        }
    }

    /**
     * This method will update the contents of the activities UI elements and the data model object,
     * if update ticket and current ticket is different for fields on which expression evaluation is done
     * .
     */
    @Override
    public void setExpressionEntries(List<ExpressionEntry> expEntries, boolean autoMapping) {

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} refreshScreen :", CustEditTicketActivity.class.getSimpleName());
        }

        // The returned set holds the names of fields whose value changed when the widgets were
        // refreshed.
        HashSet<String> updatedDataList = DrawerActivity.refreshWidgets(updatedTicket, ticket, customModifiedAttributes, ticketType, formView, expEntries);
        setSaveEnabled(true);

        if (!updatedDataList.isEmpty()) {
            // Each changed field is fed back into load-mode evaluation, so values can cascade
            // until no field changes.
            for (String s : updatedDataList) {
                showResult(0, s, autoMapping);
            }
        } else {
            // When nothing changed during auto mapping, the status is opened once if requested;
            // outside auto mapping pending expressions are cancelled.
            if (autoMapping && editOpenStatus && formView != null) {
                if (formView.statusValueView != null && formView.statusLabelView != null) {
                    formView.statusValueView.performClick();
                }
                editOpenStatus = false;
                return;
            }
            if (!autoMapping) {
                cancelPendingExpressions();
            }
        }
    }

    /**
     * Called when Template is selected from Create Template Dialog
     */
    public void onTemplateSelected(OtherTemplate template) {
        templateId = template.getId();
        templateName = template.getName();
        template.getTemplateObject().getTaskType();
        // A new task draft for the chosen template is requested only while the service is bound.
        if (serviceHolder != null && serviceHolder.isBound()) {
            taskDraftCall = serviceHolder.getProvider().taskDraft(templateId, taskDraftListener);
        }
    }

    @Override
    public void setImpactAnalysisRequested(Boolean isCiSelected) {

        // The dialog's answer is stored, and the ticket is saved in either case.
        if (isCiSelected)
            impactAnalysisRequested = true;
        else
            impactAnalysisRequested = false;

        saveTicket(false);
    }

    /**
     * Cancelling the dialog does nothing, so the copied change is not saved.
     */
    @Override
    public void onImpactAnalysisCancel() {

    }
}
