/*
 * Spinner selection listener for a change-class widget that reports the chosen value to the
 * widget's listener in a bundle. The reason spinner's tag decides the mode. With no tag, the
 * timing spinner's name is sent as a timing edit; with tag "changeClass" or "changeReason", the
 * reason spinner's name is sent under the matching action type. In tagged mode it also updates the
 * widget's timing reason, passing true only for "changeClass" with reason "Expedited".
 */
package app.icon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.components.ChangeClassWidget;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

public class ChangeClassSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * changeClassWidget
     */
    public final ChangeClassWidget changeClassWidget;

    /**
     * Constructor
     *
     * @param changeClassWidget {@link ChangeClassWidget}
     */
    public ChangeClassSelectionListener(ChangeClassWidget changeClassWidget) {
        this.changeClassWidget = changeClassWidget;
    }

    /**
     * onItemSelected Method. <br/>
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle extras = new Bundle();
        String selectedReason = null;
        String selectedTiming = null;

        // The tag is cast to String, so a non-String tag throws ClassCastException.
        String widgetType = (String) ChangeClassWidget.getReasonSpinner(changeClassWidget).getTag();

        // Exactly one of selectedReason and selectedTiming is read here; the value sent as
        // extra_selected_value picks whichever is non-null.
        if (widgetType == null) {
            selectedTiming = ((TicketMetadataItem) ChangeClassWidget.getTimingSpinner(changeClassWidget).getSelectedItem()).getName();
        } else {
            selectedReason = ((TicketMetadataItem) ChangeClassWidget.getReasonSpinner(changeClassWidget).getSelectedItem()).getName();
        }

        if (widgetType != null) {
            // Example: tag "CHANGECLASS" with reason "expedited" matches ignoring case, so true is
            // passed; tag "changeReason" with reason "Expedited" passes false.
            if ("changeClass".equalsIgnoreCase(widgetType) && "Expedited".equalsIgnoreCase(selectedReason)) {
                ChangeClassWidget.updateTimingReason(changeClassWidget, true, null);
            } else {
                ChangeClassWidget.updateTimingReason(changeClassWidget, false, null);
            }
        }

        // A tag other than the two known values leaves ui_action_type unset, while the value and
        // field id are still sent.
        if (widgetType != null) {
            if ("changeClass".equalsIgnoreCase(widgetType)) {
                extras.putString("ui_action_type", "action_edit_change_class");
            } else if ("changeReason".equalsIgnoreCase(widgetType)) {
                extras.putString("ui_action_type", "action_edit_change_reason");
            }
        } else {
            extras.putString("ui_action_type", "action_edit_change_timing");
        }

        extras.putString("extra_selected_value", selectedReason != null ? selectedReason : selectedTiming);
        extras.putString("extraId", changeClassWidget.fieldId);
        changeClassWidget.listener.onValue(extras);
    }

    /**
     * onNothingSelected Method. <br/>
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
