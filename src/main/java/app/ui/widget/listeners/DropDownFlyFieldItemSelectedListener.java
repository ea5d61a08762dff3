/*
 * Reports a spinner selection on a drop-down field. The chosen option is read from the field's
 * options by position and stored as the field's selected value. It is then sent to the field's
 * listener in a Bundle tagged action_dropbox_selection, together with the field id, its metadata
 * and the selected value.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.text.UiHelpers;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.DropDownFlyField;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;

public class DropDownFlyFieldItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DropDownFlyField dropDownField;

    public DropDownFlyFieldItemSelectedListener(DropDownFlyField dropDownField) {
        this.dropDownField = dropDownField;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Options are cast to CustomFieldLabel, so an out-of-range position or an option of
            // another type throws here and ends in the catch below.
            final FieldLabel item = (CustomFieldLabel) dropDownField.options.get(position);
            // With no listener set, the selected value is not stored either, so the field keeps
            // its previous value.
            if (dropDownField.listener != null) {
                DropDownFlyField.setSelectedValue(dropDownField, item.getName());

                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("ui_action_type", "action_dropbox_selection");
                paramsBundle.putString("extraId", dropDownField.fieldId);
                paramsBundle.putSerializable("extra_field", dropDownField.customFieldMetadata);
                paramsBundle.putSerializable("extra_selected_value", DropDownFlyField.getSelectedValue(dropDownField));

                dropDownField.listener.onValue(paramsBundle);
            }
        } catch (Exception e) {
            // Errors are never rethrown. They are logged only when SmartItUtils.loggingEnabled is set.
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), DropDownFlyField.TAG, " onItemSelected", SmartItUtils.logger, e);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
