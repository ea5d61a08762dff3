/*
 * Lets the user pick a task template for a parent ticket and then either creates a task from it or
 * hands the template back to the calling activity. Binding the data service starts a chain of
 * asynchronous requests: a task draft, template metadata, the template list and, when the parent
 * ticket has a phase, its task phases. Each request is given a listener that receives this
 * fragment and so can reach its public fields. filterTemplates narrows the loaded templates by
 * template type, activity type and search text into TemplateAdapter, whose single selected row
 * decides whether Save is enabled and which template applySelectedTemplate uses.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TemplatePreviewActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TaskItem;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataObject;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.BaseFragment;

import app.adapters.SpinnerMetadataAdapter;
import app.asset.listeners.ChangeSelectionListener;
import app.asset.listeners.CreateTicketListener;
import app.asset.listeners.FieldLabelAdapter;
import app.asset.listeners.OtherTemplateListener;
import app.asset.listeners.PhaseSelectListener;
import app.asset.listeners.TaskIdListener;
import app.asset.listeners.TaskPhaseListener;
import app.asset.listeners.TemplateFilter;
import app.asset.listeners.TemplateMetadataAdapter;
import app.asset.listeners.TemplateMetadataListener;
import app.asset.listeners.TemplateSearchListener;
import app.asset.listeners.TemplateSelectListener;
import app.text.UiHelpers;
import app.util2.MenuIconHelper;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;

import java.util.ArrayList;

public class CreateTaskFromTemplateFragment
extends BaseFragment
implements DataServiceConnection.BindingCallback {
    public static final String TAG = CreateTaskFromTemplateFragment.class.getCanonicalName();
    /**
     * Request code for the template preview screen; onActivityResult reacts only to results
     * carrying this code.
     */
    private static final int TASK_TEMPLATE_REQUEST = 100034;
    public String searchText;
    public SearchView searchView;
    public Spinner templateTypeSpinner;
    public Spinner taskPhaseSpinner;
    public Spinner activityTypeSpinner;
    public ListView templateListView;

    /**
     * Full template list for the company; null means it has not been fetched, which makes
     * populateTemplateTypeSpinner request it.
     */
    public OtherTemplate[] templates;
    public String parentTicketType;
    public TicketItem parentTicket;
    public TemplateMetadataObject[] templateTypes;
    public TaskItem taskItem;
    /**
     * -1 means there is no saved selection, so onCreateView leaves the template type spinner at
     * its default.
     */
    public int templateTypeIndex = -1;
    public int activityTypeIndex;
    public TemplateAdapter adapter;
    public ProgressDialog progressDialog;
    public Person customer;
    public InProgress<TaskResponse[]> draftRequest;
    public InProgress<OtherTemplateResponse[]> ticketTemplatesRequest;
    public InProgress<StatusInfoResponse> createTaskRequest;
    public InProgress<TaskPhaseResponse[]> taskPhasesRequest;
    public InProgress<TemplateMetadataResponse[]> templateMetadataRequest;
    public ArrayList<TaskPhaseItem> taskPhases;
    public TaskPhaseItem selectedPhase;
    public String parentTaskPhaseId;
    public Company company;
    /**
     * When true, picking a template only returns it to the caller and no task is created here.
     */
    public boolean createFromScratch;
    public DataServiceConnection connection;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A template chosen on the preview screen goes through the same path as the Save action.
        if (resultCode == Activity.RESULT_OK && requestCode == TASK_TEMPLATE_REQUEST) {
            applySelectedTemplate((OtherTemplate) intent.getParcelableExtra("EXTRA_TEMPLATE"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.activity_edit, menu);
        // The shared edit menu has a cancel item that this screen hides, leaving only save.
        menu.findItem(R.id.action_cancel).setVisible(false);
        MenuIconHelper.tintMenuIcons(menu, this.getResources().getColor(R.color.actionBarTextColorHex), null);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_task_from_template, null);
        Bundle extras = UiHelpers.getIntentExtras(this);
        if (extras != null) {
            parentTicket = (TicketItem) IntentDataHelper.get(extras, "parentTicketItem");
            parentTicketType = extras.getString("parentTicketType");
            createFromScratch = extras.getBoolean("createTaskFromScratch");
            // The parent's phase id later decides whether the phase spinner is shown and whether
            // the new task gets a phase.
            parentTaskPhaseId = this.parentTicket.getTaskPhaseId();
            company = (Company) extras.getSerializable("extraCompany");
        }

        if (parentTicket != null) {
            customer = parentTicket.getCustomer();
        }
        taskItem = new TaskItem();
        connection = new DataServiceConnection(getActivity(), this);
        // Binding is asynchronous; the data requests start in onServiceBound once the connection
        // is ready.
        connection.bind();

        // The phase spinner is found only in this case; otherwise it stays null, and
        // loadTaskPhases and the phase step in applySelectedTemplate are guarded by the same
        // condition.
        if (parentTaskPhaseId != null && !createFromScratch) {
            // Show the task phase selector
            taskPhaseSpinner = (Spinner) UiHelpers.setVisibilityAndFindView(view, R.id.taskPhaseTypeLayout, View.VISIBLE, R.id.taskPhaseTypeSpinner);
        }

        searchView = (SearchView) view.findViewById(R.id.searchTaskTemplate);
        View textView = ViewStyler.getSearchAutoCompleteText(searchView);
        if (textView != null) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        // Keeps the search text held in the field when the view is rebuilt; otherwise the box
        // starts empty.
        if (searchText != null) {
            searchView.setQuery(searchText, false);
        } else {
            searchView.setQuery("", false);
        }
        searchView.setOnQueryTextListener(new TemplateSearchListener(this));

        templateTypeSpinner = (Spinner) view.findViewById(R.id.templateTypeSpinner);
        templateTypeSpinner.setOnItemSelectedListener(new TemplateSelectListener(this));
        activityTypeSpinner = (Spinner) view.findViewById(R.id.activityTypeSpinner);
        activityTypeSpinner.setOnItemSelectedListener(new ChangeSelectionListener(this));

        templateListView = (ListView) view.findViewById(R.id.taskTemplateListView);

        // Restores the spinner positions saved in onSaveInstanceState under the same keys.
        if (bundle != null) {
            templateTypeIndex = bundle.getInt("task.template.Type");
            activityTypeIndex = bundle.getInt("task.activity.type");
        }
        if (templateTypeIndex != -1) {
            templateTypeSpinner.setSelection(templateTypeIndex);
        }
        activityTypeSpinner.setSelection(activityTypeIndex);

        // The adapter starts empty and is filled by filterTemplates once templates and activity
        // types are loaded.
        adapter = new TemplateAdapter();
        templateListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the five requests started through the provider is unsubscribed before the
        // service is unbound.
        if (connection.isBound()) {
            connection.getProvider().unsubscribe(templateMetadataRequest);
            connection.getProvider().unsubscribe(ticketTemplatesRequest);
            connection.getProvider().unsubscribe(createTaskRequest);
            connection.getProvider().unsubscribe(draftRequest);
            connection.getProvider().unsubscribe(taskPhasesRequest);
            connection.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // The loading dialog opens before the template is applied and is not dismissed in this
            // method.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
            OtherTemplate selectedTemplate = null;
            int selectedPosition = adapter.selectedPosition;
            // selectedPosition indexes the filtered visibleTemplates list, not the full list, so
            // it must be reset whenever that list is replaced.
            if (adapter.visibleTemplates != null && selectedPosition >= 0) {
                selectedTemplate = adapter.visibleTemplates.get(selectedPosition);
            }
            applySelectedTemplate(selectedTemplate);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem createTaskMenuItem = menu.findItem(R.id.action_save);
        // Save is enabled only while a row is selected; the row's select button calls
        // invalidateOptionsMenu so this check runs again.
        if (adapter != null && adapter.selectedPosition != -1) {
            createTaskMenuItem.setEnabled(true);
        } else {
            createTaskMenuItem.setEnabled(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores positions rather than values, so they are only meaningful if the spinners are
        // filled in the same order after recreation.
        bundle.putInt("task.template.Type", templateTypeSpinner.getSelectedItemPosition());
        bundle.putInt("task.activity.type", activityTypeSpinner.getSelectedItemPosition());
    }

    public final void filterTemplates() {
        // A template is kept when its raw type equals the chosen template type and the chosen
        // activity type matches either its task type or its task group type. With no templates
        // loaded, or before the activity types are filled (populateActivityTypeSpinner filters
        // again then), the adapter list is left as it was.
        if (templates != null && templates.length > 0 && activityTypeSpinner.getSelectedItem() != null) {
            // For example, with template type "A" and activity "X", a template of raw type "A"
            // whose task group type is "X" is kept, while one of raw type "B" is dropped whatever
            // its task type.
            String templateType = ((TemplateMetadataObject) templateTypeSpinner.getSelectedItem()).getName();
            String activityType = ((FieldLabel) activityTypeSpinner.getSelectedItem()).getName();
            ArrayList<OtherTemplate> filtered = new ArrayList<OtherTemplate>();
            for (OtherTemplate template : templates) {
                if (templateType.equals(template.getType().getRaw())) {
                    if (activityType.equals(template.getTemplateObject().getTaskType())
                            || activityType.equals(template.getTemplateObject().getTaskGroupType())) {
                        filtered.add(template);
                    }
                }
            }
            // Replacing the list also clears the selected row, because the old position may point
            // at a different template.
            adapter.updateTemplates(filtered);
        }
        // Search text is applied on top of the type filter, and it is applied even when the type
        // filter above was skipped.
        if (adapter != null) {
            adapter.templateFilter.filter(searchText);
        }
    }

    public void loadTaskPhases() {
        // Phases are looked up by parent ticket type and company name, so nothing is requested
        // without a company name.
        if (company != null && company.getName() != null) {
            taskPhasesRequest = connection.getProvider().getTaskPhases(parentTicketType, company.getName(), new TaskPhaseListener(this));
        }
    }

    public void populateTaskPhaseSpinner() {
        if (taskPhases == null) {
            return;
        }
        // The adapter receives the spinner itself as well as the phase list.
        SpinnerMetadataAdapter phaseAdapter = new SpinnerMetadataAdapter(getActivity(), android.R.layout.simple_spinner_item, taskPhases, taskPhaseSpinner);
        taskPhaseSpinner.setAdapter(phaseAdapter);
        int index = 0;
        // Defaults to the first phase; a previously chosen phase keeps its position in the new
        // adapter.
        if (selectedPhase != null) {
            index = phaseAdapter.getPosition(selectedPhase);
        }
        taskPhaseSpinner.setSelection(index);
        // The listener is attached after setSelection, so setting the initial position does not
        // pass through it here.
        taskPhaseSpinner.setOnItemSelectedListener(new PhaseSelectListener(this));
    }

    @Override
    public void onServiceBound() {
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
        // Requesting the task draft is the first step once the service is bound; the dialog opened
        // here stays up while the chain of requests runs.
        draftRequest = connection.getProvider().taskDraft(null, new TaskIdListener(this));
    }

    public final void applySelectedTemplate(OtherTemplate selectedTemplate) {
        // In scratch mode the chosen template goes back to the calling activity as a result and
        // this screen closes without a server request.
        if (createFromScratch) {
            Intent result = new Intent();
            result.putExtra("EXTRA_SELECTED_TEMPLATE", selectedTemplate);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
            return;
        } else {
            if (taskItem != null) {
                // Only template values that are present overwrite the task item, so fields the
                // template leaves empty keep their current values.
                if (selectedTemplate.getSummary() != null) {
                    taskItem.setSummary(selectedTemplate.getSummary());
                }
                if (selectedTemplate.getDesc() != null) {
                    taskItem.setDesc(selectedTemplate.getDesc());
                }
                if (selectedTemplate.getTemplateObject().getTaskType() != null) {
                    taskItem.setType(selectedTemplate.getTemplateObject().getTaskType());
                }
                if (selectedTemplate.getTemplateObject().getPriority() != null) {
                    taskItem.setPriority(selectedTemplate.getTemplateObject().getPriority());
                }
                // A support group is copied only if it has a name; doing so switches off
                // auto-assign, and an assignee is taken only inside this branch and only with a
                // login id.
                if (selectedTemplate.getTemplateObject().getSupportGroup() != null && selectedTemplate.getTemplateObject().getSupportGroup().getName() != null) {
                    taskItem.setSupportGroup(selectedTemplate.getTemplateObject().getSupportGroup());
                    taskItem.setAutoAssign(false);
                    if (selectedTemplate.getTemplateObject().getAssignee() != null && selectedTemplate.getTemplateObject().getAssignee().getLoginId() != null) {
                        taskItem.setAssignee(selectedTemplate.getTemplateObject().getAssignee());
                    }
                }
                // Customer, company and the parent ticket's type, display id and id are set for
                // every template.
                taskItem.setCustomer(customer);
                taskItem.setCompany(company);
                taskItem.setParentName(parentTicketType);
                taskItem.setParentDisplayId(parentTicket.getDisplayId());
                taskItem.setParentId(parentTicket.getId());
            }

            TaskItem taskItem = this.taskItem;
            String selectedId = selectedTemplate.getId();
            String selectedTemplateType = selectedTemplate.getType().getRaw();

            // The phase comes from the phase spinner's choice; this matches the condition under
            // which that spinner was shown.
            if (!createFromScratch && parentTaskPhaseId != null) {
                taskItem.setPhaseGuid(selectedPhase.getGuid());
                taskItem.setPhaseName(selectedPhase.getName());
            }

            // The template's id and raw type go with the task item, and the returned request is
            // kept so onDestroy can unsubscribe it.
            this.createTaskRequest = connection.getProvider().createTaskFromTemplate(taskItem, new CreateTicketListener(this), selectedId, selectedTemplateType);
        }
    }

    /**
     * keepExisting skips restoring activityTypeIndex, leaving the activity spinner on whatever
     * position the new adapter gives it.
     */
    public void populateActivityTypeSpinner(boolean keepExisting) {
        TemplateMetadataObject selectedType = (TemplateMetadataObject) templateTypeSpinner.getSelectedItem();
        FieldLabel[] activityTypes = selectedType.getActivityTypes();
        // A new adapter is built from the activity types of the currently selected template type
        // each time, replacing the previous one.
        FieldLabelAdapter activityAdapter = new FieldLabelAdapter(this, getActivity(), R.layout.simple_spinner_item, activityTypes);
        activityTypeSpinner.setAdapter(activityAdapter);
        if (!keepExisting) {
            activityTypeSpinner.setSelection(activityTypeIndex);
        }
        // Filtering again is needed because filterTemplates does nothing until the activity
        // spinner has a selected item.
        filterTemplates();
    }

    public final void populateTemplateTypeSpinner(Spinner templateTypeSpinner) {
        if (templateTypes != null) {
            templateTypeSpinner.setAdapter(new TemplateMetadataAdapter(this, getActivity(), R.layout.simple_spinner_item, this.templateTypes));
            // With a single template type, or none, the spinner is disabled because there is
            // nothing to switch between.
            if (this.templateTypes.length < 2) {
                templateTypeSpinner.setEnabled(false);
            }
        }
        // When templates are already loaded they are filtered, and the loading dialog is closed
        // here unless phases still have to load.
        if (templates != null) {
            filterTemplates();
            if (parentTaskPhaseId != null && !createFromScratch) {
                loadTaskPhases();
            } else {
                progressDialog.dismiss();
            }
        } else if (customer != null && connection != null && connection.isBound()) {
            TemplateRequest request = new TemplateRequest();
            request.setCompanyName(company.getName());
            request.setSearchText(searchText);
            request.setTicketType("task");
            ticketTemplatesRequest = connection.getProvider().getTicketTemplates(new OtherTemplateListener(this), request);
        }
    }

    public void loadTemplateMetadata() {
        // Metadata already fetched is reused instead of being requested again.
        if (templateTypes != null) {
            populateTemplateTypeSpinner(templateTypeSpinner);
        } else if (connection != null && connection.isBound()) {
            templateMetadataRequest = connection.getProvider().fetchTemplateMetadata(
                    "task",
                    new TemplateMetadataListener(this)
            );
        }
    }

    /**
     * Keeps the type-filtered templates in allTemplates and the rows actually shown in
     * visibleTemplates; TemplateFilter is given this adapter for the search step. At most one row
     * is selected, and -1 means none.
     */
    public class TemplateAdapter extends BaseAdapter implements Filterable {
        public Context context;
        public ArrayList<OtherTemplate> allTemplates = new ArrayList<OtherTemplate>();
        public ArrayList<OtherTemplate> visibleTemplates = new ArrayList<OtherTemplate>();
        public Filter templateFilter = new TemplateFilter(this);
        public int selectedPosition;

        public TemplateAdapter() {
            selectedPosition = -1;
        }

        public void updateTemplates(ArrayList<OtherTemplate> updatedValues) {
            // Both lists are separate shallow copies, so changing which templates one holds leaves
            // the other and the caller's list unchanged.
            allTemplates = (ArrayList<OtherTemplate>) updatedValues.clone();
            visibleTemplates = (ArrayList<OtherTemplate>) updatedValues.clone();
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return visibleTemplates.size();
        }

        @Override
        public Object getItem(int position) {
            return (visibleTemplates != null && position >= 0) ? visibleTemplates.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            context = parent.getContext();
            ViewHolder holder;
            // Rows are recycled: a new view and holder are built only when no old view is offered,
            // otherwise the holder is read back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ci_list_item_with_tags, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OtherTemplate template = (visibleTemplates != null && position >= 0) ? visibleTemplates.get(position) : null;

            holder.typeIcon.setText(R.string.ic_file_template_o);
            holder.nameText.setText(template.getName());
            // The select icon and its colour show whether this row's position is the adapter's
            // selected position.
            boolean isSelected = selectedPosition == position;
            if (isSelected) {
                holder.selectButton.setText(R.string.ic_pin_circle);
                UiHelpers.setTextColorFromResource(context, R.color.teal_regular, holder.selectButton);
            } else {
                holder.selectButton.setText(R.string.ic_circle_thin_o);
                UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, holder.selectButton);
            }
            // The untagged value records the row's selection state for the click handler; the
            // position is stored under its own key.
            holder.selectButton.setTag(isSelected);
            holder.selectButton.setTag(R.id.tag_item_position, position);
            // Tapping a selected row clears the selection, and tapping any other row makes it the
            // only selected one; redrawing updates every icon and rebuilding the menu refreshes
            // the Save state.
            holder.selectButton.setOnClickListener(clickedView -> {
                boolean wasSelected = (boolean) holder.selectButton.getTag();
                if(wasSelected) {
                    holder.selectButton.setTag(false);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            });

            // Tapping the row body opens the preview with the template and the current activity
            // type name; a template confirmed there returns through onActivityResult.
            holder.itemLayout.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                IntentDataHelper.put(intent, template, "template_data");
                intent.putExtra("template_activity_type", ((FieldLabel)activityTypeSpinner.getSelectedItem()).getName());
                startActivityForResult(intent, TASK_TEMPLATE_REQUEST);
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return templateFilter;
        }
    }

    /**
     * Looks up a row's views once so recycled rows do not search for them again.
     */
    private static class ViewHolder {
        public FontIconTextView selectButton;
        public FontIconTextView typeIcon;
        public TextView nameText;
        public View itemLayout;

        public ViewHolder(View view) {
            itemLayout = view.findViewById(R.id.ci_content_layout);
            selectButton = (FontIconTextView) view.findViewById(R.id.cis_asset_select);
            typeIcon = (FontIconTextView) view.findViewById(R.id.type_icon);
            nameText = (TextView) view.findViewById(R.id.ci_asset_name);
            // The shared row layout has id, tags, relation and remove parts that template rows do
            // not use, so they are hidden.
            view.findViewById(R.id.ci_id).setVisibility(View.GONE);
            view.findViewById(R.id.ci_tags).setVisibility(View.GONE);
            view.findViewById(R.id.ci_relate_to).setVisibility(View.GONE);
            view.findViewById(R.id.cis_edit_remove).setVisibility(View.GONE);
        }
    }
}
