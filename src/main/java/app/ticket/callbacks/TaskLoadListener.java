/*
 * Merges the first loaded task into the task editor and rebinds the form; on a load error it
 * clears the ticket id.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditTaskActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskResponse;

public class TaskLoadListener extends DataListener<TaskResponse[]>
{
    public final EditTaskActivity activity;
    
    public TaskLoadListener(EditTaskActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDataReceived(TaskResponse[] responses)
    {
        // Only the first item of the first response is merged, before bindTicket reads
        // activity.ticketItem.
        EditTaskActivity.mergeTaskItem(activity, responses[0].items[0]);
        activity.bindTicket(activity.ticketItem);
    }
    
    @Override
    public boolean onError(Throwable error)
    {
        activity.ticketItem.setId(null);
        return false;
    }
}
