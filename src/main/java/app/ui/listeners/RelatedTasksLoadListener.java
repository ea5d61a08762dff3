/*
 * Loads the related tasks for the tasks fragment. The first response's relations are wrapped as
 * task relations into originalTasks, reordering is enabled when any of them is staged, and the
 * menu and task list are rebuilt. The progress dialog is dismissed when the call finishes.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.RelatedTasksDragDropListView;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

import java.util.ArrayList;

public class RelatedTasksLoadListener extends DataListener<RelationsResponse[]> {
    public final RelatedTasksFragment fragment;

    public RelatedTasksLoadListener(final RelatedTasksFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] relations) {
        if (relations != null && relations.length != 0) {
            if (fragment.originalTasks == null) {
                fragment.originalTasks = new ArrayList<TasksListAdapter.TasksRelation>();
            }
            // The list is reused and cleared, so a reload replaces the tasks rather than appending
            // to them.
            fragment.originalTasks.clear();
            // This is reset before the loop so that only the fresh data decides it; a staged task
            // from an earlier load does not keep reordering on.
            fragment.reorderEnabled = false;
            for (Relation relation : relations[0].getRelations()) {
                TasksListAdapter.TasksRelation tasksRelation = new TasksListAdapter.TasksRelation(relation);
                fragment.originalTasks.add(tasksRelation);
                if (RelatedTasksDragDropListView.isStaged(tasksRelation)) {
                    fragment.reorderEnabled = true;
                }
            }
            fragment.getActivity().invalidateOptionsMenu();
            fragment.rebuildTaskList();
        }
    }

    @Override
    public void onFinished() {
        fragment.progressDialog.dismiss();
    }
}
