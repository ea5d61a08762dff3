/*
 * Selection listener for the timing spinner of a change-class widget. It takes the name of the
 * selected timing item and sends it to the widget's listener in a bundle, with action type
 * action_edit_change_timing and the widget's field id.
 */
package app.icon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.components.ChangeClassWidget;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import app.text.UiHelpers;

public class ChangeTimingSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * changeClassWidget
     */
    public final ChangeClassWidget changeClassWidget;

    /**
     * Constructor
     *
     * @param changeClassWidget {@link ChangeClassWidget}
     */
    public ChangeTimingSelectionListener(ChangeClassWidget changeClassWidget) {
        this.changeClassWidget = changeClassWidget;
    }

    /**
     * onItemSelected Method. <br/>
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected item is cast to TicketMetadataItem, so an adapter holding other types
        // throws here.
        String selectedTiming = ((TicketMetadataItem) ChangeClassWidget.getTimingSpinner(changeClassWidget).getSelectedItem()).getName();

        Bundle extras = UiHelpers.createTwoEntryBundle(
                "ui_action_type", "action_edit_change_timing",
                "extra_selected_value", selectedTiming);
        // The field id goes in as a third entry, since the helper builds only two.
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
