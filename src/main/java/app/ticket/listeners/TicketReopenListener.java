/*
 * Reacts to a reopen by restarting the ticket detail screen for the reopened incident, with a
 * message that names the earlier display id and the summary.
 */
package app.ticket.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

import app.util2.MessageToaster;

/**
 *  Listener to update ticket after reopen success
 */
public class TicketReopenListener extends DataListener<SimpleTicketItemResponse[]> {
	public final TicketDetailActivity activity;	
	
	public TicketReopenListener(TicketDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(SimpleTicketItemResponse[] response) {		
		// The display id is read before the ticket is replaced, so the message uses the number
		// shown before the reopen.
		String ticketNumber = activity.ticket.getDisplayId();
		if(response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0) {
			activity.ticket = response[0].items[0];
		}
		
		// An empty response keeps the current ticket, so the screen still restarts with it.
		if(activity.ticket != null) {
			activity.ticketId = activity.ticket.getId();
			
			String displayMessage = String.format(activity.getResources().getString(R.string.reopen_success_info), ticketNumber, activity.ticket.getSummary());
				
	        final Intent intent = new Intent(activity, TicketDetailActivity.class);
	        intent.putExtra("extraId", activity.ticketId);
			intent.putExtra("extraType", "incident");
			intent.putExtra("extraAction", "reopen");
			intent.putExtra("extraMessage", displayMessage);
	        activity.startActivity(intent);
	        // Finishing the current activity leaves only the new detail screen, which receives the
	        // message and the "reopen" action as extras.
	        activity.finish();
		}
	}

	@Override
	public boolean onError(Throwable error) {
		MessageToaster.showIfValidationError(activity, error);
		return true;
	}
}
