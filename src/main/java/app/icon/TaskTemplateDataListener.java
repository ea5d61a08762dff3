/*
 * Shows only single-task templates in a task template auto-complete. For a valid response with
 * objects, it shows a toast when results were truncated, replaces the drop-down values with the
 * items whose type is SINGLE_TASK, and shows the results. An invalid response leaves the list and
 * the view untouched.
 */
package app.icon;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.TaskTemplateAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class TaskTemplateDataListener extends DataListener<OtherTemplateResponse[]> {

    public final TaskTemplateAutoCompleteTextView view;

    public TaskTemplateDataListener(TaskTemplateAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onDataReceived(
            OtherTemplateResponse[] data) {

        // Check for invalid response
        if (!MetadataRepository.isInvalidResponse(data) && data[0].getObjects() != null) {

            // Check for truncated response
            if (data[0].isExceedsChunkSize()) {
                // The toast comes before filtering; the list is still built from the truncated
                // items.
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }

            // This array can include templates of other types; they are dropped in the loop below.
            OtherTemplate[] items = data[0].getObjects();

            // Clear previous items
            this.view.dropDownValues.clear();

            int len = items.length;

            for (int i = 0; i < len; i++) {

                Template item = items[i];

                // Keep only single task templates
                if (Template.Type.SINGLE_TASK.getRaw().equals(item.getType().getRaw())) {
                    // Types are compared by their raw strings, so an item is kept only when its
                    // raw type equals SINGLE_TASK's.
                    this.view.dropDownValues.add(item);
                }
            }

            // Reached only for valid responses, so an invalid one leaves the previously shown list
            // in place.
            TaskTemplateAutoCompleteTextView.showResults(this.view);
        }
    }
}
