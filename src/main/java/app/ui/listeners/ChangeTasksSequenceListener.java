/*
 * Applies the server's reply to a task sequence update. It copies each returned status onto the
 * matching local task relation, turns off drag-and-drop on the task list, refreshes the list and
 * rebuilds the options menu. Errors show any validation message. The progress dialog is dismissed
 * when the request finishes, whatever the outcome.
 */
package app.ui.listeners;

import android.widget.BaseAdapter;

import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.TaskSequenceUpdateResponse;
import com.zaldetra.myitsm.fragments.ChangeTasksFragment;

import app.util2.MessageToaster;

public class ChangeTasksSequenceListener extends DataListener<TaskSequenceUpdateResponse[]> {
    public final ChangeTasksFragment fragment;

    public ChangeTasksSequenceListener(ChangeTasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(final TaskSequenceUpdateResponse[] data) {
        // Relations are matched by id; the inner loop stops at the first match. Local relations
        // with no counterpart in the reply keep their old status, and only data[0] is consulted.
        for (TasksListAdapter.TasksRelation tasksRelation : ChangeTasksFragment.getTasksRelations(this.fragment)) {
            for (Relation remoteRelation : data[0].getRelations()) {
                if (tasksRelation.getId().equals(remoteRelation.getId())) {
                    tasksRelation.getRealObject().setStatus(remoteRelation.getStatus());
                    break;
                }
            }
        }
        // Drag-and-drop is turned off once the new sequence has been applied, and only then is the
        // adapter notified so the rows redraw with the updated statuses.
        ChangeTasksFragment.getTasksList(this.fragment).setDragDropEnabled(false);
        ((BaseAdapter) ChangeTasksFragment.getTasksList(this.fragment).getAdapter()).notifyDataSetChanged();
        this.fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onError(Throwable t) {
        MessageToaster.showIfValidationError(this.fragment.getActivity(), t);
        return false;
    }

    @Override
    public void onFinished() {
        ChangeTasksFragment.getProgressDialog(this.fragment).dismiss();
    }
}
