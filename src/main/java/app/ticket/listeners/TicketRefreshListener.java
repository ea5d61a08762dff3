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
	public void onDataReceived(Object data) {
		SimpleTicketItemResponse[] ticketResponse = (SimpleTicketItemResponse[]) data;
		// Only the first item of the first response is applied. The views and the options menu are
		// rebuilt so they match the refreshed ticket.
		TicketDetailActivity.setRefreshedItem(activity, ticketResponse[0].items[0]);
		TicketDetailActivity.updateTicketViews(activity);
		activity.invalidateOptionsMenu();
	}
	
	@Override
	public void onPostFinished () {
		TicketDetailActivity.getContentToggle(activity).setState(ProgressShowToggle.State.CONTENT);
		TicketDetailActivity.finishRefresh(activity);
	}
	
	@Override
	public boolean onError(Throwable error) {
		// Returns false for every error; no message is shown here.
		return false;
	}
}
