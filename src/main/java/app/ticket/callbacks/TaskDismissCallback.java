/*
 * Completion callback for a ticket action on the task editor; it clears the activity's
 * changesPending flag when the action completes.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditTaskActivity;

import app.util2.TicketActions;

public class TaskDismissCallback implements TicketActions.ErrorCallback
{
    public final EditTaskActivity activity;
    
    public TaskDismissCallback(EditTaskActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onComplete()
    {
        activity.changesPending = false;
    }
}
