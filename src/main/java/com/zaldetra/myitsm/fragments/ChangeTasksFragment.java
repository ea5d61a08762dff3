/*
 * Shows the tasks related to a ticket in a drag-and-drop list, grouped under phase headers and
 * filterable by a phase spinner, and lets the user add tasks or reorder them and save the new
 * sequence. Loading starts through loadRelations, which requests task relations when the data
 * service is bound or else binds it, and onServiceBound then calls loadRelations again.
 * rebuildList turns tasksRelations into the per-phase map tasksByPhase and the shown rows
 * displayedRelations, following the phase adapter's order. The options menu switches between a
 * normal mode (add, reorder) and a reorder mode (save, cancel). Pending requests are unsubscribed
 * and the service unbound in onDestroy.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.edit.CreateTaskFromTemplateActivity;
import com.zaldetra.myitsm.activities.edit.EditTaskActivity;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.adapters.TasksListAdapter.TasksRelation;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.data.model.response.TaskSequenceUpdateResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.adapters.SpinnerMetadataAdapter;
import app.ui.listeners.ChangeTasksDataListener;
import app.ui.listeners.ChangeTasksPhaseListener;
import app.ui.listeners.ChangeTasksRelationsListener;
import app.ui.listeners.ChangeTasksSequenceListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ChangeTasksFragment extends BaseFragment implements
	DataServiceConnection.BindingCallback {

	public static final String TAG = ChangeTasksFragment.class.getName();
	public RelatedTasksDragDropListView tasksList;
	/**
	 * Full list of related tasks as last stored; rebuildList reads it as its only source and
	 * expects it to be non-null.
	 */
	public ArrayList<TasksRelation> tasksRelations;
	/**
	 * Rows currently shown: phase header rows plus new TasksRelation objects built from
	 * tasksRelations; replaced on every rebuildList call and passed with tasksRelations when
	 * saving a new order.
	 */
	public ArrayList<TasksRelation> displayedRelations;
	public ProgressDialog progressDialog;
    public String ticketType;
    public TicketItem ticketItem;
    /**
     * Handles of the three request kinds are kept so that onDestroy can unsubscribe each of them.
     */
    public InProgress<RelationsResponse[]> relationsRequest;
    public InProgress<TaskPhaseResponse[]> phasesRequest;
    public InProgress<TaskSequenceUpdateResponse[]> sequenceUpdateRequest;
    public DataServiceConnection dataSource;
    public Spinner phaseSpinner;
    public MenuItem addTaskItem;
    public MenuItem reorderItem;
    public MenuItem saveItem;
    public MenuItem cancelItem;
    /**
     * TreeMap keyed by phase name, so phases iterate in name order; rebuildList replaces the whole
     * map each time.
     */
    public Map<String, ArrayList<TasksRelation>> tasksByPhase;
    /**
     * A null phase, or one with a null guid, means the list shows every phase instead of one.
     */
    public TaskPhaseItem selectedPhase;
    public SpinnerMetadataAdapter phaseAdapter;
    public AdapterView.OnItemSelectedListener phaseSelectedListener = new ChangeTasksPhaseListener(this);
    /**
     * Checked by the menu code before showing the reorder item; false until assigned.
     */
    public boolean canReorder;
    /**
     * Both listeners are created once per fragment and handed to every phase or relation request.
     */
    public final DataListener<TaskPhaseResponse[]> phasesListener = new ChangeTasksDataListener(this);
    public final DataListener<RelationsResponse[]> relationsListener = new ChangeTasksRelationsListener(this);

    /**
     * The static getters and setters give code outside the class read and write access to the
     * fragment's fields; each setter returns the value it stored.
     */
    public static ArrayList<TasksRelation> getTasksRelations(ChangeTasksFragment fragment) {
        return fragment.tasksRelations;
    }

    public static void refreshList(ChangeTasksFragment fragment) {
        fragment.rebuildList();
    }

    public static SpinnerMetadataAdapter getPhaseAdapter(ChangeTasksFragment fragment) {
        return fragment.phaseAdapter;
    }

    public static Spinner getPhaseSpinner(ChangeTasksFragment fragment) {
        return fragment.phaseSpinner;
    }

    public static TicketItem getTicketItem(ChangeTasksFragment fragment) {
        return fragment.ticketItem;
    }

    public static ProgressDialog getProgressDialog(ChangeTasksFragment fragment) {
        return fragment.progressDialog;
    }

    /**
     * Requests task phases for the ticket type and the ticket company's name, so the service must
     * be bound and ticketItem must have a company; the handle is kept for unsubscribing in
     * onDestroy.
     */
    public static void loadTaskPhases(ChangeTasksFragment fragment) {
        fragment.phasesRequest = fragment.dataSource.getProvider().getTaskPhases(fragment.ticketType,
                fragment.ticketItem.getCompany().getName(), fragment.phasesListener);
    }

    public static ArrayList<TasksRelation> getDisplayedRelations(ChangeTasksFragment fragment) {
        return fragment.displayedRelations;
    }

    public static RelatedTasksDragDropListView getTasksList(ChangeTasksFragment fragment) {
        return fragment.tasksList;
    }

    public static ArrayList<TasksRelation> setTasksRelations(ChangeTasksFragment fragment,
            ArrayList<TasksRelation> relations) {
        fragment.tasksRelations = relations;
        return relations;
    }

    public static TaskPhaseItem setSelectedPhase(ChangeTasksFragment fragment, TaskPhaseItem phase) {
        fragment.selectedPhase = phase;
        return phase;
    }

    public static SpinnerMetadataAdapter setPhaseAdapter(ChangeTasksFragment fragment,
            SpinnerMetadataAdapter adapter) {
        fragment.phaseAdapter = adapter;
        return adapter;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as phaseAdapter and tasksRelations across
        // recreation, which the restore path in onCreateView depends on.
        setRetainInstance(true);
        // This fragment is the binding callback, so a completed bind reaches onServiceBound.
        dataSource = new DataServiceConnection(getActivity(), this);
        tasksByPhase = new TreeMap<String, ArrayList<TasksRelation>>();

		// Without arguments ticketItem and ticketType stay null, and later code that reads the
		// ticket needs them set.
		if (getArguments() != null) {
			ticketItem = (TicketItem) IntentDataHelper.get(getArguments(),
					"ticket item");
			ticketType = getArguments().getString("ticket type");
		}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 45643, the code used by both add-task launches in
        // handleMenuAction, reloads the list; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 45643:
                        // added new task. Reload tasks
                        loadRelations();
                        break;
                }
                break;
        }
    }

	@Override
	public void onServiceBound() {
		// loadRelations only binds when the service is not yet bound, so the relation request is
		// issued here once binding completes.
		loadRelations();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request handles can only be unsubscribed through the provider while bound, so all
        // cleanup is skipped otherwise.
        if (dataSource.isBound()) {
            dataSource.getProvider().unsubscribe(relationsRequest);
            dataSource.getProvider().unsubscribe(phasesRequest);
            dataSource.getProvider().unsubscribe(sequenceUpdateRequest);
            dataSource.unbind();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.fragment_ticket_relations, menu);
        // Menu icons are tinted with the action bar text color so they match the title.
        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);

        // The items are kept so that the option handlers and onPrepareOptionsMenu can toggle them;
        // they stay null until the menu is created.
        addTaskItem = menu.findItem(R.id.add_task);
        reorderItem = menu.findItem(R.id.reorder_task);
        cancelItem = menu.findItem(R.id.action_cancel);
        saveItem = menu.findItem(R.id.action_save);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_tasks, null);
		TextView empty = (TextView) view.findViewById(android.R.id.empty);
        empty.setText(getString(R.string.no_related_tasks));

        tasksList = (RelatedTasksDragDropListView) view.findViewById(R.id.tasksList);
        tasksList.setEmptyView(empty);

        phaseSpinner = (Spinner) view.findViewById(R.id.taskPhaseSpinner);
        phaseSpinner.setOnItemSelectedListener(phaseSelectedListener);

        // The restore path reuses phaseAdapter and tasksRelations only when both were set before
        // the view was recreated; otherwise the data is loaded again.
        if(savedInstanceState != null && phaseAdapter != null && tasksRelations != null) {
            phaseSpinner.setAdapter(phaseAdapter);
            // Position 0 is used when no phase is selected; otherwise the spinner returns to the
            // index findPosition gives for the selected phase's guid.
            int selection = 0;
            if(selectedPhase != null && selectedPhase.getGuid() != null) {
                selection = phaseAdapter.findPosition(selectedPhase.getGuid());
            }
            phaseSpinner.setSelection(selection);
            // The list is rebuilt from retained data without a new request.
            rebuildList();
        } else {
            loadRelations();
        }

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            // Entering reorder mode hides add and reorder and shows save and cancel before
            // drag-and-drop is enabled.
            case R.id.reorder_task:

                addTaskItem.setVisible(false);
                reorderItem.setVisible(false);
                cancelItem.setVisible(true);
                saveItem.setVisible(true);
                handleMenuAction(item.getItemId());
                return true;

            // Leaving reorder mode restores the normal items; handleMenuAction then drops unsaved
            // moves by rebuilding the list.
            case R.id.action_cancel:

                addTaskItem.setVisible(true);
                reorderItem.setVisible(true);
                cancelItem.setVisible(false);
                saveItem.setVisible(false);
                handleMenuAction(item.getItemId());
                return true;

            // Saving and both add actions return to normal mode. Reorder comes back only for types
            // other than problem and knownerror, when the list is null or non-empty and canReorder
            // is true; for example a change ticket with three tasks and canReorder true shows it,
            // while one with zero tasks hides it.
            case R.id.action_save:
            case R.id.add_task_template:
            case R.id.add_blank_task:

                addTaskItem.setVisible(true);
                if("problem".equals(ticketType) || "knownerror".equals(ticketType)) {
                    reorderItem.setVisible(false);
                } else if(tasksRelations == null || tasksRelations.size() != 0) {
                    if(canReorder) {
                        reorderItem.setVisible(true);
                    } else {
                        reorderItem.setVisible(false);
                    }
                } else {
                    reorderItem.setVisible(false);
                }

                cancelItem.setVisible(false);
                saveItem.setVisible(false);
                handleMenuAction(item.getItemId());
                return true;

            // Home finishes the host activity and then falls through to return true.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	// The TASKS mapping decides write access when the ticket's mappings contain it, and
    	// RELATIONS decides otherwise; without write access the add item is hidden.
    	if (AccessMapping.containsPermission(
				ticketItem.getAccessMappings(), AccessMappingId.TASKS) ?
				!AccessMapping.hasWritePermissionDefaultYes(
						ticketItem.getAccessMappings(),
						AccessMappingId.TASKS) :
				!AccessMapping.hasWritePermissionDefaultYes(
						ticketItem.getAccessMappings(),
						AccessMappingId.RELATIONS))
			addTaskItem.setVisible(false);
    	
        /* If ticket item does not have customer set, do not allow to add task from template */
        if(ticketItem.getCustomer() == null ||
                ticketItem.getCustomer().getLoginId() == null) {
            menu.findItem(R.id.add_task_template).setVisible(false);
        }

        // Reorder is hidden for problem and knownerror tickets, for a loaded but empty list, or
        // when canReorder is false; a null list with canReorder true leaves it unchanged.
        if("problem".equals(ticketType) || "knownerror".equals(ticketType)) {
            reorderItem.setVisible(false);
        } else if((tasksRelations != null && tasksRelations.size() == 0) || !canReorder) {
            reorderItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Carries out the effect of a menu action after onOptionsItemSelected has set item visibility.
     */
    public final void handleMenuAction(int menuid) {
        switch(menuid) {
            case R.id.add_blank_task:
                Intent createTaskIntent = new Intent();
                // When MyITSMConstants.enabled is set, the customized editor opens with extraType
                // "task" instead of EditTaskActivity.
                if (MyITSMConstants.enabled) {
                    createTaskIntent.setClass(getActivity(), CustEditTicketActivity.class);
                    createTaskIntent.putExtra("extraType", "task");
                } else {
                    createTaskIntent = new Intent(getActivity(), EditTaskActivity.class);
                }
                // The preselected phase is the adapter entry whose guid equals the ticket's task
                // phase id; for example, if entry 2 matches, entry 2 is sent, and if nothing
                // matches or no adapter exists, null is sent.
                TaskPhaseItem selectedItem = null;
                if(phaseAdapter != null) {
                    for(int i = 0; i < phaseAdapter.getCount(); i++) {
                        if((ticketItem.getTaskPhaseId() != null) && (ticketItem.getTaskPhaseId().equals(((TaskPhaseItem)phaseAdapter.getItem(i)).getGuid()))) {
                            selectedItem = (TaskPhaseItem)phaseAdapter.getItem(i);
                            break;
                        }
                    }
                }
                createTaskIntent.putExtra("extraPhase", selectedItem);
                IntentDataHelper.put(createTaskIntent, ticketItem, "parent_ticket_item");
                createTaskIntent.putExtra("parent_ticket_type", ticketType);
                createTaskIntent.putExtra("extraIsNewTicket", true);
                // Request code 45643 is the one onActivityResult checks to reload after a task is
                // added.
                startActivityForResult(createTaskIntent, 45643);
                break;

            case R.id.add_task_template:
                Intent i = new Intent(getActivity(), CreateTaskFromTemplateActivity.class);
                IntentDataHelper.put(i, ticketItem, "parentTicketItem");
                i.putExtra("parentTicketType", ticketType);
                i.putExtra("createTaskFromScratch", false);
                // The company extra is added only when the ticket has one.
                if (ticketItem.getCompany() != null)
                    i.putExtra("extraCompany", (Serializable) ticketItem.getCompany());
                startActivityForResult(i, 45643);
                break;

            case R.id.reorder_task:
                tasksList.setDragDropEnabled(true);
                break;

            case R.id.action_cancel:
                // Rebuilding from tasksRelations restores the order from before dragging, because
                // the displayed rows are separate objects.
                tasksList.setDragDropEnabled(false);
                rebuildList();
                break;

            case R.id.action_save:
                // The sequence request is sent only when the service is bound and at least one
                // update was built; otherwise the menu is invalidated so onPrepareOptionsMenu
                // applies its rules again.
                ArrayList<RealObject> values = RelatedTasksFragment.buildSequenceUpdates(tasksRelations,
                        displayedRelations, tasksList);
                if (dataSource != null && dataSource.isBound() && values.size() > 0) {
                    // The dialog stays open while the request runs and is reachable through
                    // getProgressDialog.
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
                    sequenceUpdateRequest = dataSource.getProvider().updateSequence(values, new ChangeTasksSequenceListener(this));
                } else {
                    getActivity().invalidateOptionsMenu();
                }
                break;
        }
    }

    /**
     * While bound, shows a loading dialog and requests this ticket's relations filtered to the
     * task type; when not bound, binding is started and onServiceBound calls back in.
     */
    public final void loadRelations() {
        if (dataSource.isBound()) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
            RelationsRequest request = new RelationsRequest(ticketType, ticketItem.getId());
            request.setFilter(new RelatedItemsFilterModel(TicketType.TASK));
            relationsRequest = dataSource.getProvider().getRelations(request, relationsListener);
        } else {
            dataSource.bind();
        }
    }

    /**
     * Groups relations by phase name and skips those without one; for example tasks in phases
     * Build, Build and Test give {Build: [a, b], Test: [c]}.
     */
    public final void rebuildList() {
        ArrayList<TasksRelation> list = tasksRelations;

        Map<String, ArrayList<TasksRelation>> phaseMap = new TreeMap<String, ArrayList<TasksRelation>>();
        for(TasksRelation relation : list) {
            String phaseName = relation.getRealObject().getPhaseName();
            if(phaseName == null) {
                continue;
            }

            if(phaseMap.containsKey(phaseName)) {
                // this phase already exists. Add item to its list
                phaseMap.get(phaseName).add(relation);
                continue;
            }

            ArrayList<TasksRelation> relationList = new ArrayList<TasksRelation>(Collections.singletonList(relation));
            phaseMap.put(phaseName, relationList);
        }

        tasksByPhase = phaseMap;

        if(selectedPhase == null || selectedPhase.getGuid() == null) {
            // show all items
            // loop through all phases and display contents, one section at a time
            LinkedHashMap<String, ArrayList<TasksRelation>> sections = new LinkedHashMap<String, ArrayList<TasksRelation>>();
            displayedRelations = new ArrayList<TasksRelation>();
            // Walks the phases in spinner order, skipping the entry whose name matches the
            // localized "all" string, and needs phaseAdapter to be set.
            for(int i=0; i < phaseAdapter.getCount(); i++) {
                TaskPhaseItem item = (TaskPhaseItem) phaseAdapter.getItem(i);
                if (item.getName().equalsIgnoreCase(getActivity().getString(R.string.all))) {
                    continue;
                }
                ArrayList<TasksRelation> partition = tasksByPhase.get(item.getName());
                if (partition != null && !partition.isEmpty()) {
                    // add header for phase
                    TasksRelation header = new TasksRelation();
                    String title = item.getName();
                    header.setDisplayId(title);
                    header.setId(title);
                    header.setType("taskPhaseHeader");
                    displayedRelations.add(header);

                    ArrayList<TasksRelation> copies = new ArrayList<TasksRelation>();
                    for(TasksRelation pa : partition) {
                        // New TasksRelation objects are built so that the displayed list holds
                        // objects separate from tasksRelations.
                        copies.add(new TasksRelation(pa));
                    }
                    // The sections map is shared across all phases, so each phase's task groups
                    // are added to the same map given to the adapter.
                    copies = RelatedTasksFragment.groupRelationsByTaskGroup(copies, sections);
                    displayedRelations.addAll(copies);
                }
            }
            TasksListAdapter adapter = new TasksListAdapter(buildParentExtras(), getActivity(), displayedRelations, sections);
            // The list view and the adapter receive the same displayedRelations list.
            tasksList.setItemsList(displayedRelations);
            tasksList.setAdapter(adapter);
            tasksList.init(getActivity());
        } else {
            // filtered by phase. Only show relations from a specific phase
            ArrayList<TasksRelation> filteredList = tasksByPhase.get(selectedPhase.getName());

            LinkedHashMap<String, ArrayList<TasksRelation>> sections = new LinkedHashMap<String, ArrayList<TasksRelation>>();
            ArrayList<TasksRelation> copies = new ArrayList<TasksRelation>();
            if(filteredList != null) {
                for (TasksRelation ar : filteredList) {
                    copies.add(new TasksListAdapter.TasksRelation(ar));
                }
            }
            // Filtered mode shows no phase header; only the task grouping is applied.
            displayedRelations = RelatedTasksFragment.groupRelationsByTaskGroup(copies, sections);
            TasksListAdapter adapter = new TasksListAdapter(buildParentExtras(), getActivity(), displayedRelations, sections);
            tasksList.setItemsList(displayedRelations);
            tasksList.setAdapter(adapter);
            tasksList.init(getActivity());
        }

    }

    /**
     * Returns extras holding the parent ticket and its type under the same keys used when opening
     * the blank task editor.
     */
    public final Bundle buildParentExtras() {
        Bundle extras = new Bundle();
        IntentDataHelper.put(extras, ticketItem, "parent_ticket_item");
        extras.putString("parent_ticket_type", ticketType);
        return extras;
    }

    /**
     * A public entry point that reloads the relations the same way as after binding.
     */
    public void refresh() {
        loadRelations();
    }
}
