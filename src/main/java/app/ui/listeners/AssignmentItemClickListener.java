/*
 * Opens the ticket at the clicked position of the my-assignments list, and logs its type, id and
 * position when logging is enabled.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import app.util.SmartItUtils;

public class AssignmentItemClickListener implements AdapterView.OnItemClickListener {
    public final DashboardMyAssignmentsFragment fragment;

    public AssignmentItemClickListener(DashboardMyAssignmentsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem may yield null. That case is logged on its own, and openTicket is still called
        // with the null item.
        Ticket selectedItem = fragment.adapter.getItem(position);
        if (SmartItUtils.loggingEnabled) {
            if (selectedItem != null) {
                // The {} placeholders are filled in order with the tag, the ticket type, the
                // ticket id and the position.
                SmartItUtils.logger.info("{} Item of type '{}' with ticketId={} selected from position={} ",
                        DashboardMyAssignmentsFragment.TAG,
                        selectedItem.getType(),
                        selectedItem.getId(),
                        position);
            } else {
                SmartItUtils.logger.info("{} selectedItem is null ", DashboardMyAssignmentsFragment.TAG);
            }
        }
        fragment.openTicket(selectedItem);
    }
}
