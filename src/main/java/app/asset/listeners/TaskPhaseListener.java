/*
 * Rebuilds the task-phase list of CreateTaskFromTemplateFragment from the first response element
 * in server order. If no phase is selected yet, it selects the first one whose guid matches the
 * parent phase id, then fills the phase spinner. onFinished dismisses the progress dialog.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

import java.util.ArrayList;

public class TaskPhaseListener extends DataListener<TaskPhaseResponse[]> {

    public final CreateTaskFromTemplateFragment fragment;


    public TaskPhaseListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(TaskPhaseResponse[] resultObject) {
        if (resultObject != null && resultObject.length > 0) {
            if (fragment.taskPhases == null) fragment.taskPhases = new ArrayList<>();
            fragment.taskPhases.clear();
            for (TaskPhaseItem tpi : resultObject[0].items) {
                fragment.taskPhases.add(tpi);
                // The selectedPhase == null guard keeps a phase that is already chosen and stops a
                // later duplicate guid from replacing the first match.
                if (fragment.parentTaskPhaseId != null && fragment.selectedPhase == null && fragment.parentTaskPhaseId.equals(tpi.getGuid())) {
                    fragment.selectedPhase = tpi;
                }
            }
            fragment.populateTaskPhaseSpinner();
        }
    }

    @Override
    public void onFinished() {
        fragment.progressDialog.dismiss();
    }

}
