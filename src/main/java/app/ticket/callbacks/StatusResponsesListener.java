/*
 * Typed listener for arrays of StatusInfoResponse results on the ticket edit screen; the activity
 * given to the constructor is not kept.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

public class StatusResponsesListener extends DataListener<StatusInfoResponse[]>
{
    public StatusResponsesListener(EditTicketActivity activity)
    {
    
    }
    
    @Override
    public void onDataReceived(StatusInfoResponse[] responses)
    {
    }
}
