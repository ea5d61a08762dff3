/*
 * Sends a "changeLocation" action for a ticket location field to its listener. It carries the
 * field id, whether the field is editable, and the currently selected location. With no listener
 * the tap does nothing.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.text.UiHelpers;

import com.zaldetra.myitsm.components.widget.TicketLocationFlyField;

public class LocationFieldClickListener implements View.OnClickListener {
    public final TicketLocationFlyField field;

    public LocationFieldClickListener(TicketLocationFlyField field) {this.field = field;}

    @Override
    public void onClick(final View view) {
        if (field.listener != null) {
            Bundle args = UiHelpers.createSingleBundle("ui_action_type", "changeLocation");
            args.putString("extraId", field.fieldId);
            args.putBoolean("extraISEditMode", field.isEditable());
            args.putSerializable("extra_selected_value", TicketLocationFlyField.getLocation(field));
            field.listener.onValue(args);
        }
    }
}
