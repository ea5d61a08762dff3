/*
 * Turns free text typed after a trigger character into a new ticket. '@' searches people and
 * assets, '!' searches the customer's templates, and '#' searches companies when configured.
 * Picked items go into the details fragment, and templates and knowledge come from
 * ResourcesCommonActivity. Create then opens a service request, work order or incident editor, or
 * asks the data provider for an incident draft. The data service is bound in onStart and unbound
 * in onStop, and the text watcher, mention handlers and callbacks are registered only once binding
 * completes. Save-and-resolve and duplicate requests that arrive before binding are held in flags
 * and replayed in onServiceBound, and each resolve* method prefers the resources fragment's state
 * over the fields saved with the activity.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.components.MentionEditText;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TemplateTicketItem;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;
import com.zaldetra.myitsm.data.model.response.RequestOnBehalfOfResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.listeners.SmartRecordSearchTask;
import app.listeners.OnBehalfOfListener;
import app.listeners.ResolutionCategorizationListener;
import app.listeners.ProductCategorizationListener;
import app.listeners.SmartRecordLinkListener;
import app.listeners.SmartRecordSearchCallback;
import app.listeners.SmartRecordTextWatcher;
import app.listeners.SmartRecordTicketListener;
import app.listeners.SmartRecordPriorityListener;
import app.listeners.SmartRecordCategoryListener;
import app.listeners.SmartRecordLoadListener;
import app.listeners.SmartRecordSaveListener;
import app.listeners.SmartRecordTemplateResetListener;
import app.listeners.CompanyLoadTask;
import app.listeners.SmartRecordTemplatesListener;
import app.listeners.SmartRecordTemplateChunkListener;
import app.listeners.SmartRecordTemplatesListener2;
import app.callbacks.Updatable;
import app.callbacks.Dismissible;
import app.adapters2.MentionArrayAdapter;
import app.adapters2.TemplateAdapter;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.CompanyMentionSpan;
import app.ui.mention.spans.UserMentionSpan;
import app.ui.mention.spans.NoOpSpan;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;
import app.util2.CategorizationUtils;
import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartRecordActivity extends DrawerActivity implements Dismissible,
    RecorderDetailsFragment.DetailsChangeListener, Updatable {

    /**
     * Handler on the thread that builds the activity, used to run each mention search 1000 ms
     * after the query changes.
     */
    public final Handler handler = new Handler();

    public MentionEditText inputEditText;
    public TextView hintText;
    /**
     * Holds the customer, contact, mentioned persons, assets, service and categorizations that
     * every submit path reads. resourcesFragment may be absent from the layout, so each use of it
     * is null-checked.
     */
    public RecorderDetailsFragment detailsFragment;
    public ResourcesCommonFragment resourcesFragment;

    public DataServiceConnection serviceConnection;
    /**
     * Handles for provider calls, kept as fields so that onStop can unsubscribe each one. The two
     * category handles also gate createDraftFromItem, which returns early while either is
     * non-null.
     */
    public InProgress<AssetResponse[]> assetsRequest;
    public InProgress<PersonResponse[]> personsRequest;
    public InProgress<GetFoundationsResponse[]> foundationsRequest;
    public InProgress<OtherTemplateResponse[]> templatesRequest;
    public InProgress<RequestOnBehalfOfResponse[]> onBehalfOfRequest;
    public InProgress<OtherTemplateResponse[]> incidentTemplatesRequest;
    public InProgress<OtherTemplateResponse[]> workOrderTemplatesRequest;
    public InProgress<OtherTemplateResponse[]> serviceRequestTemplatesRequest;
    public InProgress<Boolean> operationalCategoriesRequest;
    public InProgress<Boolean> productCategoriesRequest;
    public InProgress<PriorityDataResponse[]> priorityRequest;

    /**
     * Template picked through a '!' mention in the text, as opposed to selectedTemplate from the
     * templates screen. It serves as the fallback whenever no template is selected.
     */
    public OtherTemplate inputtedTemplate;

    /**
     * Fallback copies used by the resolve* methods when resourcesFragment is null. They are filled
     * from saved state or from the result of request code 1.
     */
    public ArrayList<Ticket> checkedSuggestions = new ArrayList<Ticket>();
    public ArrayList<Ticket> checkedTickets = new ArrayList<Ticket>();
    public ArrayList<Outage> checkedOutages = new ArrayList<Outage>();
    public OtherTemplate selectedTemplate;
    /**
     * Once set, by onSaveAndResolve, submitTicket asks for a draft instead of opening the editor,
     * and Create skips the incident-or-work-order dialog.
     */
    public TicketItem draftTicket;
    public OtherTemplate pendingTemplate;
    /**
     * Set when a save-and-resolve arrives before the service is bound, or from the resources
     * screen result. onServiceBound clears it and runs onSaveAndResolve.
     */
    public boolean saveAndResolvePending = false;
    public Ticket lastClickedTicket;
    /**
     * True exactly when the resources screen returned a ticket to mark as duplicate.
     * onServiceBound resets it and calls submitDuplicate with duplicateOfTicket.
     */
    public boolean duplicatePending = false;
    public Ticket duplicateOfTicket;
    public MenuItem createItem;
    public MenuItem clearItem;
    public ProgressDialog waitDialog;

    public ArrayList<Categorization> categorizations;
    /**
     * applyPriority reads this without a null check, so it must be assigned before a priority is
     * applied.
     */
    public TicketItem ticketToPrioritize;
    public boolean searchByCompany = false;
    public String pickedPersonCompanyName;
    public TemplateAdapter templateSearcher;
    /**
     * Full names of picked persons and names of picked companies, each kept once. stripKnownNames
     * removes them from text when names are not to be shown.
     */
    public ArrayList<String> knownNames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_record);

        initDrawerViews(R.id.drawer_layout_smart_recorder);
        selectDrawerItem(3);

        hintText = (TextView) findViewById(R.id.hint_text);
        inputEditText = (MentionEditText) findViewById(R.id.input);
        inputEditText.setIsFromSmartRecorder(true);
        // Both fragments come from the layout; when resourcesFragment is missing, the activity
        // falls back to its own checked lists and selected template.
        resourcesFragment = (ResourcesCommonFragment) getFragmentManager().findFragmentById(R.id.resource_common_fragment);
        detailsFragment = (RecorderDetailsFragment) getFragmentManager().findFragmentById(R.id.recorder_details_fragment);

        getActionBarCompat().setHomeAsUpIndicator(homeIcon);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setTitle(R.string.smart_record);

        // Keys match those written in onSaveInstanceState, and the restored lists replace the
        // empty ones from the field initializers.
        if (savedInstanceState != null) {
            checkedSuggestions = savedInstanceState.getParcelableArrayList("KEY_CHECKED_SUGGESTIONS");
            selectedTemplate = savedInstanceState.getParcelable("KEY_SELECTED_TEMPLATE");
            inputtedTemplate = savedInstanceState.getParcelable("KEY_INPUTTED_TEMPLATE");
            checkedTickets = savedInstanceState.getParcelableArrayList("KEY_CHECKED_TICKETS");
            checkedOutages = savedInstanceState.getParcelableArrayList("KEY_CHECKED_OUTAGES");
            lastClickedTicket = savedInstanceState.getParcelable("KEY_LAST_CLICKED_SUGGESTION");
        }

        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.please_wait));

        templateSearcher = new TemplateAdapter(this);
        // Routes a template chosen from '!' search results to templatePickedListener.
        templateSearcher.listener = templatePickedListener;

        if(knownNames != null && !knownNames.isEmpty())
            knownNames.clear();

        final View activityRootView = findViewById(R.id.drawer_layout_smart_recorder);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Dismisses the mention popup only while the root view is at most 200 dp taller
                // than this layout. For example, if 200 dp is 600 px, a 50 px difference dismisses
                // the popup and a 700 px difference leaves it open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (!(heightDiff > SmartItUtils.dpToPx(200.0F))) {
                    //screen is revealed
                    inputEditText.dismissPopup();
                }
            }
        });

        // GLOBAL metadata decides whether '#' company search is active; if the configuration
        // parameters are null, searchByCompany keeps its false default.
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (metadata.getConfigurationParameters() != null)
            searchByCompany = metadata.getConfigurationParameters().isSmartRecorderSearchByCompany();

        // Seeds the input with the active trigger character and puts the cursor after it at index
        // 1, so the first typed letters already form a mention query.
        String hintString;
        if(searchByCompany)
        {
            inputEditText.setText(String.valueOf('#'));
            hintString = getString(R.string.smart_record_company_hint);
        }
        else
        {
            hintString = getString(R.string.smart_record_input_hint);
            inputEditText.setText(String.valueOf('@'));
        }
        inputEditText.setSelection(1);
        hintText.setText(hintString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is the templates screen, 1 is the resources screen, and 2 is any editor
        // or service request screen. Any other code with RESULT_OK clears the recorder.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    selectedTemplate = data.getParcelableExtra("EXTRA_SELECTED_TEMPLATE");
                    // If the template returned differs from the one mentioned in the text, or none
                    // came back, the mention span with that template's name is removed and the
                    // mentioned template is forgotten.
                    if(selectedTemplate == null || !selectedTemplate.equals(inputtedTemplate)) {
                        if(inputtedTemplate != null) {
                            inputEditText.removeSpans(NoOpSpan.class, inputtedTemplate.getName());
                            inputtedTemplate = null;
                        }
                    }
                    break;
                case 1:
                    checkedSuggestions = data.getParcelableArrayListExtra("EXTRA_CHECKED_RECOMMENDED_KNOWLEDGES");
                    checkedTickets = data.getParcelableArrayListExtra("EXTRA_CHECKED_TICKETS");
                    checkedOutages = data.getParcelableArrayListExtra("EXTRA_CHECKED_OUTAGES");
                    lastClickedTicket = data.getParcelableExtra("EXTRA_LAST_CLICKED_RECOMMENDED_KNOWLEDGE");
                    categorizations = (ArrayList<Categorization>) data.getSerializableExtra("knowledge ticket categorizations");
                    // This flag and the duplicate flag below are acted on only in onServiceBound,
                    // after the connection made in onStart completes.
                    saveAndResolvePending = data.getBooleanExtra("EXTRA_SAVE_AND_RESOLVE", false);
                    duplicateOfTicket = data.getParcelableExtra("EXTRA_DUPLICATE_OF_TICKET");
                    duplicatePending = duplicateOfTicket != null;
                    break;
                default:
                    clear();
                    break;
            }
        }
        // Returning from an editor resets the recorder whatever the result code, so a cancelled
        // editor still starts a fresh entry.
        if (requestCode == 2) {
            clear();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these six values survive recreation; categorizations, drafts and pending flags are
        // not saved.
        outState.putParcelableArrayList("KEY_CHECKED_SUGGESTIONS", checkedSuggestions);
        outState.putParcelable("KEY_SELECTED_TEMPLATE", selectedTemplate);
        outState.putParcelable("KEY_INPUTTED_TEMPLATE", inputtedTemplate);
        outState.putParcelableArrayList("KEY_CHECKED_TICKETS", checkedTickets);
        outState.putParcelableArrayList("KEY_CHECKED_OUTAGES", checkedOutages);
        outState.putParcelable("KEY_LAST_CLICKED_SUGGESTION", lastClickedTicket);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start creates a new connection. connectionCallback does its registration work only
        // once the bind succeeds.
        serviceConnection = new DataServiceConnection(this, connectionCallback);
        serviceConnection.bind();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleanup runs only if the bind completed. The text watcher is removed because the next
        // onServiceBound adds it again.
        if (serviceConnection.isBound()) {
            serviceConnection.getProvider().unsubscribe(assetsRequest);
            serviceConnection.getProvider().unsubscribe(personsRequest);
            serviceConnection.getProvider().unsubscribe(foundationsRequest);
            serviceConnection.getProvider().unsubscribe(templatesRequest);
            serviceConnection.getProvider().unsubscribe(onBehalfOfRequest);
            serviceConnection.getProvider().unsubscribe(incidentTemplatesRequest);
            serviceConnection.getProvider().unsubscribe(workOrderTemplatesRequest);
            serviceConnection.getProvider().unsubscribe(serviceRequestTemplatesRequest);
            serviceConnection.getProvider().unsubscribe(operationalCategoriesRequest);
            serviceConnection.getProvider().unsubscribe(productCategoriesRequest);
            serviceConnection.getProvider().unsubscribe(priorityRequest);
            inputEditText.removeTextChangedListener(inputWatcher);
            serviceConnection.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets template picks in the resources fragment reach the details fragment, and this
        // activity hear detail changes.
        if(resourcesFragment != null)
            resourcesFragment.setTemplateSelectionListener(detailsFragment);

        detailsFragment.setListener(this);
        String curText = inputEditText.getText().toString();
        // The hint stays visible while the text is empty or holds only the seed character; '#'
        // counts only when company search is on.
        hintText.setVisibility(curText.length() == 0 || curText.equals("@") || (searchByCompany && curText.equals("#")) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item, if an earlier menu supplied one, is hidden before this activity's items
        // are inflated.
        MenuItem share = menu.findItem(R.id.menuShare);
        if (share != null)
            share.setVisible(false);
        getMenuInflater().inflate(R.menu.activity_smart_recorder, menu);

        createItem = menu.findItem(R.id.action_create);
        clearItem = menu.findItem(R.id.action_clear);

        // The clear item is taken out straight after inflation; its title is kept so that
        // onPrepareOptionsMenu can re-add it when a customer is set.
        if (clearItem != null)
            menu.removeItem(R.id.action_clear);

        refreshState();

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasCustomer = detailsFragment.getCustomerPerson() != null;
        if (clearItem != null) {
            // The seeded '@' or '#' already makes the text non-empty, so the customer check is
            // what usually decides whether Clear appears.
            if(hasCustomer && !TextUtils.isEmpty(inputEditText.getText().toString()))
                addClearMenuItem(menu);
            else
                menu.removeItem(R.id.action_clear);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Adds Clear at order 1 with its own click handler. It relies on clearItem having been found
     * in onCreateOptionsMenu.
     */
    public void addClearMenuItem(Menu menu)
    {
        MenuItem clearMenuItem = menu.add(Menu.NONE, R.id.action_clear, 1, clearItem.getTitle());
        clearMenuItem.setIcon(R.drawable.action_cancel);
        clearMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        clearMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                clear();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_resouces:
                // Opens the resources-only screen with request code 1, passing the input with
                // known names removed and the current checked selections; its result is copied
                // back in onActivityResult.
                Intent resources = new Intent(this, ResourcesCommonActivity.class);
                resources.putExtra("EXTRA_DISPLAY_MODE", ResourcesCommonFragment.DisplayMode.RESOURCES_ONLY.ordinal());
                resources.putExtra("EXTRA_CUSTOMER", (Parcelable)detailsFragment.getCustomerPerson());
                resources.putExtra("EXTRA_INPUT", stripKnownNames(inputEditText.getText().toString()).trim());
                resources.putExtra("EXTRA_SELECTED_TEMPLATE", resolveTemplate());
                resources.putExtra("EXTRA_CHECKED_RECOMMENDED_KNOWLEDGES", resolveSuggestions());
                resources.putExtra("EXTRA_CHECKED_TICKETS", resolveTickets());
                resources.putExtra("EXTRA_CHECKED_OUTAGES", resolveOutages());
                resources.putExtra("EXTRA_LAST_CLICKED_RECOMMENDED_KNOWLEDGE", resolveLastTicket());
                if(inputtedTemplate != null)
                {
                    IntentDataHelper.put(resources, inputtedTemplate, "EXTRA_INPUTTED_TEMPLATE");
                }
                startActivityForResult(resources, 1);
                break;
            case R.id.action_templates:
                // Opens the templates-only screen with request code 0; the chosen template returns
                // as EXTRA_SELECTED_TEMPLATE.
                Intent templates = new Intent(this, ResourcesCommonActivity.class);
                templates.putExtra("EXTRA_DISPLAY_MODE", ResourcesCommonFragment.DisplayMode.TEMPLATES_ONLY.ordinal());
                templates.putExtra("EXTRA_CUSTOMER", (Parcelable)detailsFragment.getCustomerPerson());
                templates.putExtra("EXTRA_INPUT", stripKnownNames(inputEditText.getText().toString()).trim());
                templates.putExtra("EXTRA_SELECTED_TEMPLATE", resolveTemplate());
                if(inputtedTemplate != null)
                    templates.putExtra("EXTRA_INPUTTED_TEMPLATE", inputtedTemplate);
                startActivityForResult(templates, 0);
                break;
            case R.id.action_create:
                // Uses the template from the templates screen first and the mentioned template
                // second; without a template object, the non-template paths below run.
                OtherTemplate template = resolveTemplate();
                if(template == null && inputtedTemplate != null)
                    template = inputtedTemplate;
                if(template != null && template.getTemplateObject() != null) {
                    // branches on the ordinal of the template's ticket type
                    switch (template.getType().ordinal()) {
                        // Ordinal 3 leads to a service request, 2 and 7 to a work order, and 0 and
                        // 6 to an incident draft; any other ordinal makes Create do nothing.
                        case 3:
                            ticketType = "request";
                            // With a contact set, on-behalf-of data is fetched first and
                            // OnBehalfOfListener takes over with the template; otherwise the
                            // service request opens directly. Create is enabled only with a
                            // customer, so getCustomerPerson is non-null here.
                            if(detailsFragment.getContactPerson() != null) {
                                onBehalfOfRequest = serviceConnection.getProvider().getRequestOnBehalfOf(new OnBehalfOfListener(this, template),
                                        detailsFragment.getCustomerPerson().getLoginId(), detailsFragment.getContactPerson().getLoginId());
                            }
                            else {
                                openServiceRequest(template);
                            }
                            break;
                        case 2:
                        case 7:
                            ticketType = "workorder";
                            Intent order = new Intent();
                            if(MyITSMConstants.enabled)
                                order.setClass(SmartRecordActivity.this, CustEditTicketActivity.class);
                            else
                                order.setClass(SmartRecordActivity.this, EditIncidentActivity.class);
                            order.putExtra("extraType", "workorder");
                            order.putParcelableArrayListExtra("extra_selected_suggestions", resolveSuggestions());
                            TicketItem contactItem = new TicketItem();
                            contactItem.setCustomer(detailsFragment.getCustomerPerson());
                            contactItem.setContact(detailsFragment.getContactPerson());
                            contactItem.setMentionedPersons(detailsFragment.getMentionedPersons());
                            contactItem.setImpactedService(detailsFragment.getServiceItem());
                            // The template description, when non-empty, becomes the summary;
                            // otherwise the input text is used, with known names stripped unless
                            // the setting shows them.
                            contactItem.setSummary(TextUtils.isEmpty(template.getDesc()) ? (ViewStyler.shouldShowNameInSmartRecorder() ?  inputEditText.getText().toString() : stripKnownNames(inputEditText.getText().toString())) : template.getDesc());
                            TemplateTicketItem woTemplate = template.getTemplateObject();
                            if(woTemplate != null) {
                                contactItem.setSupportGroup(woTemplate.getSupportGroup());
                                contactItem.setManagerGroup(woTemplate.getManagerGroup());
                                contactItem.setCategorizations(woTemplate.getCategorizations());
                                contactItem.setAssignee(woTemplate.getAssignee());
                                contactItem.setManager(woTemplate.getManager());
                                contactItem.setCustomFields(woTemplate.getCustomFields());
                            }
                            // Joins the trimmed input and the template description; for example,
                            // "printer jam" and "Check tray" give "printer jam\nCheck tray".
                            String desc = joinDescription(inputEditText.getText().toString().trim(), template.getDesc());
                            contactItem.setDesc(!ViewStyler.shouldShowNameInSmartRecorder() ? stripKnownNames(desc) : desc);
                            contactItem.setTemplateId(template.getId());
                            contactItem.setTemplateName(template.getName());
                            IntentDataHelper.put(order, contactItem, "extraParams");
                            order.putParcelableArrayListExtra("extra_selected_outages", buildSectionItems());
                            // Request code 2 makes onActivityResult clear the recorder when the
                            // editor returns.
                            startActivityForResult(order, 2);
                            break;
                        case 0:
                        case 6:
                            ticketType = "incident";
                            // pendingTemplate records which template the draft is for. The last
                            // argument is the customer's full name directly followed by the
                            // template name; for example, "Sam" and "Reset" give "SamReset".
                            waitDialog.show();
                            pendingTemplate = template;
                            serviceConnection.getProvider().incidentOrWorkOrderDraftV3(draftListener,
                                    "incident", template.getId(),
                                    detailsFragment.getCustomerPerson().getCompany().getName(),
                                    detailsFragment.getCustomerPerson().getFullName().concat(template.getName()));
                            break;
                        default:
                            break;
                    }
                }
                else if(draftTicket == null && MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                    TextView textView = new TextView(this);
                    textView.setText(R.string.create_ticket_as);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(0, 30, 0, 0);
                    // Array order fixes the positions the click handler checks: 0 is incident and
                    // 1 is work order.
                    final String[] values = new String[] {
                            getString(R.string.incident), getString(R.string.workorder)
                    };
                    AlertDialog builder = new AlertDialog.Builder(this)
                            .setTitle(R.string.create_ticket_as)
                            .setView(ViewStyler.createSimpleListView(this, values, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    switch (position) {
                                        case 0:
                                            // Incident: submitTicket with no template opens the
                                            // incident editor built from the details fragment.
                                            submitTicket((TicketItem)null);
                                            break;
                                        case 1:
                                            // Work order: builds a ticket from the details and
                                            // text and opens the editor with extraType "workorder"
                                            // and request code 2.
                                            Intent incident = new Intent();
                                            if(MyITSMConstants.enabled)
                                                incident.setClass(SmartRecordActivity.this, CustEditTicketActivity.class);
                                            else
                                                incident.setClass(SmartRecordActivity.this, EditIncidentActivity.class);
                                            TicketItem contactItem = new TicketItem();
                                            contactItem.setCustomer(detailsFragment.getCustomerPerson());
                                            contactItem.setContact(detailsFragment.getContactPerson());
                                            contactItem.setMentionedPersons(detailsFragment.getMentionedPersons());
                                            contactItem.setImpactedService(detailsFragment.getServiceItem());
                                            contactItem.setCategorization(detailsFragment.getProductCategorization());
                                            contactItem.setResolutionCategorization(CategorizationUtils.toResolutionProduct(detailsFragment.getRelatedCategorization()));
                                            if(inputEditText.getText() != null) {
                                                if(ViewStyler.shouldShowNameInSmartRecorder()) {
                                                    contactItem.setDesc(inputEditText.getText().toString());
                                                    contactItem.setSummary(inputEditText.getText().toString());
                                                }
                                                else {
                                                    contactItem.setDesc(stripKnownNames(inputEditText.getText().toString()));
                                                    contactItem.setSummary(stripKnownNames(inputEditText.getText().toString()));
                                                }
                                            }
                                            IntentDataHelper.put(incident, contactItem, "extraParams");
                                            incident.putExtra("extraType", "workorder");
                                            incident.putParcelableArrayListExtra("extra_selected_suggestions", resolveSuggestions());
                                            incident.putParcelableArrayListExtra("extra related assets", detailsFragment.getRelatedAssets());
                                            startActivityForResult(incident, 2);
                                            break;
                                        default:
                                            break;
                                    }
                                    // typeDialog is assigned before show, so this handler can
                                    // close the dialog after any choice.
                                    if(typeDialog != null) {
                                        typeDialog.dismiss();
                                    }
                                }
                            }))
                            .create();
                    typeDialog = builder;
                    typeDialog.show();
                    SmartItUtils.setAlertDialogTitleColor(builder);
                }
                else {
                    // Reached when a draft already exists or the work order feature is off.
                    submitTicket((TicketItem)null);
                }
                break;
            case R.id.action_clear:
                clear();
                break;
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null or empty priority is ignored. Otherwise the priority is stored on ticketToPrioritize,
     * which then goes to submitTicket as its template item.
     */
    public final void applyPriority(String priority) {
        if(!TextUtils.isEmpty(priority)) {
            ticketToPrioritize.setPriority(priority);
            submitTicket(ticketToPrioritize);
        }
    }

    /**
     * Remembers the mentioned template and stops listening to all three template searches, so late
     * results for the query are dropped.
     */
    public final MentionArrayAdapter.ItemSelectedListener<OtherTemplate> templatePickedListener = new MentionArrayAdapter.ItemSelectedListener<OtherTemplate>() {

        @Override
        public void onItemSelected(OtherTemplate item) {
            inputtedTemplate = item;
            if (serviceConnection.isBound()) {
                serviceConnection.getProvider().unsubscribe(incidentTemplatesRequest);
                serviceConnection.getProvider().unsubscribe(workOrderTemplatesRequest);
                serviceConnection.getProvider().unsubscribe(serviceRequestTemplatesRequest);
            }
            if(resourcesFragment != null) {
                resourcesFragment.selectTemplate(item);
            }
        }
    };

    public final MentionArrayAdapter.ItemSelectedListener<Person> personPickedListener = new MentionArrayAdapter.ItemSelectedListener<Person>() {

        @Override
        public void onItemSelected(Person item) {
            // Keeps the picked person's company name for requestPriority; the person must have a
            // company.
            pickedPersonCompanyName = item.getCompany().getName();
            detailsFragment.addPerson(item);
            refreshState();
            if(item.getFullName() != null && !knownNames.contains(item.getFullName())) {
                knownNames.add(item.getFullName());
            }
            // When names are hidden, the text is rewritten without any known name and the cursor
            // moved to the end. setText also passes through the text watcher.
            if(!ViewStyler.shouldShowNameInSmartRecorder()) {
                String desc = inputEditText.getText().toString().trim();
                inputEditText.setText(stripKnownNames(desc));
                UiHelpers.moveCursorToEnd(inputEditText);
            }
        }
    };

    public final MentionArrayAdapter.ItemSelectedListener<AssetItemObject> assetPickedListener = new MentionArrayAdapter.ItemSelectedListener<AssetItemObject>() {

        @Override
        public void onItemSelected(AssetItemObject assetItemObject) {
            detailsFragment.addAsset(assetItemObject);
            refreshState();
        }
    };

    public final MentionArrayAdapter.ItemSelectedListener<Company> companyPickedListener = new MentionArrayAdapter.ItemSelectedListener<Company>() {

        @Override
        public void onItemSelected(Company item) {
            // Company picks add to the details and to knownNames the same way person picks do.
            detailsFragment.addCompany(item);
            refreshState();
            if(item.getName() != null && !knownNames.contains(item.getName())) {
                knownNames.add(item.getName());
            }
            if(!ViewStyler.shouldShowNameInSmartRecorder()) {
                String desc = inputEditText.getText().toString().trim();
                inputEditText.setText(stripKnownNames(desc));
                UiHelpers.moveCursorToEnd(inputEditText);
            }
        }
    };

    /**
     * Removes every occurrence of each known name as a plain, case-sensitive substring, leaving
     * surrounding spaces. For example, with "Acme" known, "Acme printer down" becomes " printer
     * down", and a short name also disappears from inside longer words.
     */
    public final String stripKnownNames(String inText) {
        String outText = inText;
        for(String checkName : knownNames) {
            if(outText.contains(checkName)) {
                outText = outText.replace(checkName, "");
            }
        }
        return outText;
    }

    /**
     * Messages posted to this handler are processed by SmartRecordSearchCallback.
     */
    public final Handler callbackHandler = new Handler(new SmartRecordSearchCallback(this));

    /**
     * Added in onServiceBound and removed in onStop, so it observes the text only while the
     * service is bound.
     */
    public final TextWatcher inputWatcher = new SmartRecordTextWatcher(this);

    /**
     * Either part may be null or empty, and the newline appears only when both are present. For
     * example, ("", "X") gives "X", and ("A", null) gives "A".
     */
    public String joinDescription(String contactKnowledge, String templateKnowledge) {
        boolean rowAdded = false;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(contactKnowledge)) {
            builder.append(contactKnowledge);
            rowAdded = true;
        }

        if (!TextUtils.isEmpty(templateKnowledge)) {
            if (rowAdded) {
                builder.append("\n");
            }
            builder.append(templateKnowledge);
        }

        return builder.toString();
    }

    @Override
    public void onDetailsChanged() {
        refreshState();
    }

    /**
     * Runs on each successful bind. It wires the input to the provider and then replays any
     * save-and-resolve or duplicate request that arrived before binding.
     */
    public final DataServiceConnection.BindingCallback connectionCallback = new DataServiceConnection.BindingCallback() {
        @Override
        public void onServiceBound() {
            inputEditText.addTextChangedListener(inputWatcher);
            // Removal of person mentions from the text is handled only when names are shown in the
            // text; asset, company and template spans are always handled.
            if(ViewStyler.shouldShowNameInSmartRecorder())
                inputEditText.addMentionHandler(new SmartRecordCategoryListener(SmartRecordActivity.this, UserMentionSpan.class));
            inputEditText.addMentionHandler(new SmartRecordLoadListener(SmartRecordActivity.this, AssetMentionSpan.class));
            inputEditText.addMentionHandler(new SmartRecordSaveListener(SmartRecordActivity.this, CompanyMentionSpan.class));
            inputEditText.addMentionHandler(new SmartRecordTemplateResetListener(SmartRecordActivity.this, NoOpSpan.class));
            inputEditText.addCallback('@', new MentionEditText.MentionCallback() {
                @Override
                public void onQueryChanged(final String searchString) {
                    // Queries shorter than three characters are ignored: "ab" does nothing and
                    // "abc" starts a search. Each qualifying change posts its own task 1000 ms
                    // later.
                    if (searchString.length() < 3)
                        return;

                    inputEditText.showLoading();
                    handler.postDelayed(new SmartRecordSearchTask(SmartRecordActivity.this, searchString), 1000);
                }
            });
            inputEditText.addCallback('!', new MentionEditText.MentionCallback() {
                @Override
                public void onQueryChanged(final String searchString) {
                    if (searchString.length() < 3)
                        return;
                    // Template search needs a customer, because the request is built from that
                    // person.
                    final Person personSearch = detailsFragment.getCustomerPerson();
                    if(personSearch == null)
                        return;
                    inputEditText.showLoading();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            templateSearcher.clear();
                            TemplateRequest templateRequest = new TemplateRequest(personSearch);
                            templateRequest.setChunkInfo(new IndexChunkInfo(0, 22));
                            templateRequest.setSearchText(searchString);
                            // One request object is reused, with its ticket type set just before
                            // each call; each enabled feature gets its own listener and handle.
                            if(MyITSMApplication.instance.hasFeature(Feature.INCIDENT)) {
                                templateRequest.setTicketType("incident");
                                incidentTemplatesRequest = serviceConnection.getProvider().getTicketTemplates(new SmartRecordTemplatesListener(SmartRecordActivity.this, searchString), templateRequest);
                            }
                            if(MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                                templateRequest.setTicketType("workorder");
                                workOrderTemplatesRequest = serviceConnection.getProvider().getTicketTemplates(new SmartRecordTemplateChunkListener(SmartRecordActivity.this, searchString), templateRequest);
                            }
                            if(MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST)) {
                                templateRequest.setTicketType("request");
                                serviceRequestTemplatesRequest = serviceConnection.getProvider().getTicketTemplates(new SmartRecordTemplatesListener2(SmartRecordActivity.this, searchString), templateRequest);
                            }
                        }
                    }, 1000);
                }
            });
            // The '#' trigger exists only when metadata enables company search.
            if (searchByCompany) {
                inputEditText.addCallback('#', new MentionEditText.MentionCallback() {
                    @Override
                    public void onQueryChanged(final String searchString) {
                        if (searchString.length() < 3)
                            return;
                        inputEditText.showLoading();
                        handler.postDelayed(new CompanyLoadTask(SmartRecordActivity.this, searchString), 1000);
                    }
                });
            }

            // Each flag is cleared before the action runs, so a later bind does not repeat it.
            if (saveAndResolvePending) {
                saveAndResolvePending = false;
                onSaveAndResolve();
            }

            if (duplicatePending) {
                duplicatePending = false;
                submitDuplicate(duplicateOfTicket);
            }
        }
    };

    public AlertDialog typeDialog = null;

    /**
     * Sends the template, people and trimmed text to the service request screen with request code
     * 2; unlike the other paths, known names are not stripped here.
     */
    public final void openServiceRequest(OtherTemplate template) {
        Intent serviceRequest = new Intent(this, CreateServiceRequestActivity.class);
        serviceRequest.putExtra("template_data", template);
        IntentDataHelper.put(serviceRequest, detailsFragment.getContactPerson(), "contact_data");
        IntentDataHelper.put(serviceRequest, detailsFragment.getCustomerPerson(), "customer_data");
        ArrayList<Person> mensioners = new ArrayList<Person>();
        // The mentioned persons come back as an array and are copied into a list for
        // IntentDataHelper.
        Collections.addAll(mensioners, detailsFragment.getMentionedPersons());
        IntentDataHelper.put(serviceRequest, mensioners, "mensioner_data");
        serviceRequest.putExtra("description_data", inputEditText.getText().toString().trim());
        startActivityForResult(serviceRequest, 2);
    }

    /**
     * Drops search results that are already the contact, the customer or a mentioned person, using
     * Person.equals. For example, results [A, B] with customer A return [B].
     */
    public final Person[] filterPersons(Person... persons) {
        List<Person> personList = new ArrayList<Person>(Arrays.asList(persons));
        List<Person> tempList = new ArrayList<Person>(Arrays.asList(detailsFragment.getMentionedPersons()));

        for (Iterator<Person> it = personList.iterator(); it.hasNext(); ) {
            Person person = it.next();
            if (person.equals(detailsFragment.getContactPerson()) ||
                person.equals(detailsFragment.getCustomerPerson()) ||
                tempList.contains(person)) {
                it.remove();
            }
        }
        return personList.toArray(new Person[0]);
    }

    /**
     * Drops assets that are already the related asset, the service item or among the related
     * assets, so the popup offers only new ones.
     */
    public final AssetItemObject[] filterAssets(AssetItemObject... assets) {
        List<AssetItemObject> assetList = new ArrayList<AssetItemObject>(Arrays.asList(assets));
        for (Iterator<AssetItemObject> it = assetList.iterator(); it.hasNext(); ) {
            AssetItemObject asset = it.next();
            if (asset.equals(detailsFragment.getRelatedAsset()) ||
                asset.equals(detailsFragment.getServiceItem()) ||
                detailsFragment.getRelatedAssets().contains(asset)) {
                it.remove();
            }
        }
        return assetList.toArray(new AssetItemObject[0]);
    }

    /**
     * Skips null entries and any company whose name equals the last picked company's, ignoring
     * case, then wraps each remaining name in a Company. For example, "Acme" and "Beta" with last
     * "ACME" give [Beta].
     */
    public final Company[] toCompanies(Foundation ... companies) {
        List<Foundation> companyList = new ArrayList<Foundation>(Arrays.asList(companies));
        List<Company> outList = new ArrayList<Company>();

        for (Iterator<Foundation> it = companyList.iterator(); it.hasNext(); ) {
            Foundation company = it.next();
            if(company != null && company.getName() != null && detailsFragment.getLastCompany() != null && company.getName().equalsIgnoreCase(detailsFragment.getLastCompany().getName())) {
                it.remove();
                continue;
            }
            if(company != null)
                outList.add(new Company(company.getName()));
        }
        return outList.toArray(new Company[companyList.size()]);
    }

    public void setCategorizations(ArrayList<Categorization> categorizations) {
        this.categorizations = categorizations;
    }

    /**
     * Finds the operational and product categorizations by name, ignoring case, and prefixes their
     * tier keys with "res"; if a name occurs twice, the later one wins.
     */
    public final void validateCategorizations(ArrayList<Categorization> categorizations, final TicketItem item){
        Map<String, String> resolutionTiers = null;
        Map<String, String> resolutionProductTiers = null;

        for (Categorization categorization: categorizations) {
            if("operational".equalsIgnoreCase(categorization.getName()))
                resolutionTiers = CategorizationUtils.prefixTierKeys(categorization.getTiers(), "res");
            else
            if("product".equalsIgnoreCase(categorization.getName()))
                resolutionProductTiers = CategorizationUtils.prefixTierKeys(categorization.getTiers(), "res");
        }

        // A non-empty tier map gets the item id and is validated as a "resolution" category for
        // the customer's company. The stored handle keeps createDraftFromItem waiting until it is
        // cleared.
        if(resolutionTiers != null && !resolutionTiers.isEmpty()) {
            resolutionTiers.put("id", item.getId());
            CategoryCriteria criteria = new CategoryCriteria(detailsFragment.getCustomerPerson().getCompany(), resolutionTiers);
            criteria.setServiceType(item.getServiceType());
            operationalCategoriesRequest = serviceConnection.getProvider().validateKACategories("incident", "resolution", criteria,
                    new ResolutionCategorizationListener(SmartRecordActivity.this, categorizations, item));
        }

        // Same as above for the product tiers, validated as "resolutionProduct".
        if(resolutionProductTiers != null && !resolutionProductTiers.isEmpty()) {
            resolutionProductTiers.put("id", item.getId());
            CategoryCriteria criteria = new CategoryCriteria(detailsFragment.getCustomerPerson().getCompany(), resolutionProductTiers);
            criteria.setServiceType(item.getServiceType());
            productCategoriesRequest = serviceConnection.getProvider().validateKACategories("incident", "resolutionProduct", criteria,
                    new ProductCategorizationListener(SmartRecordActivity.this, categorizations, item));
        }
    }

    /**
     * With a draft pending, this asks the provider for an incident draft using the raw text as the
     * summary. Otherwise it builds an incident from the text and details and opens the editor;
     * templateItem may be null.
     */
    public final void submitTicket(TicketItem templateItem) {
        if (draftTicket != null) {
            waitDialog.show();
            draftTicket.setCausalCI(detailsFragment.getRelatedAsset());
            serviceConnection.getProvider().incidentDraftWithSummary(draftListener, "incident", inputEditText.getText().toString());
        } else {
            TicketItem ticket = new TicketItem();
            // The summary and description get the same joined text, stripped of known names unless
            // names are to be shown.
            String desc = joinDescription(inputEditText.getText().toString().trim(),(templateItem != null) ? templateItem.getDesc() : null);
            ticket.setSummary(ViewStyler.shouldShowNameInSmartRecorder() ? desc : stripKnownNames(desc));
            ticket.setDesc(!ViewStyler.shouldShowNameInSmartRecorder() ? stripKnownNames(desc) : desc);
            ticket.setContact(detailsFragment.getContactPerson());
            ticket.setCustomer(detailsFragment.getCustomerPerson());
            ticket.setMentionedPersons(detailsFragment.getMentionedPersons());
            ticket.setCausalCI(detailsFragment.getRelatedAsset());
            ticket.setImpactedService(detailsFragment.getServiceItem());
            ticket.setCategorization(detailsFragment.getProductCategorization());
            ticket.setResolutionCategorization(CategorizationUtils.toResolutionProduct(detailsFragment.getRelatedCategorization()));

            Intent create = new Intent();
            if(MyITSMConstants.enabled)
                create.setClass(this, CustEditTicketActivity.class);
            else
                create.setClass(this, EditIncidentActivity.class);
            // Template values overwrite the summary, id and most other fields, but a service or
            // causal CI already picked in the details is kept.
            if(templateItem != null) {
                ticket.setAccessMappings(templateItem.getAccessMappings());
                ticket.setSupportGroup(templateItem.getSupportGroup());
                ticket.setAssignee(templateItem.getAssignee());
                ticket.setId(templateItem.getId());
                ticket.setSummary(templateItem.getSummary());
                ticket.setImpact(templateItem.getImpact());
                ticket.setUrgency(templateItem.getUrgency());
                ticket.setStatus(templateItem.getStatus());
                ticket.setTemplateId(templateItem.getTemplateId());
                ticket.setResolution(templateItem.getResolution());
                ticket.setCategorizations(templateItem.getCategorizations());
                ticket.setResCategorizations(templateItem.getResCategorizations());
                ticket.setDisplayId(templateItem.getDisplayId());
                if(ticket.getImpactedService() == null)
                    ticket.setImpactedService((AssetItemObject) templateItem.getImpactedService());
                if(ticket.getCausalCI() == null)
                    ticket.setCausalCI(templateItem.getCausalCI());
                ticket.setServiceType(templateItem.getServiceType());
                ticket.setCustomFields(templateItem.getCustomFields());
                ticket.setPriority(templateItem.getPriority());

                create.putExtra("EXTRA_IS_TEMPLATE_DRAFT", true);
                create.putExtra("extraId", templateItem.getId());
            }
            IntentDataHelper.put(create, ticket, "extraParams");
            create.putExtra("extraType", "incident");
            create.putParcelableArrayListExtra("extra_selected_similar_tickets", resolveTickets());
            create.putParcelableArrayListExtra("extra_selected_suggestions", resolveSuggestions());
            create.putParcelableArrayListExtra("extra_selected_outages", buildSectionItems());
            create.putParcelableArrayListExtra("extra related assets", detailsFragment.getRelatedAssets());
            // Request code 2 makes the recorder clear when the editor returns.
            startActivityForResult(create, 2);
        }
    }

    /**
     * Marks the given ticket's incident as a duplicate, with the input as the note and the
     * customer's login; the service name and reconciliation id are added only if a service is
     * picked.
     */
    public void submitDuplicate(Ticket ticket) {
        waitDialog.show();
        String desc = inputEditText.getText().toString().trim();
        TicketRequest request = new TicketRequest(ticket.getId(), "incident", "duplicate",
                !ViewStyler.shouldShowNameInSmartRecorder() ? stripKnownNames(desc) : desc, detailsFragment.getCustomerPerson().getLoginId());
        if (detailsFragment.getServiceItem() != null) {
            request.setImpactedService(detailsFragment.getServiceItem().getName());
            request.setServiceCIReconId(detailsFragment.getServiceItem().getReconciliationId());
        }
        serviceConnection.getProvider().actionAPI(actionListener, request, SimpleTicketItemResponse[].class);
    }

    /**
     * Shared by submitDuplicate and createDraftFromItem, so both results arrive at the same link
     * listener.
     */
    public final DataListener<SimpleTicketItemResponse[]> actionListener = new SmartRecordLinkListener(this);

    @Override
    public void onSaveAndResolve() {
        // Before binding, the request is only recorded; onServiceBound calls this method again
        // once bound.
        if (!serviceConnection.isBound()) {
            saveAndResolvePending = true;
            return;
        }

        // The last clicked knowledge article is added to the fragment's checked list and its title
        // becomes the resolution.
        Ticket ticket = resolveLastTicket();
        if (resourcesFragment != null && ticket != null)
            resourcesFragment.addCheckedKnowledge(ticket);

        // The draft is built only once: resolved with "No Further Action Required" and assigned to
        // the signed-in user. Afterwards submitTicket always takes its draft branch.
        if (draftTicket == null) {
            draftTicket = new TicketItem();
            Status status = new Status(TicketStatus.RESOLVED.getRaw(), "No Further Action Required");
            draftTicket.setStatus(status);
            Person person = new Person();
            person.setLoginId(MyITSMApplication.settings.getLoginId());
            person.setFullName(MyITSMApplication.settings.getFullName());
            draftTicket.setAssignee(person);
        }

        // Resolution categorizations are replaced on each call by two empty entries named
        // resolutionProduct and resolution.
        ArrayList<Categorization> categories = new ArrayList<Categorization>();
        categories.add(new Categorization("resolutionProduct"));
        categories.add(new Categorization("resolution"));
        draftTicket.setResCategorizations(categories);
        if(ticket != null)
            draftTicket.setResolution(ticket.getTitle());

        OtherTemplate template = selectedTemplate;
        if(template == null && inputtedTemplate != null)
            template = inputtedTemplate;
        // With a template, the draft request carries its id; without one, submitTicket(null) runs,
        // and since draftTicket is now set, that also requests a draft.
        if(template != null && template.getTemplateObject() != null) {
            ticketType = TicketType.INCIDENT.getRaw();
            waitDialog.show();
            pendingTemplate = template;
            serviceConnection.getProvider().incidentOrWorkOrderDraft(draftListener, "incident", template.getId());
        }
        else
            submitTicket((TicketItem)null);
    }

    /**
     * Reseeds the trigger character, empties the fragment selections and the details, closes the
     * right drawer and shows the hint again.
     */
    @Override
    public void clear() {
        if (searchByCompany)
            inputEditText.setText(String.valueOf('#'));
        else
            inputEditText.setText(String.valueOf('@'));
        inputEditText.setSelection(1);
        if (resourcesFragment != null) {
            resourcesFragment.resetSearch();
            resourcesFragment.getPickedItems().clear();
            resourcesFragment.getCheckedKnowledges().clear();
        }
        if (isRightDrawerOpen())
            closeRightDrawer();
        hintText.setVisibility(View.VISIBLE);
        detailsFragment.clearItems();
        refreshState();

    }

    @Override
    public void onAssetRemoved(AssetItemObject asset) {
        // Removing the asset span keeps the text in step with the details list; the removal
        // callbacks below do the same for persons and services.
        inputEditText.removeSpans(AssetMentionSpan.class, asset.getName());

        refreshState();

    }

    @Override
    public void onPersonRemoved(Person person) {
        inputEditText.removeSpans(UserMentionSpan.class, person.getFullName());

        refreshState();
    }

    @Override
    public void onServiceRemoved(AssetItemObject service) {
        inputEditText.removeSpans(AssetMentionSpan.class, service.getName());

        refreshState();

    }

    @Override
    public void update() {

    }

    /**
     * Create is enabled only with a customer and non-empty text. Without a customer, the resource
     * search is reset. invalidateOptionsMenu reruns onPrepareOptionsMenu so that Clear is
     * re-evaluated.
     */
    public final void refreshState() {
        if (createItem != null) {
            Person customer = detailsFragment.getCustomerPerson();
            boolean isCustomer = customer != null;
            createItem.setEnabled(isCustomer && !TextUtils.isEmpty(inputEditText.getText().toString()));
            if (!isCustomer && resourcesFragment != null)
                resourcesFragment.resetSearch();
        }
        invalidateOptionsMenu();
    }

    /**
     * Each resolve* method returns the fragment's live state when the fragment exists, and
     * otherwise the copy saved in this activity.
     */
    public final ArrayList<Ticket> resolveSuggestions() {
        return resourcesFragment != null ? resourcesFragment.getCheckedKnowledges() : checkedSuggestions;
    }

    public final ArrayList<Ticket> resolveTickets() {
        return resourcesFragment != null ? resourcesFragment.getCheckedTickets() : checkedTickets;
    }

    public final ArrayList<Outage> resolveOutages() {
        return resourcesFragment != null ? resourcesFragment.getCheckedOutages() : checkedOutages;
    }

    public final Ticket resolveLastTicket() {
        return resourcesFragment != null ? resourcesFragment.getLastClickedKnowledge() : lastClickedTicket;
    }

    /**
     * Converts each resolved outage into a SectionItem for the editor's outage list.
     */
    public final ArrayList<SectionItem> buildSectionItems() {
        ArrayList<SectionItem> result = new ArrayList<SectionItem>();
        ArrayList<Outage> list = resolveOutages();
        for (Outage item : list) {
            result.add(item.asSectionItem());
        }
        return result;
    }

    public final OtherTemplate resolveTemplate() {
        return resourcesFragment != null ? resourcesFragment.getSelectedTemplate() : selectedTemplate;
    }

    /**
     * Returns at once while a categorization validation is outstanding. Otherwise it copies the
     * returned item's id, display id and summary into the draft, fills any missing values, and
     * creates the incident.
     */
    public static void createDraftFromItem(SmartRecordActivity activity, TicketItem item) {
        if(activity.operationalCategoriesRequest != null || activity.productCategoriesRequest != null)
            return;

        if(item != null) {
            // draftTicket must already exist here. onSaveAndResolve() creates it before any draft request
            // is made.
            activity.draftTicket.setId(item.getId());
            activity.draftTicket.setDisplayId(item.getDisplayId());
            // The summary is copied only when TicketHelper judges it printable; otherwise the
            // draft keeps its own.
            if(!TicketHelper.isNotPrintable(item.getSummary()))
                activity.draftTicket.setSummary(item.getSummary());

            String impact = item.getImpact();
            if(impact != null)
                activity.draftTicket.setImpact(impact);
            else {
                TicketMetadata metadata = MetadataRepository.getTicketMetadataByType("incident");
                // A missing impact falls back to the last impact in the incident metadata, so that
                // list must not be empty; urgency and service type below follow the same rule.
                activity.draftTicket.setImpact(metadata.getImpacts().get(metadata.getImpacts().size() - 1).getName());
            }
            String urgency = item.getUrgency();
            if(urgency != null)
                activity.draftTicket.setUrgency(urgency);
            else {
                TicketMetadata metadata = MetadataRepository.getTicketMetadataByType("incident");
                activity.draftTicket.setUrgency(metadata.getUrgencies().get(metadata.getUrgencies().size() - 1).getName());
            }
            String resolution = item.getResolution();
            if(resolution != null)
                activity.draftTicket.setResolution(resolution);
            else {
                // Without a returned resolution, the saved last-clicked ticket's description is
                // used first, then the fragment's.
                if(activity.lastClickedTicket != null) {
                    activity.draftTicket.setResolution(activity.lastClickedTicket.getDesc());
                }
                else if(activity.resolveLastTicket() != null) {
                    activity.draftTicket.setResolution(activity.resolveLastTicket().getDesc());
                }
            }
            String serviceType = item.getServiceType();
            if(serviceType != null)
                activity.draftTicket.setServiceType(serviceType);
            else {
                TicketMetadata metadata = MetadataRepository.getTicketMetadataByType("incident");
                activity.draftTicket.setServiceType(metadata.getTypes().get(metadata.getTypes().size() - 1).getName());
            }
        }
        TicketItem draft = activity.draftTicket;

        // Runs even when item is null, sending the draft as it stands; the result goes to
        // actionListener.
        activity.serviceConnection.getProvider().createOtherTicket("incident", draft, activity.actionListener);
    }

    /**
     * Receives every draft response: from submitTicket's draft branch, from the incident path of
     * Create and from onSaveAndResolve.
     */
    public final DataListener<SimpleTicketItemResponse[]> draftListener = new SmartRecordTicketListener(this);

    /**
     * Stores the handle so that onStop can unsubscribe; the result goes to priorityListener.
     */
    public static void requestPriority(SmartRecordActivity activity, String impact, String urgency) {
        // pickedPersonCompanyName comes from the last person picked through a mention and stays null if none
        // was. ticketType is set when Create or onSaveAndResolve() chose a type.
        activity.priorityRequest = activity.serviceConnection.getProvider().calculatePriority(activity.priorityListener, activity.ticketType, activity.pickedPersonCompanyName, impact, urgency);
    }

    public final DataListener<PriorityDataResponse[]> priorityListener = new SmartRecordPriorityListener(this);
}
