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
    public void onDataReceived(TaskPhaseResponse[] data) {
        final TaskPhaseResponse[] resultObject = (TaskPhaseResponse[]) data;
        if (resultObject != null && resultObject.length > 0) {
            // The list is cleared before every item of the first response is added, so phases
            // never pile up across responses.
            if (CreateTaskFromTemplateFragment.getTaskPhases2(fragment) == null) CreateTaskFromTemplateFragment.setTaskPhases(fragment, new ArrayList<>());
            CreateTaskFromTemplateFragment.getTaskPhases2(fragment).clear();
            for (TaskPhaseItem tpi : resultObject[0].items) {
                CreateTaskFromTemplateFragment.getTaskPhases2(fragment).add(tpi);
                // Only the first item whose guid matches the parent task phase id becomes the
                // selected phase, and only while none is selected yet.
                if (CreateTaskFromTemplateFragment.getParentTaskPhaseId(fragment) != null && CreateTaskFromTemplateFragment.getSelectedPhase(fragment) == null && CreateTaskFromTemplateFragment.getParentTaskPhaseId(fragment).equals(tpi.getGuid())) {
                    CreateTaskFromTemplateFragment.setSelectedPhase(fragment, tpi);
                }
            }
            fragment.populateTaskPhaseSpinner();
        }
    }

    @Override
    public void onFinished() {
        CreateTaskFromTemplateFragment.getProgressDialog(fragment).dismiss();
    }

}
