/*
 * Sends a dynamic-menu selection request when the field is clicked. If the field has a listener,
 * it gets a Bundle tagged action_dynamic_menu_selection with the field id, the group panel name,
 * the metadata and the current selected value.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.text.UiHelpers;

import com.zaldetra.myitsm.components.widget.DynamicMenuFlyField;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;

public class DynamicMenuFlyFieldClickListener implements View.OnClickListener {
    public final DynamicMenuFlyField dynamicMenuField;
    public final CustomFieldMetadata metadata;

    public DynamicMenuFlyFieldClickListener(DynamicMenuFlyField dynamicMenuField, CustomFieldMetadata metadata) {
        this.dynamicMenuField = dynamicMenuField;
        this.metadata = metadata;
    }

    @Override
    public void onClick(View view) {
        if (dynamicMenuField.listener != null) {
            Bundle paramsBundle = UiHelpers.createSingleBundle("ui_action_type", "action_dynamic_menu_selection");
            paramsBundle.putString("extraId", dynamicMenuField.fieldId);
            paramsBundle.putString("extraGrpLayoutId", DynamicMenuFlyField.getGroupPanelName(dynamicMenuField));
            // The metadata comes from the constructor rather than from the field, so it is fixed
            // when this listener is created.
            paramsBundle.putSerializable("extra_field", metadata);
            paramsBundle.putString("extra_selected_value", DynamicMenuFlyField.getSelectedValue(dynamicMenuField));

            dynamicMenuField.listener.onValue(paramsBundle);
        }
    }
}
