package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TaskGroupTemplatePreviewResponse;
import com.zaldetra.myitsm.fragments.TaskGroupTemplatePreviewFragment;

public class TaskGroupPreviewListener extends DataListener<TaskGroupTemplatePreviewResponse[]> {
    public final TaskGroupTemplatePreviewFragment fragment;

    public TaskGroupPreviewListener(TaskGroupTemplatePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(TaskGroupTemplatePreviewResponse[] result) {
        //noinspection ConstantConditions
        // Binds only the first item of the first result; a null result, items array or first item
        // leaves the preview unchanged.
        if (result != null && result.length > 0 && result[0] != null && result[0].items != null
                && result[0].items.length > 0 && result[0].items[0] != null) {
            TaskGroupTemplatePreviewFragment.bindTemplates(fragment, result[0].items[0]);
        }
    }
}
