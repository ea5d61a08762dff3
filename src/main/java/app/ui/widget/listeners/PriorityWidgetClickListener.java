/*
 * On click, sends the priority field's listener a Bundle tagged priority, carrying the field id,
 * the field metadata and the current priority read through getPriority. Without a listener,
 * nothing is sent.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.text.UiHelpers;

import com.zaldetra.myitsm.components.widget.PriorityWidget;

public class PriorityWidgetClickListener implements View.OnClickListener {
    public final PriorityWidget priorityWidget;

    public PriorityWidgetClickListener(PriorityWidget priorityWidget) {
        this.priorityWidget = priorityWidget;
    }

    @Override
    public void onClick(View view) {
        if (priorityWidget.listener != null) {
            Bundle paramsBundle = UiHelpers.createSingleBundle("ui_action_type", "priority");
            paramsBundle.putString("extraId", priorityWidget.fieldId);
            paramsBundle.putSerializable("extra_field", priorityWidget.customFieldMetadata);
            paramsBundle.putString("extra_selected_value", PriorityWidget.getPriority(priorityWidget));

            priorityWidget.listener.onValue(paramsBundle);
        }
    }
}
