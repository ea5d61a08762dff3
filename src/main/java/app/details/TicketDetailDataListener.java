/*
 * Delivers a loaded ticket to the ticket detail fragment, or a null ticket on error. When the load
 * finishes, it stops the swipe-refresh spinner and switches the progress toggle to show content.
 */
package app.details;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class TicketDetailDataListener extends DataListener<SimpleTicketItemResponse[]> {

    public final TicketDetailFragment ticketFragment;

    public TicketDetailDataListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] ticketItemResponse) {
        // Each level is checked in turn. An empty or malformed response leaves the current ticket
        // unchanged, whereas an error clears it.
        if (ticketItemResponse != null && ticketItemResponse.length > 0 && ticketItemResponse[0] != null
                && ticketItemResponse[0].items != null && ticketItemResponse[0].items.length > 0) {
            ticketFragment.setTicket(ticketItemResponse[0].items[0]);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        ticketFragment.setTicket((TicketItem) null);
        return false;
    }

    @Override
    public void onFinished() {
        // The swipe-refresh layout may be absent, so it is null-checked; the progress toggle is
        // used without a check.
        if (TicketDetailFragment.swipeRefreshOf(ticketFragment) != null) {
            TicketDetailFragment.swipeRefreshOf(ticketFragment).setRefreshing(false);
        }

        TicketDetailFragment.progressToggleOf(ticketFragment).setState(ProgressShowToggle.State.CONTENT);
    }
}
