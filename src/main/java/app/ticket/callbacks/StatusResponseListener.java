/*
 * Receives one status-info result for the ticket edit screen and casts the untyped data to
 * StatusInfoResponse; the activity argument is not stored.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

public class StatusResponseListener extends DataListener
{
    public StatusResponseListener(EditTicketActivity activity)
    {
    
    }
    
    @Override
    public void onDataReceived(Object data)
    {
        StatusInfoResponse response = (StatusInfoResponse) data;
    }
}
