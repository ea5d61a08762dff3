/*
 * Stores one page of recorder tickets in a DetailsItem and redraws the list. The search type and
 * status given at construction choose which of four ticket lists gets the tickets and their total
 * count.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class TicketListLoadListener extends DataListener<WorkitemResponse[]> {
    public final RecorderDetailsFragment fragment;
    public final DetailsItem detailsItem;
    public final String searchType;
    public final TicketStatus ticketStatus;

    public TicketListLoadListener(RecorderDetailsFragment recorderDetailsFragment, String searchType, TicketStatus ticketStatus, DetailsItem detailsItem) {
        this.fragment = recorderDetailsFragment;
        this.searchType = searchType;
        this.ticketStatus = ticketStatus;
        this.detailsItem = detailsItem;
    }

    @Override
    public void onDataReceived(WorkitemResponse[] workitemResponseArr) {
        int totalMatches;
        Ticket[] tickets;
        // Any missing link from the array down to the objects yields an empty ticket array and a
        // count of zero. The chosen list is then still written, now empty.
        if (workitemResponseArr == null || workitemResponseArr[0] == null || workitemResponseArr[0].items == null || workitemResponseArr[0].items[0] == null || workitemResponseArr[0].items[0].objects == null) {
            tickets = new Ticket[0];
            totalMatches = 0;
        } else {
            tickets = workitemResponseArr[0].items[0].objects;
            totalMatches = workitemResponseArr[0].items[0].totalMatches;
        }
        DetailsItem.TicketList ticketList;
        // The search type is compared ignoring case. Example: sberequest with ALL_OPEN goes to
        // all_sb_open. Any other search type with any other status goes to all_close, because only
        // ALL_OPEN selects an open list.
        if ("sberequest".equalsIgnoreCase(this.searchType)) {
            ticketList = DetailsItem.TicketList.all_sb_close;
            if (TicketStatus.ALL_OPEN == this.ticketStatus) {
                ticketList = DetailsItem.TicketList.all_sb_open;
            }
        } else {
            ticketList = DetailsItem.TicketList.all_close;
            if (TicketStatus.ALL_OPEN == this.ticketStatus) {
                ticketList = DetailsItem.TicketList.all_open;
            }
        }
        // Tickets and count are written under the same list key, then the adapter is notified so
        // the row shows them.
        this.detailsItem.putTickets(ticketList, tickets);
        this.detailsItem.putTicketCount(ticketList, totalMatches);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
