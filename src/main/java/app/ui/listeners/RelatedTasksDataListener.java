/*
 * Handles the result of a task sequence update. Statuses from the first response are copied onto
 * the fragment's updated tasks, drag and drop is switched off, and the list and menu are
 * refreshed. Validation errors are shown as a toast, and the progress dialog is dismissed when the
 * call finishes.
 */
package app.ui.listeners;

import android.widget.BaseAdapter;

import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.TaskSequenceUpdateResponse;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

import app.util2.MessageToaster;

public class RelatedTasksDataListener extends DataListener<TaskSequenceUpdateResponse[]> {
    public final RelatedTasksFragment fragment;

    public RelatedTasksDataListener(final RelatedTasksFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onDataReceived(TaskSequenceUpdateResponse[] taskSequences) {
        if (taskSequences != null && taskSequences.length != 0) {
            TaskSequenceUpdateResponse taskSequence = taskSequences[0];
            // Copy the updated status onto each matching task
            for (TasksListAdapter.TasksRelation relation : fragment.updatedTasks) {
                // Tasks are matched by id, and only the first relation with the same id is used.
                // Tasks without a match keep their old status.
                for (Relation update : taskSequence.getRelations()) {
                    if (relation.getId().equals(update.getId())) {
                        relation.getRealObject().setStatus(update.getStatus());
                        break;
                    }
                }
            }
            fragment.tasksList.setDragDropEnabled(false);
            ((BaseAdapter) fragment.tasksList.getAdapter()).notifyDataSetChanged();
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        // MessageToaster shows a message only when the error is a validation error.
        MessageToaster.showIfValidationError(fragment.getActivity(), e);
        return false;
    }

    @Override
    public void onFinished() {
        fragment.progressDialog.dismiss();
    }
}
