/*
 * Starts the task-from-template screen in from-scratch mode for the task editor, passing the
 * parent ticket, its type and the company; the result returns under request code 52935.
 */
package app.ticket.callbacks;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.edit.CreateTaskFromTemplateActivity;
import com.zaldetra.myitsm.activities.edit.EditTaskActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

import java.io.Serializable;

public class TaskCreateClickListener implements View.OnClickListener
{
    public final EditTaskActivity activity;
    
    public TaskCreateClickListener(EditTaskActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        final Intent intent = new Intent(activity, CreateTaskFromTemplateActivity.class);
        IntentDataHelper.put(intent, activity.parentTicket, "parentTicketItem");
        intent.putExtra("parentTicketType",
                activity.parentTicketType);
        intent.putExtra("createTaskFromScratch", true);
        // The company is cast to Serializable to select the Serializable overload of putExtra, so
        // its type must implement that interface.
        intent.putExtra("extraCompany", (Serializable) activity.company);
        activity.startActivityForResult(intent, 52935);
    }
}
