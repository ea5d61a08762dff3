/*
 * On click, sends the support group field's id and current group name to its listener, choosing
 * the action from the field metadata's name.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.components.widget.SupportGroupWidget;

public class SupportGroupWidgetClickListener implements View.OnClickListener {
    public final SupportGroupWidget supportGroupWidget;

    public SupportGroupWidgetClickListener(SupportGroupWidget supportGroupWidget) {
        this.supportGroupWidget = supportGroupWidget;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the click is ignored.
        if (supportGroupWidget.listener != null) {
            final Bundle paramsBundle = new Bundle();
            // A metadata name of changeManagerSupportGroups or requestManagerSupportGroups, in any
            // case, maps to manager; every other name maps to assignee.
            if ("changeManagerSupportGroups".equalsIgnoreCase(supportGroupWidget.getCustomFieldMetadata().getName())
                    || "requestManagerSupportGroups"
                    .equalsIgnoreCase(supportGroupWidget.getCustomFieldMetadata().getName())) {
                paramsBundle.putString("ui_action_type", "manager");
            } else {
                paramsBundle.putString("ui_action_type", "assignee");
            }

            paramsBundle.putString("extraId", supportGroupWidget.fieldId);
            paramsBundle.putString("extra_selected_value", SupportGroupWidget.getGroupName(supportGroupWidget));
            supportGroupWidget.listener.onValue(paramsBundle);
        }
    }
}
