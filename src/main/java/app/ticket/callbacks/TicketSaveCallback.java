/*
 * On a successful save from the task editor, marks the data as changed, reports RESULT_OK to the
 * caller and closes the editor; the response item and status info are not read.
 */
package app.ticket.callbacks;

import android.app.Activity;

import com.zaldetra.myitsm.activities.edit.EditTaskActivity;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketActions;

public class TicketSaveCallback implements TicketActions.SuccessCallback
{
    public final EditTaskActivity activity;

    public TicketSaveCallback(EditTaskActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(TicketItem responseItem, StatusInfoResponse statusInfoObject)
    {
        activity.dataChanged = true;

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
