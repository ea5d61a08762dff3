/*
 * Loads the server's attachment list into the ticket detail fragment's attachments adapter. The
 * attachments grid is shown only when the adapter then holds at least one item. Errors leave the
 * grid unchanged.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class AttachmentsDataListener extends DataListener<AttachmentInfoResponse[]>
{
	public final TicketDetailFragment fragment;
	
	public AttachmentsDataListener(TicketDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(AttachmentInfoResponse[] attachmentResponse)
	{
		// Only the items of the first response element are used.
		TicketDetailFragment.attachmentsAdapterOf(fragment).setServerAttachments(attachmentResponse[0].items);
		// The count is read after setServerAttachments, so a count of zero hides the grid.
		if (TicketDetailFragment.attachmentsAdapterOf(fragment).getCount() > 0)
		{
			TicketDetailFragment.attachmentsGridOf(fragment).setVisibility(View.VISIBLE);
		}
		else
		{
			TicketDetailFragment.attachmentsGridOf(fragment).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		return false;
	}
}
