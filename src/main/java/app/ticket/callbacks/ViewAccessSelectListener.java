/*
 * Keeps the problem's view access in step with its spinner. A selection whose name differs from
 * the stored value is written to both ticket and updatedTicket.
 */
package app.ticket.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

public class ViewAccessSelectListener implements AdapterView.OnItemSelectedListener {

    public final EditProblemActivity activity;

    public ViewAccessSelectListener(EditProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the spinner itself and is cast to TicketMetadataItem.
        String selectedItem = ((TicketMetadataItem) activity.viewAccessSpinner.getSelectedItem()).getName();

        //Stored metadata and currently selected metadata aren't equal - we changed view access
        //and need to update result
        if (!selectedItem.equalsIgnoreCase(activity.ticket.getViewAccess())) {
            activity.ticket.setViewAccess(selectedItem);
            activity.updatedTicket.setViewAccess(selectedItem);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
