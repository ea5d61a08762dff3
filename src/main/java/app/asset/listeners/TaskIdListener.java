/*
 * Takes the id of the first item in the first task response, stores it on the fragment's task
 * item, and continues the creation flow by loading template metadata. On error it dismisses the
 * progress dialog if there is one and returns false.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class TaskIdListener extends DataListener<TaskResponse[]> {

    public final CreateTaskFromTemplateFragment fragment;


    public TaskIdListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(TaskResponse[] result) {
        fragment.taskItem.setId(result[0].items[0].getId());
        fragment.loadTemplateMetadata();
    }

    @Override
    public boolean onError(Throwable error) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        return false;
    }
}
