/*
 * Creates a task under a parent ticket. onCreate reads the parent ticket, its type, an optional
 * ticket item and a phase from the intent extras. It then builds a new TaskItem, takes the
 * customer and company from the parent, wires the template picker and binds TicketActions to the
 * data service. When onServiceBound fires, a task draft is requested for the current templateId,
 * and applyTemplate changes that id and requests again. mergeTaskItem folds the loaded draft into
 * taskItem and points ticketItem at it. saveTicket validates the form, copies the form into
 * taskItem with populateTaskItem and sends it with the attached local files; changesPending blocks
 * a second save while one is under way.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.BundleCallback;
import app.ticket.callbacks.TaskCreateClickListener;
import app.ticket.callbacks.TaskDismissCallback;
import app.ticket.callbacks.TaskLoadListener;
import app.ticket.callbacks.TicketSaveCallback;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketActions;
import app.util2.ViewStyler;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.components.TaskTemplateAutoCompleteTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TaskItem;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.ArrayList;
import java.util.List;

public class EditTaskActivity extends EditTicketActivity implements DataServiceConnection.BindingCallback, BundleCallback {

    /**
     * Passed as the first argument to every logger call in this class.
     */
    public static final String TAG = EditTaskActivity.class.getCanonicalName();

    /**
     * R.string.req_summary, R.string.req_desc, R.string.req_schedule_start_date, R.string.req_schedule_end_date,
     * R.string.req_actual_start_date, R.string.req_actual_end_date
     */
    public static final int[] REQUIRED_FIELD_MESSAGES = {
        R.string.req_summary, R.string.req_desc,
        R.string.req_schedule_start_date, R.string.req_schedule_end_date,
        R.string.req_actual_start_date, R.string.req_actual_end_date
    };

    /**
     * 0, 0,
     * R.id.scheduledStartDateLabelTextView, R.id.scheduledEndDateLabelTextView,
     * R.id.actualStartDateLabelTextView, R.id.actualEndDateLabelTextView
     */
    public static final int[] REQUIRED_FIELD_LABELS = {
        0, 0,
        R.id.scheduledStartDateLabelTextView, R.id.scheduledEndDateLabelTextView,
        R.id.actualStartDateLabelTextView, R.id.actualEndDateLabelTextView
    };

    /**
     * R.string.summary, R.string.description,
     * R.string.label_startTime, R.string.label_endTime,
     * R.string.label_startTime, R.string.label_endTime
     */
    public static final int[] REQUIRED_FIELD_NAMES = {
        R.string.summary, R.string.description,
        R.string.label_startTime, R.string.label_endTime,
        R.string.label_startTime, R.string.label_endTime
    };

    /**
     * R.id.summaryTextView, R.id.descValueTextView,
     * R.id.scheduledStartDateValueTextView, R.id.scheduledEndDateValueTextView,
     * R.id.actualStartDateValueTextView, R.id.actualEndDateValueTextView
     */
    public static int[] requiredFieldViewIds = {
        R.id.summaryTextView, R.id.descValueTextView,
        R.id.scheduledStartDateValueTextView, R.id.scheduledEndDateValueTextView,
        R.id.actualStartDateValueTextView, R.id.actualEndDateValueTextView
    };

    public TaskTemplateAutoCompleteTextView templateAutoComplete;
    /**
     * The draft request in flight, if any; loadDraft unsubscribes the previous one before
     * replacing it, and onDestroy unsubscribes it.
     */
    public InProgress<TaskResponse[]> draftRequest;
    /**
     * The object that is saved. onCreate builds it with auto-assign on and type "task",
     * mergeTaskItem fills it from the draft, and populateTaskItem fills it from the form.
     */
    public TaskItem taskItem;
    /**
     * Set by applyTemplate and used by populateTaskItem only while templateId is also non-null.
     */
    public String templateTaskType;
    /**
     * Chosen in onCreate from the parent ticket, handed to the template autocomplete, and written
     * into the task by populateTaskItem.
     */
    public Company company;
    public Person customer;
    /**
     * Created and bound at the end of onCreate; validateForm returns false until it reports bound.
     */
    public TicketActions ticketActions;

    /**
     * True when the parent ticket has a task phase.
     */
    public boolean hasTaskPhase;
    /**
     * onCreate sets this to true, so bindTicket's template branch sees create mode.
     */
    public boolean createMode;
    /**
     * Phase passed in the "extraPhase" extra; bindTicket shows its name, or a none-set label when
     * it is null.
     */
    public TaskPhaseItem taskPhase;

    /**
     * Handles the template browse button.
     */
    public View.OnClickListener templateBrowseClickListener = new TaskCreateClickListener(this);

    /**
     * Starts empty. bindTicket replaces it with the views ViewStyler marks from the four parallel
     * arrays above, where index i of each array describes one field; for example, index 2 pairs
     * the scheduled start value view with its label, its message and the start-time name.
     */
    public List<View> requiredFields = new ArrayList<>();
    /**
     * fragmentLaunched stops a second phase editor from opening. It is set only on the dialog
     * path and cleared in onResult. The full-screen path returns through request code 60301.
     */
    public View.OnClickListener phaseClickListener = v -> {

        if (!fragmentLaunched) {
            // The bundle carries the parent's company and phase, this ticket's phase id under
            // "extraParams", and the operation type "taskPhase"; onResult routes a result tagged
            // "taskPhase" to setTaskPhase.
            Bundle bundle = new Bundle();
            bundle.putString("extraId", ticketId);
            bundle.putString("extraType", ticketType);
            // Needs the parent ticket to have a company, because getName is called on it directly.
            bundle.putString("extraCompany", ((TicketItem) parentTicket).getCompany().getName());
            bundle.putString("extraPhase", ((TicketItem) parentTicket).getTaskPhaseId());
            bundle.putString("extraParams", ticketItem.getTaskPhaseId());
            bundle.putString("parent_ticket_type", parentTicketType);
            bundle.putBoolean("extraIsNewTicket", isNewTicket());
            bundle.putString("extraEditOperationType", "taskPhase");

            if (isTablet) {
                DialogFragment updateFragment = TicketUpdateBaseActivity.createFragment(bundle);
                // createFragment can return null; then nothing opens and fragmentLaunched stays
                // false, so a later tap can try again.
                if (updateFragment != null) {
                    updateFragment.setArguments(bundle);
                    updateFragment.show(getFragmentManager(), "taskPhaseUpdate");
                    fragmentLaunched = true;
                }
            } else {
                UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class, bundle, 60301);
            }
        }
    };

    @Override
    public boolean isNewTicket() {
        // Read from the launching intent; false when the extra is absent.
        return getIntent().getBooleanExtra("extraIsNewTicket", false);
    }

    /**
     * Fills the form from the given ticket: hints, template visibility, a default priority,
     * summary and description, the phase row, the assignee and the hidden panels. It finishes by
     * rebuilding requiredFields, so validation uses this layout's views.
     */
    public void bindTicket(final TicketItem ticketItem) {

        String titleHint = formatTicketString(R.string.ticket_hint_type_title);
        summaryValueView.setHint(titleHint);
        String descHint = formatTicketString(R.string.ticket_hint_type_desc);
        descriptionValueView.setHint(descHint);

        if (isNewTicket() || createMode) {
            findViewById(R.id.templateLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.templateLayout).setVisibility(View.GONE);
        }
        /*
         Default to the last priority when none is set.
         */
        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(ticketType);

        // With no priority, the last entry of the task metadata's priority list is used; for
        // example, [Critical, High, Medium, Low] gives "Low". It is written to ticketItem,
        // updatedTicket and taskItem so all three agree. The list must not be empty, because index
        // size-1 is read.
        if (null == ticketItem.getPriority()) {

            List<TicketMetadataItem> priorities = metadata.getPriorities();
            String defaultPriority = priorities.get(priorities.size() - 1).getName();
            ticketItem.setPriority(defaultPriority);
            updatedTicket.setPriority(defaultPriority);
            taskItem.setPriority(defaultPriority);
        }
        updatePriorityView(ticketItem.getPriority());
        summaryValueView.setText(ticketItem.getSummary());
        descriptionValueView.setText(ticketItem.getDesc());
        // The autocomplete is null when the parent customer has no login id (see onCreate).
        // dismissDropDown closes the suggestion list that setting the text can open.
        if (null != templateName && null != templateAutoComplete) {

            templateAutoComplete.setText(templateName);
            templateAutoComplete.dismissDropDown();
        }
        //Categorization not applicable
        findViewById(R.id.categorizationTextView).setVisibility(View.GONE);
        categorizationTierLayout.setVisibility(View.GONE);
        findViewById(R.id.customCategorizationPanel).setVisibility(View.GONE);

        // With a phase, the status row is relabeled as the phase and a tap opens the phase editor;
        // without one, the whole status row is hidden.
        if (hasTaskPhase) {
            ((TextView) findViewById(R.id.statusTextView)).setText(R.string.label_phase);
            if (null != taskPhase) {
                statusValueView.setText(taskPhase.getName());
            } else {
                statusValueView.setText(R.string.label_none_set);
            }
            statusValueView.setOnClickListener(phaseClickListener);
        } else {
            findViewById(R.id.statusTicketEditLayout).setVisibility(View.GONE);
        }
        // With no assignee the field keeps whatever text it already had.
        Person person = ticketItem.getAssignee();
        if (null != person) {
            assigneeValueView.setText(person.getFullName());

        }
        // Customer and contact entry are hidden because onCreate takes the customer from the
        // parent ticket.
        customerLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
        findViewById(R.id.customCustomerPanel).setVisibility(View.GONE);
        //Collect the required fields for validation
        requiredFields = ViewStyler.markRequiredFields(ticketType, getWindow().getDecorView(),
            REQUIRED_FIELD_MESSAGES, REQUIRED_FIELD_LABELS, REQUIRED_FIELD_NAMES, requiredFieldViewIds);
    }

    @Override
    public String getTicketType() {
        return ticketType;
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK; the ACTION_SYNC extra is added only when dataChanged is
        // set, so the caller can tell whether relations changed.
        Intent data = new Intent();
        if (dataChanged) {
            data.putExtra(Intent.ACTION_SYNC, "ticket relations updated");
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void saveTicket() {

        try {

            // A save already in flight only brings a please-wait toast.
            if (changesPending) {

                MessageToaster.showShortToastRes(R.string.please_wait);
            } else {

                boolean valid = validateForm();

                if (valid) {

                    // taskItem gets its id only from the loaded draft (mergeTaskItem), so saving
                    // is refused until a draft has arrived.
                    if (null != taskItem && null == taskItem.getId()) {

                        String msg = getResources().getString(R.string.draft_not_loaded);
                        MessageToaster.showShortToast(msg);
                        return;
                    }
                    populateTaskItem();
                    // Set before createTask, so a second tap during the request takes the
                    // please-wait branch.
                    changesPending = true;
                    ticketActions.createTask(taskItem, fileViewAdapter.getLocalUris(),
                        new TicketSaveCallback(this),
                        new TaskDismissCallback(this));
                } else {

                    String msg = getResources().getString(R.string.missing_required_fields);
                    MessageToaster.showWarning(this, msg);
                }
            }
        } catch (Exception e) {

            // Errors are logged only when SmartItUtils.enabled is set; the method returns normally
            // either way.
            if (SmartItUtils.enabled) {
                SmartItUtils.logger.error(TAG, e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The base class sees every result first; this override then acts only on RESULT_OK with
        // request code 52935 and a non-null "EXTRA_SELECTED_TEMPLATE", which it applies. Results
        // with no intent or no extras are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        Bundle extras = data != null ? data.getExtras() : null;

        if (null != extras) {

            switch (resultCode) {

                // a template was picked
                case RESULT_OK:
                    switch (requestCode) {
                        case 52935:
                            OtherTemplate selectedTemplate = (OtherTemplate) extras.get("EXTRA_SELECTED_TEMPLATE");
                            if (null != selectedTemplate) {

                                applyTemplate(selectedTemplate);
                            }
                            break;
                    }
                    break;
                // if user cancelled, then nothing has changed.
                case RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        super.setContentView(R.layout.activity_create_task);
        // Fixes the type to "task", so metadata lookups and TicketActions work on tasks.
        ticketType = "task";
        createMode = true;

        TaskPhaseItem phaseItem = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            parentTicket = (TicketItem) IntentDataHelper
                .getCopy(bundle, "parentTicketItem");
            parentTicketType = bundle.getString("parentTicketType");
            // Without both parent values, onCreate returns before any view or service setup.
            if (null == parentTicket || null == parentTicketType) {
                return;
            }

            // hasTaskPhase follows whether the parent ticket carries a phase id.
            if (null != ((TicketItem) parentTicket).getTaskPhaseId()) {

                hasTaskPhase = true;
            }
            ticketItem = (TicketItem) bundle
                .getSerializable("extraParams");

            phaseItem = (TaskPhaseItem) bundle
                .getSerializable("extraPhase");

        }
        if (SmartItUtils.enabled) {

            SmartItUtils.logger.info("{}, ticketType= {} ,mParentTicketType={},mTemplateId={}", TAG, ticketType, parentTicketType, templateId);
        }
        // A blank ticket item stands in when none was passed, so the template reads below do not
        // meet null.
        if (null == ticketItem) {

            ticketItem = new TicketItem();
        }

        LinearLayout typeLayout = findViewById(R.id.serviceTypeTicketEditLayout);
        if (typeLayout != null) {
            typeLayout.setVisibility(View.GONE);
        }

        taskItem = new TaskItem();

        taskItem.setAutoAssign(true);
        taskItem.setType("task");

        // setTaskPhase copies the phase guid and name into ticketItem and taskItem as well.
        if (null != phaseItem) {

            taskPhase = phaseItem;
            setTaskPhase(phaseItem);
        }

        // Fresh update object; bindTicket writes the default priority into it.
        updatedTicket = new UpdateIncidentObject();
        // The template starts from the passed ticket item; templateId is what loadDraft requests.
        templateName = ticketItem.getTemplateName();
        templateId = ticketItem.getTemplateId();
        updateTitle();

        // For an incident or workorder parent with a customer, the parent's customer and that
        // customer's company are used. Otherwise, if the parent has a company, a blank Person
        // holding that company is used. A "change" parent with both values takes the second
        // branch; with neither value, both fields stay null.
        if (null != ((TicketItem) parentTicket).getCustomer()
            && (parentTicketType.equals("incident") || parentTicketType.equals("workorder"))) {

            customer = ((TicketItem) parentTicket).getCustomer();
            company = ((TicketItem) parentTicket).getCustomer().getCompany();
        } else if (null != ((TicketItem) parentTicket).getCompany()) {

            customer = new Person();
            customer.setCompany(((TicketItem) parentTicket).getCompany());
            company = ((TicketItem) parentTicket).getCompany();
        }

        Person parentCustomer = ((TicketItem) parentTicket).getCustomer();
        // The template picker is offered only when the parent customer has a login id; otherwise
        // templateAutoComplete stays null.
        if (null == parentCustomer || null == parentCustomer.getLoginId()) {

            findViewById(R.id.templateLayout).setVisibility(View.GONE);
        } else {

            templateAutoComplete = findViewById(R.id.templateAutoCompleteTextView);
            templateAutoComplete.setCompany(company);
            // A picked suggestion records its position and search text and then applies the
            // template. An item that is not an OtherTemplate fails the cast and is only logged.
            templateAutoComplete.setOnItemClickListener((parent, view, position, id) -> {

                Object selectedItemObj = parent.getItemAtPosition(position);
                templateAutoComplete.setSelectedItemPosition(position);
                try {

                    OtherTemplate selectedItem = (OtherTemplate) selectedItemObj;
                    templateAutoComplete.setSearchText(selectedItem.getName());
                    applyTemplate(selectedItem);
                } catch (Exception e) {

                    if (SmartItUtils.enabled) {
                        SmartItUtils.logger.error(TAG, e);
                    }
                }
            });
            Button openListButton = findViewById(R.id.templateBrowseButton);
            openListButton.setOnClickListener(templateBrowseClickListener);
        }

        // The views, listeners, categorizations and dates are set up before TicketActions is
        // created and bound.
        bindViews();

        setupFieldListeners();

        populateCategorizations();

        populateDates();

        ticketActions = new TicketActions(this, this, ticketType);

        // Binding leads to onServiceBound, which loads the draft.
        ticketActions.bind();
        // This runs right after bind(), so the unsaved-draft warning shows if the service is not
        // bound yet or a required field is empty.
        if (!validateForm()) {

            MessageToaster.showWarning(this, getResources().getString(R.string.unsaved_draft));
        }
    }

    @Override
    public void onDestroy() {

        // The draft request is dropped and the service unbound only when a binding exists;
        // super.onDestroy runs last.
        if (null != ticketActions && ticketActions.isBound()) {

            ticketActions.getProvider().unsubscribe(draftRequest);
            ticketActions.getProvider().unsubscribe(draftRequest);
            ticketActions.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onAssetSelected(AssetItemObject mAsset, String assetTitle, boolean isEditAsset) {

        // NOT USED
    }

    public final void loadDraft() {

        // Drops the listener of any earlier draft request, so only the latest template's draft
        // reaches TaskLoadListener.
        ticketActions.getProvider().unsubscribe(draftRequest);
        draftRequest = ticketActions.getProvider().taskDraft(templateId, new TaskLoadListener(this));
    }

    /**
     * True only when no required field is empty and the service is bound.
     */
    public boolean validateForm() {

        boolean formIsNotReady = ViewStyler.hasEmptyRequiredField(requiredFields, true);
        return (!formIsNotReady && ticketActions != null && ticketActions.isBound());
    }

    public final void populateTaskItem() {

        // taskItem is a TaskItem, hence the cast back for setType.
        TicketItem ticket = taskItem;
        if (null != ticket) {

            ticket.setSummary(summaryValueView.getText().toString());
            ticket.setDesc(descriptionValueView.getText().toString());
            // Priority, assignee and categorizations come from ticketItem, which after
            // mergeTaskItem is taskItem itself.
            ticket.setPriority(ticketItem.getPriority());
            ticket.setAssignee(ticketItem.getAssignee());
            ticket.setCategorizations(ticketItem.getCategorizations());

            // A template's task type replaces the type only when a template id is also set;
            // otherwise the draft's type, or the initial "task", stays.
            if (null != templateId && null != templateTaskType) {

                ((TaskItem) ticket).setType(templateTaskType);
            }

            ticket.setCompany(company);

            ticket.setCustomer(customer);

            // The parent's display id and id are linked, and the parent's type is used as the
            // parent name.
            ticket.setParentDisplayId(parentTicket.getDisplayId());
            ticket.setParentId(parentTicket.getId());
            ticket.setParentName(parentTicketType);
        }
    }

    @Override
    public void onServiceBound() {

        // Both paths load the draft; a new ticket also shows the template picker.
        if (isNewTicket()) {

            findViewById(R.id.templateLayout).setVisibility(View.VISIBLE);
            loadDraft();
        } else {

            loadDraft();
        }
    }

    @Override
    public void onResult(String tag, Bundle savedState) {

        // Cleared on every result, even with no saved state, so the phase button works again after
        // the dialog closes.
        fragmentLaunched = false;
        if (null != savedState) {

            if ("taskPhase".equals(tag)) {
                setTaskPhase((TaskPhaseItem) savedState.getSerializable("extraPhase"));
            } else {
                super.onResult(tag, savedState);
            }
        }

    }

    /**
     * Ignores null. The phase guid goes to ticketItem and taskItem, and the name goes to taskItem
     * and, when present, the status view.
     */
    public void setTaskPhase(TaskPhaseItem taskPhase) {

        if (null != taskPhase) {

            ticketItem.setTaskPhaseId(taskPhase.getGuid());

            taskItem.setPhaseGuid(taskPhase.getGuid());
            taskItem.setPhaseName(taskPhase.getName());
            if (statusValueView != null) {
                statusValueView.setText(taskPhase.getName());
            }
        }
    }

    /**
     * Merges a loaded draft into the activity's taskItem. The id is copied only if none is set
     * yet, and non-null summary, description, type and priority overwrite. A support group is
     * taken only when it has a name; auto-assign is then turned off and the assignee is copied
     * only if it has a login id. For example, a draft with group "Desk" and an assignee with no
     * login id sets the group, turns auto-assign off and keeps the old assignee.
     */
    public static void mergeTaskItem(EditTaskActivity taskEditActivity, TaskItem task) {

        if (null != taskEditActivity.taskItem) {

            if (null == taskEditActivity.taskItem.getId()) {

                taskEditActivity.taskItem.setId(task.getId());
            }
            if (null != task.getSummary()) {
                taskEditActivity.taskItem.setSummary(task.getSummary());
            }
            if (null != task.getDesc()) {
                taskEditActivity.taskItem.setDesc(task.getDesc());
            }
            if (null != task.getType()) {
                taskEditActivity.taskItem.setType(task.getType());
            }
            if (null != task.getPriority()) {
                taskEditActivity.taskItem.setPriority(task.getPriority());
            }
            if (null != task.getSupportGroup()) {
                if (null != task.getSupportGroup().getName()) {
                    taskEditActivity.taskItem.setSupportGroup(task.getSupportGroup());
                    taskEditActivity.taskItem.setAutoAssign(false);
                    if (null != task.getAssignee() && null != task.getAssignee().getLoginId()) {
                        taskEditActivity.taskItem.setAssignee(task.getAssignee());
                    }
                }
            }

            // From here on ticketItem and taskItem are the same object, so the form binding and
            // populateTaskItem read the merged values.
            taskEditActivity.ticketItem = taskEditActivity.taskItem;
        }

    }

    /**
     * The template object must be non-null, since its task type is read. The draft is then
     * requested again for the new template id.
     */
    public final void applyTemplate(OtherTemplate selectedTemplate) {
        templateId = selectedTemplate.getId();
        templateName = selectedTemplate.getName();
        templateTaskType = selectedTemplate.getTemplateObject().getTaskType();
        loadDraft();
    }
}
