/*
 * Replaces the activity's ticket with the first item of a refresh response and rebuilds the tabs
 * and options menu. Once finished, it shows the content and tells the activity the ticket is
 * loaded.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

public class TicketRefreshListener extends DataListener<SimpleTicketItemResponse[]> {
	
	public final TicketDetailActivity activity;
	
	public TicketRefreshListener(TicketDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(SimpleTicketItemResponse[] ticketResponse) {
		activity.ticket = ticketResponse[0].items[0];
		activity.setupTabs();
		// Makes Android rebuild the options menu so its items reflect the new ticket.
		activity.invalidateOptionsMenu();
	}
	
	@Override
	public void onPostFinished () {
		activity.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		activity.onTicketLoaded();
	}
	
	@Override
	public boolean onError(Throwable error) {
		return false;
	}
}
