/*
 * Prepares the edit screen for a new task from the task data returned by the server. The first
 * item of the first response becomes both the task item and the ticket, with auto-assign switched
 * on. The activity then applies any task draft, copies the parent's customer and fills in a
 * default priority if none is set. Finally the form builder is pointed at the task and its parent,
 * and the screen is built.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.MetadataRepository;
import app.util2.TicketFormBuilder;

import java.util.List;

public class TaskDataListener extends DataListener<TaskResponse[]> {

    public final CustEditTicketActivity activity;

    public TaskDataListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(TaskResponse[] response) {

        activity.taskItem = response[0].items[0];
        activity.taskItem.setAutoAssign(true);

        // The cast requires the task item to also be a TicketItem.
        activity.ticket = (TicketItem) activity.taskItem;
        CustEditTicketActivity.applyTaskDraft(activity, response[0].items[0]);
        CustEditTicketActivity.copyParentCustomer(activity);

        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(activity.ticketType);
        // The default is the last entry in the metadata priority list; for example, with four
        // priorities it is the one at index 3. The list must not be empty.
        if (activity.ticket.getPriority() == null) {
            List<? extends TicketMetadataItem> priorities = metadata.getPriorities();
            String defaultPriority = priorities.get(priorities.size() - 1).getName();
            activity.ticket.setPriority(defaultPriority);
            activity.updatedTicket.setPriority(defaultPriority);
        }

        activity.updateTitle();

        TicketFormBuilder builder = activity.formView;
        builder.setTicketFromSource(activity.taskItem, activity.ticketType, "createtask");
        // The parent ticket, id, type and task phase are set on the builder before buildScreen
        // runs.
        builder.sourceTicket = (TicketItem) activity.parentTicket;
        builder.parentId = activity.parentTicket.getId();
        builder.parentType = activity.parentTicketType;
        builder.taskPhase = activity.taskPhase;

        activity.buildScreen();

    }
}
