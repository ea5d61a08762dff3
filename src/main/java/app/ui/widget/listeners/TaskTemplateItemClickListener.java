/*
 * Handles picking a task template from the widget's list. The clicked position is marked selected
 * and the template's name goes into the search text. Then an "action_task_template_selected"
 * bundle with the field id and the template is sent to the widget's listener.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.TaskTemplateWidget;
import com.zaldetra.myitsm.data.model.OtherTemplate;

public class TaskTemplateItemClickListener implements AdapterView.OnItemClickListener {
    public final TaskTemplateWidget widget;

    public TaskTemplateItemClickListener(TaskTemplateWidget widget) {this.widget = widget;}

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object clickedObject = parent.getItemAtPosition(position);
        // Selection is set before the cast, so it is recorded even when the item is not an
        // OtherTemplate.
        TaskTemplateWidget.getTemplateView(widget).setSelectedItemPosition(position);
        try {
            OtherTemplate otherTemplate = (OtherTemplate) clickedObject;
            TaskTemplateWidget.getTemplateView(widget).setSearchText(otherTemplate.getName());
            Bundle args = new Bundle();
            args.putString("ui_action_type", "action_task_template_selected");
            args.putString("extraId", widget.fieldId);
            args.putParcelable("taskTemplate", otherTemplate);
            widget.listener.onValue(args);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TaskTemplateWidget.TAG, e);
            }
        }
    }
}
