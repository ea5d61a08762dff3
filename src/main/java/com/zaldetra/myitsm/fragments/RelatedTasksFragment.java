/*
 * Shows the tasks related to a ticket in a drag-and-drop list and lets the user add tasks or
 * reorder them. Binding the data service leads to onServiceBound, which requests the ticket's task
 * relations and hands the result to a RelatedTasksLoadListener given this fragment.
 * rebuildTaskList copies originalTasks into updatedTasks and groups the copies under task-group
 * header rows for the adapter. The options menu switches between a normal mode (add, reorder) and
 * a reorder mode (save, cancel). Cancel rebuilds from originalTasks, while save compares the two
 * lists and sends only changed sequences; a created task comes back through onActivityResult,
 * which reloads the relations.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.edit.CreateTaskFromTemplateActivity;
import com.zaldetra.myitsm.activities.edit.EditTaskActivity;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.adapters.TasksListAdapter.TasksRelation;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.TaskSequenceUpdateResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.ui.listeners.RelatedTasksDataListener;
import app.ui.listeners.RelatedTasksLoadListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class RelatedTasksFragment extends BaseFragment implements DataServiceConnection.BindingCallback {

    public final static String TAG = RelatedTasksFragment.class.getName();

    /**
     * Parent ticket read from the arguments. Its id drives the relations request, and its access
     * mappings and customer decide which menu items are shown.
     */
    public TicketItem ticketItem;
    public String ticketType;
    public String parentTicketType;
    /**
     * Tasks as loaded or restored. They stay unchanged during reordering, so cancel can rebuild
     * from them and save can compare against them.
     */
    public ArrayList<TasksRelation> originalTasks;
    /**
     * Working list that the drag-and-drop view reorders; replaced by fresh copies on each
     * rebuildTaskList.
     */
    public ArrayList<TasksRelation> updatedTasks;
    /**
     * When false, the reorder item is hidden both in onPrepareOptionsMenu and after a save or add.
     */
    public boolean reorderEnabled;
    public MenuItem addTaskItem;
    public MenuItem reorderItem;
    public MenuItem saveItem;
    public MenuItem cancelItem;
    public ProgressDialog progressDialog;
    /**
     * Handles of pending service calls, kept so they can be unsubscribed when a new load starts or
     * the view is destroyed.
     */
    public InProgress<RelationsResponse[]> relationsCall;
    public InProgress<TaskSequenceUpdateResponse[]> sequenceCall;
    public DataServiceConnection relationsHelper;
    public RelatedTasksDragDropListView tasksList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            ticketItem = (TicketItem) IntentDataHelper.get(args, "ticket item");
            ticketType = args.getString("ticket type");
            parentTicketType = args.getString("parent_ticket_type");
        }

        relationsHelper = new DataServiceConnection(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_ticket_relations, menu);

        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);

        addTaskItem = menu.findItem(R.id.add_task);
        reorderItem = menu.findItem(R.id.reorder_task);

        cancelItem = menu.findItem(R.id.action_cancel);
        saveItem = menu.findItem(R.id.action_save);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_change_tasks, null);

        final TextView empty = (TextView) v.findViewById(android.R.id.empty);
        empty.setText(getString(R.string.no_related_tasks));
        tasksList = (RelatedTasksDragDropListView) v.findViewById(R.id.tasksList);
        tasksList.setEmptyView(empty);

        // The list gets the same parent ticket and type that rebuildTaskList later passes to its
        // adapter.
        Bundle data = new Bundle();
        IntentDataHelper.put(data, ticketItem, "parent_ticket_item");
        data.putString("parent_ticket_type", ticketType);
        tasksList.setArguments(getActivity(), data);

        final LinearLayout taskPhaseLayout = (LinearLayout) v.findViewById(R.id.taskPhaseLayout);
        final TextView taskSequenceLabel = (TextView) v.findViewById(R.id.taskSequenceLabel);

        taskPhaseLayout.setVisibility(View.GONE);
        taskSequenceLabel.setVisibility(View.GONE);

        // On recreation the saved lists rebuild the adapter without a service call. On a fresh
        // start, binding leads to onServiceBound and then loadRelations.
        if (savedInstanceState != null) {
            originalTasks = (ArrayList<TasksRelation>) savedInstanceState.getSerializable("originalTasksList");
            updatedTasks = (ArrayList<TasksRelation>) savedInstanceState.getSerializable("updatedTasksList");

            if (originalTasks != null) {
                rebuildTaskList();
            }
        } else {
            relationsHelper.bind();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        if (relationsHelper.isBound()) {
            relationsHelper.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the pending load and save calls from their listeners while the view is gone;
        // the service itself stays bound until onDestroy.
        if (relationsHelper.isBound()) {
            relationsHelper.getProvider().unsubscribe(relationsCall);
            relationsHelper.getProvider().unsubscribe(sequenceCall);
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            // Cancel leaves reorder mode. It restores the normal items, and handleMenuAction then
            // disables dragging and discards the new order.
            case R.id.action_cancel:
                addTaskItem.setVisible(true);
                reorderItem.setVisible(true);
                cancelItem.setVisible(false);
                saveItem.setVisible(false);
                handleMenuAction(item.getItemId());
                return true;

            // Entering reorder mode swaps the add and reorder items for save and cancel.
            case R.id.reorder_task:
                addTaskItem.setVisible(false);
                reorderItem.setVisible(false);
                cancelItem.setVisible(true);
                saveItem.setVisible(true);
                handleMenuAction(item.getItemId());
                return true;

            // Saving and both add choices return to normal mode. Reorder reappears only if the
            // ticket type is neither problem nor knownerror, the loaded list is not empty, and
            // reorderEnabled is set; a null originalTasks does not hide it here.
            case R.id.action_save:
            case R.id.add_blank_task:
            case R.id.add_task_template:
                addTaskItem.setVisible(true);
                reorderItem.setVisible("problem".equals(ticketType) || "knownerror".equals(ticketType)
                        || (originalTasks != null && originalTasks.isEmpty()) || !reorderEnabled ? false : true);
                cancelItem.setVisible(false);
                saveItem.setVisible(false);
                handleMenuAction(item.getItemId());
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        boolean isAddTaskEnabled = false;

        // Tasks cannot be added under a release parent. Otherwise a TASKS mapping decides on its
        // own when present, the RELATIONS mapping is used only when TASKS is absent, and with
        // neither mapping adding stays disabled.
        if (!TicketType.RELEASE.getRaw().equalsIgnoreCase(parentTicketType)) {
            if (AccessMapping.containsPermission(ticketItem.getAccessMappings(), AccessMappingId.TASKS)) {
                isAddTaskEnabled = AccessMapping.hasWritePermissionDefaultYes(
                        ticketItem.getAccessMappings(), AccessMappingId.TASKS);
            } else {
                if (AccessMapping.containsPermission(ticketItem.getAccessMappings(), AccessMappingId.RELATIONS)) {
                    isAddTaskEnabled = AccessMapping.hasWritePermissionDefaultYes(
                            ticketItem.getAccessMappings(), AccessMappingId.RELATIONS);
                }
            }
        }

        if (!isAddTaskEnabled) {
            addTaskItem.setVisible(false);
            reorderItem.setVisible(false);
        }

        // Creating from a template needs a customer with a login id, so the template item is
        // hidden without one.
        if (ticketItem.getCustomer() == null || ticketItem.getCustomer().getLoginId() == null) {
            MenuItem addTaskFromTemplate = menu.findItem(R.id.add_task_template);
            addTaskFromTemplate.setVisible(false);
        }

        // Uses the same hide rule as after a save, plus the release-parent check.
        if (TicketType.RELEASE.getRaw().equalsIgnoreCase(parentTicketType)
                || "problem".equals(ticketType)
                || "knownerror".equals(ticketType)
                || (originalTasks != null && originalTasks.isEmpty()) || !reorderEnabled) {

            reorderItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("originalTasksList", originalTasks);
        outState.putSerializable("updatedTasksList", updatedTasks);
    }

    @Override
    public void onServiceBound() {
        loadRelations();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both task-creation paths in handleMenuAction use request code 45643. Only a successful
        // result triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 45643) {
                refreshRelations();
            }
        }
    }

    /**
     * Needs a bound connection because it calls getProvider. It asks only for relations of type
     * TASK for this ticket. Any earlier load is unsubscribed before the new one starts, and the
     * result goes to a RelatedTasksLoadListener given this fragment.
     */
    public final void loadRelations() {

        progressDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.loading));

        RelationsRequest request = new RelationsRequest(ticketType, ticketItem.getId());
        request.setFilter(new RelatedItemsFilterModel<>(TicketType.TASK));

        relationsHelper.getProvider().unsubscribe(relationsCall);
        relationsCall = relationsHelper.getProvider().getRelations(request, new RelatedTasksLoadListener(this));
    }

    /**
     * Requires originalTasks to be non-null. Each task is copied into a new TasksRelation through
     * its copy constructor, so dragging changes the order of updatedTasks while originalTasks
     * keeps the loaded order. The grouped rows go to the list, and the map of group members goes
     * to the adapter.
     */
    public final void rebuildTaskList() {

        updatedTasks = new ArrayList<>();
        for (final TasksRelation t : originalTasks) {
            updatedTasks.add(new TasksRelation(t));
        }

        final LinkedHashMap<String, ArrayList<TasksRelation>> map = new LinkedHashMap<>();
        final ArrayList<TasksRelation> groupedList = groupRelationsByTaskGroup(updatedTasks, map);

        final Bundle data = new Bundle();
        IntentDataHelper.put(data, ticketItem, "parent_ticket_item");
        data.putString("parent_ticket_type", ticketType);
        final TasksListAdapter adapter = new TasksListAdapter(data, getActivity(), groupedList, map);
        tasksList.setItemsList(groupedList);
        tasksList.setAdapter(adapter);
    }

    // Reloads the relations once the data service is bound, binding it first if needed.
    public void refreshRelations() {
        if (relationsHelper.isBound()) {
            loadRelations();
        } else {
            relationsHelper.bind();
        }
    }

    /**
     * Does the work behind a menu choice after onOptionsItemSelected has already switched item
     * visibility.
     */
    public final void handleMenuAction(int menuId) {

        switch (menuId) {
            case R.id.reorder_task:
                tasksList.setDragDropEnabled(true);
                break;

            case R.id.action_cancel:
                tasksList.setDragDropEnabled(false);
                // Rebuilding from originalTasks throws away the dragged order.
                rebuildTaskList();
                break;

            case R.id.action_save:
                // If nothing changed or the service is not bound, no request is sent and the menu
                // is only redrawn.
                ArrayList<RealObject> updates = buildSequenceUpdates(originalTasks, updatedTasks, tasksList);

                if (relationsHelper != null && relationsHelper.isBound() && !updates.isEmpty()) {

                    // The wait dialog is shown before the update is sent; the result goes to a
                    // RelatedTasksDataListener given this fragment.
                    progressDialog = ProgressDialog.show(getActivity(), "",
                            getString(R.string.please_wait));

                    sequenceCall = relationsHelper.getProvider().updateSequence(updates, new RelatedTasksDataListener(this));
                } else {
                    getActivity().invalidateOptionsMenu();
                }

                break;

            case R.id.add_blank_task:
                Intent createTaskIntent = new Intent();
                // The flag picks between the customizable editor, which takes snake-case parent
                // keys and an extraType of task, and EditTaskActivity, which takes camelCase keys.
                // Both open as a new ticket.
                if (MyITSMConstants.enabled) {
                    createTaskIntent.setClass(getActivity(), CustEditTicketActivity.class);
                    createTaskIntent.putExtra("extraType", "task");
                    IntentDataHelper.put(createTaskIntent, ticketItem, "parent_ticket_item");
                    createTaskIntent.putExtra("parent_ticket_type", ticketType);
                    createTaskIntent.putExtra("extraIsNewTicket", true);
                } else {
                    createTaskIntent.setClass(getActivity(), EditTaskActivity.class);
                    IntentDataHelper.put(createTaskIntent, ticketItem, "parentTicketItem");
                    createTaskIntent.putExtra("parentTicketType", ticketType);
                    createTaskIntent.putExtra("extraIsNewTicket", true);
                }

                startActivityForResult(createTaskIntent, 45643);
                break;

            case R.id.add_task_template:
                // from a template
                Intent selectTemplateIntent = new Intent(getActivity(), CreateTaskFromTemplateActivity.class);
                IntentDataHelper.put(selectTemplateIntent, ticketItem, "parentTicketItem");
                selectTemplateIntent.putExtra("parentTicketType", ticketType);
                // Opens template selection instead of a blank task. The customer's company is
                // passed only when a customer exists.
                selectTemplateIntent.putExtra("createTaskFromScratch", false);

                if (ticketItem.getCustomer() != null)
                    selectTemplateIntent.putExtra("extraCompany", (Serializable) ticketItem.getCustomer().getCompany());

                startActivityForResult(selectTemplateIntent, 45643);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the loaded and edited lists and returns one RealObject for each task whose main
     * sequence or sequence changed. Group header rows in updated are expanded into their members
     * through the list's TasksListAdapter, so listView must hold that adapter. Tasks are matched
     * by id, and a task found in only one list produces nothing. Example: task A with main
     * sequence 1 and sequence 2 before, and sequence 3 after, yields one update with id A, main
     * sequence 1 and sequence 3.
     */
    public static ArrayList<RealObject> buildSequenceUpdates(ArrayList<TasksRelation> original,
                                                             ArrayList<TasksRelation> updated, ListView listView) {

        ArrayList<RealObject> updates = new ArrayList<>();

        ArrayList<TasksRelation> itemsToProcess = new ArrayList<>();
        for (TasksRelation r : updated) {
            if (RelatedTasksDragDropListView.isTaskGroup(r)) {
                TasksListAdapter adapter = (TasksListAdapter) listView.getAdapter();
                itemsToProcess.addAll(adapter.getRelationsInGroup(r));
            } else {
                itemsToProcess.add(r);
            }
        }

        // loop through each task in the original list
        for (Relation task : original) {
            // loop through each task in the updated list
            for (Relation uTask : itemsToProcess) {
                // if they're the same task, compare sequence
                if (task.getId().equals(uTask.getId())) {

                    RealObject taskRealObject = task.getRealObject();
                    RealObject uTaskRealObject = uTask.getRealObject();
                    // if sequence has changed then...
                    if (!Objects.equals(taskRealObject.getMainSequence(), uTaskRealObject.getMainSequence())
                            || !Objects.equals(taskRealObject.getSequence(), uTaskRealObject.getSequence())) {
                        // add it to the list of updates
                        RealObject sequenceUpdate = new RealObject();
                        // The update takes the parent, company and task group from the edited
                        // copy. A null sequence is left unset rather than copied.
                        sequenceUpdate.setParentId(uTask.getParentId());
                        sequenceUpdate.setParentType(uTaskRealObject.getParentType());
                        sequenceUpdate.setParentName(uTaskRealObject.getParentName());
                        sequenceUpdate.setParentDisplayId(uTaskRealObject.getParentDisplayId());
                        sequenceUpdate.setCompany(uTaskRealObject.getCompany());
                        if (uTaskRealObject.getMainSequence() != null)
                            sequenceUpdate.setMainSequence(uTaskRealObject.getMainSequence());
                        if (uTaskRealObject.getSequence() != null)
                            sequenceUpdate.setSequence(uTaskRealObject.getSequence());
                        sequenceUpdate.setTaskGroupId(uTaskRealObject.getTaskGroupId());
                        sequenceUpdate.setId(uTask.getId());
                        updates.add(sequenceUpdate);
                    }
                    // Only the first entry with a matching id is compared.
                    break;
                }
            }
        }

        return updates;
    }

    /**
     * Turns tasks into list rows. Each task group becomes one header row, placed where its first
     * member appears, and taskGroups collects the group's members in order. For example, [A in g1,
     * B with no group, C in g1] gives the rows [g1 header, B] and the map {g1: [A, C]}. A null
     * input returns an empty list and leaves the map untouched.
     */
    public static ArrayList<TasksRelation> groupRelationsByTaskGroup(List<TasksRelation> originalList,
                                                                     LinkedHashMap<String, ArrayList<TasksRelation>> taskGroups) {
        final ArrayList<TasksRelation> list = new ArrayList<>();

        if (originalList == null)
            return list;

        // for each existing task
        for (final TasksRelation r : originalList) {
            // check if it has a task group
            final RealObject realObject = r.getRealObject();
            if (realObject != null && realObject.getTaskGroupId() != null) {
                // if it does, look for it in the map
                ArrayList<TasksRelation> taskGroup = taskGroups
                        .get(realObject.getTaskGroupId());
                // if it doesnt yet exist, then...
                if (taskGroup == null) {
                    // create it
                    taskGroup = new ArrayList<>();
                    // The header is a new TasksRelation of type taskGroup. Its id is the first
                    // member's main sequence, and it takes that member's group name, phase and
                    // status; its sequence is also set from the main sequence.
                    final TasksRelation taskGroupRelation = new TasksRelation();
                    final RealObject taskGroupRealObject = new RealObject();
                    taskGroupRealObject.setTaskGroupId(realObject.getTaskGroupId());
                    taskGroupRealObject.setTaskGroupName(realObject.getTaskGroupName());
                    taskGroupRealObject.setMainSequence(realObject.getMainSequence());
                    taskGroupRealObject.setSequence(realObject.getMainSequence());
                    taskGroupRealObject.setPhaseName(realObject.getPhaseName());
                    taskGroupRealObject.setPhaseGuid(realObject.getPhaseGuid());
                    taskGroupRealObject.setStatus(realObject.getStatus());
                    taskGroupRelation.setRealObject(taskGroupRealObject);
                    taskGroupRelation.setOriginalStatus(new Status(realObject.getStatus()));
                    taskGroupRelation.setId(realObject.getMainSequence().toString());
                    taskGroupRelation.setType("taskGroup");

                    // add it to the main list
                    list.add(taskGroupRelation);
                }
                // add it to the map in the appropriate task group
                taskGroup.add(r);

                // update the taskGroups map
                taskGroups.put(realObject.getTaskGroupId(), taskGroup);
            } else {
                // tasks without a task group go straight into the list
                list.add(r);
            }
        }
        return list;
    }

}
