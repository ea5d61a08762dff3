/*
 * Keeps the problem's investigation driver in step with its spinner. On each selection the chosen
 * item's name is written to both the displayed ticket and updatedTicket, but only when it differs
 * from the stored value.
 */
package app.ticket.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

public class InvestigationDriverSelectListener implements AdapterView.OnItemSelectedListener {

    public final EditProblemActivity activity;

    public InvestigationDriverSelectListener(EditProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The name comes from the spinner's current item, not from the position argument, and that
        // item must be a TicketMetadataItem.
        String selectedItem = ((TicketMetadataItem) activity.investigationDriverSpinner.getSelectedItem())
            .getName();

        //Stored metadata and currently selected metadata aren't equal - we changed investigation
        //driver and need to update result
        if (!selectedItem.equalsIgnoreCase(activity.ticket.getInvestigationDriver())) {
            activity.ticket.setInvestigationDriver(selectedItem);
            activity.updatedTicket.setInvestigationDriver(selectedItem);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
