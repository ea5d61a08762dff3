/*
 * Receives approval summary responses and hands each approval they contain to the ticket detail
 * fragment. Only the first item of the first response is read, and errors leave the fragment as it
 * was.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

/**
 * Handles approval summary responses.
 */
public class ApprovalSummaryDataListener extends DataListener<ApprovalSummaryResponse[]>
{
	public final TicketDetailFragment fragment;
	
	public ApprovalSummaryDataListener(TicketDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(ApprovalSummaryResponse[] response)
	{
		
		// The chained checks stop at the first null or empty level. A missing response, an empty
		// array or an empty item list therefore changes nothing.
		if (response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0)
		{
			// Only items[0] is iterated. Each wrapped approval goes to handleApprovals one at a
			// time, in the order the response lists them.
			for (ResponseObject<ApprovalResponse> object : response[0].items[0])
			{
				ApprovalResponse approvalResponse = object.responseObject;
				TicketDetailFragment.handleApprovals(fragment, approvalResponse);
			}
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		// Returns false without touching the fragment.
		return false;
	}
}
