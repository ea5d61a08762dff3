/*
 * Handles a ticket update result for a given action. For "status" it shows the returned status
 * info, takes the updated ticket from the response and reloads it. For any other action it sends a
 * reopen request whose result goes to the activity's ticketDetailListener.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MessageToaster;

public class TicketStatusUpdateListener extends DataListener<TicketUpdateResponse[]> {
	
	public final TicketDetailActivity activity;
	public final String action;
	
	public TicketStatusUpdateListener(TicketDetailActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}
	
	@Override
	public void onDataReceived(TicketUpdateResponse[] response) {
		// The dialog is closed first, whichever action follows.
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if(action.equals("status")) {
			if(response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0) {
				ResponseObject status = response[0].items[0];
				activity.showSaveResult(status.statusInfo);
				activity.ticket = response[0].getResponseObject();
				// A null ticket from getResponseObject skips the id update and the reload, though
				// the status info has already been shown.
				if(activity.ticket != null) {
					activity.ticketId = activity.ticket.getId();
					activity.reloadTicket();
				}
			}
		} 
		// any other action is followed by a reopen request
		if(!action.equals("status")) {
			// The request uses the current ticketId and ticketType, and the returned handle is
			// kept in activity.actionRequest.
			activity.actionRequest = activity.dataService.getProvider().actionAPI(activity.ticketDetailListener, new TicketRequest(activity.ticketId, activity.ticketType, "reopen"), SimpleTicketItemResponse[].class);
		}
	}

	@Override
	public boolean onError(Throwable error) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}			
		MessageToaster.showIfValidationError(activity, error);
		return true;
	}
}
