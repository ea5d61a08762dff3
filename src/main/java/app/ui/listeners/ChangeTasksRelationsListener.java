/*
 * Handles the relations response for a change's tasks. It rebuilds the fragment's task-relation
 * list in place, wrapping each relation as a TasksRelation. It also recomputes whether reordering
 * is possible, which is true when at least one task is staged, and refreshes the options menu. The
 * fragment's progress dialog is dismissed in onFinished whatever the outcome.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.ChangeTasksFragment;
import com.zaldetra.myitsm.fragments.RelatedTasksDragDropListView;

import java.util.ArrayList;

public class ChangeTasksRelationsListener extends DataListener<RelationsResponse[]> {
    public final ChangeTasksFragment fragment;

    public ChangeTasksRelationsListener(ChangeTasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(final RelationsResponse[] data) {
        // A null or empty response returns early and leaves the existing list and the reorder flag
        // unchanged.
        if (data == null || data.length <= 0) {
            return;
        } else {
            // The list is created lazily and then cleared rather than replaced, so anything
            // already holding this list object sees the new contents.
            if (ChangeTasksFragment.getTasksRelations(this.fragment) == null) {
                ChangeTasksFragment.setTasksRelations(this.fragment, new ArrayList<TasksListAdapter.TasksRelation>());
            }
            ChangeTasksFragment.getTasksRelations(this.fragment).clear();
            // The flag is reset before the loop, so it ends up true only if some relation in this
            // response is staged.
            this.fragment.canReorder = false;

            // Only the first response element is read.
            for (Relation relation : data[0].getRelations()) {
                TasksListAdapter.TasksRelation tasksRelation = new TasksListAdapter.TasksRelation(
                        relation);
                ChangeTasksFragment.getTasksRelations(this.fragment).add(tasksRelation);
                if (RelatedTasksDragDropListView.isStaged(tasksRelation)) {
                    this.fragment.canReorder = true;
                }
            }
            // The menu is invalidated so that options depending on canReorder are rebuilt with the
            // new value.
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onError(Throwable t) {
        return false;
    }

    @Override
    public void onFinished() {
        ChangeTasksFragment.getProgressDialog(this.fragment).dismiss();
    }
}
