/*
 * Shows the server's attachments for the ticket once they load, handing the items of the first
 * response to the file adapter.
 */
package app.ticket.callbacks;

import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;

public class AttachmentsListener extends DataListener<AttachmentInfoResponse[]>
{
    public final EditTicketActivity activity;
    
    public AttachmentsListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDataReceived(AttachmentInfoResponse[] responses)
    {
        
        // Only responses[0] is read, so the array must hold at least one response.
        activity.createAttachmentView.setVisibility(View.VISIBLE);
        activity.fileViewAdapter.setServerAttachments(responses[0].items);
    }
}
