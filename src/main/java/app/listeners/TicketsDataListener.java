/*
 * Stores one page of the person's tickets in PersonDetailsActivity's maps, together with the total
 * match count, then rebuilds the list. It uses the request type and status it was created with to
 * choose which of four lists the page fills.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.WorkitemResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listener for person's tickets.
 */

public class TicketsDataListener extends DataListener<WorkitemResponse[]> {
    public final PersonServiceConnection connection;
    public final String requestType;
    /**
     * Together with requestType, this picks the target list. It is set from the same values
     * loadTickets used, so each reply fills the list it was requested for.
     */
    public final TicketStatus status;

    public TicketsDataListener(PersonServiceConnection connection, String requestType, TicketStatus status) {
        this.connection = connection;
        this.requestType = requestType;
        this.status = status;
    }

    @Override
    public void onDataReceived(final WorkitemResponse[] response) {
        Ticket[] tickets;
        int count = 0;
        // Any missing level in the reply is treated as zero tickets with a count of 0.
        if (response == null || response[0] == null ||
                response[0].items == null || response[0].items[0] == null ||
                response[0].items[0].objects == null )
        {
            tickets = new Ticket[0];
        } else {
            // get data
            tickets = response[0].items[0].objects;
            // totalMatches is the server's full total, not the page length. For example, it can be
            // 75 while only 30 tickets arrive.
            count = response[0].items[0].totalMatches;
        }
        // The plain closed list is the default. Mapping: "sberequest" with ALL_OPEN gives
        // all_sb_open, and "sberequest" with anything else gives all_sb_close. A null or other
        // request type gives all_open for ALL_OPEN and all_close otherwise.
        PersonDetailsActivity.TicketList ticketListEnum = PersonDetailsActivity.TicketList.all_close;
        // The request type is compared case-insensitively. A null request type never matches, so
        // it falls to the plain lists.
        if ("sberequest".equalsIgnoreCase(requestType)) {
            ticketListEnum = PersonDetailsActivity.TicketList.all_sb_close;
            if (TicketStatus.ALL_OPEN == status) {
                ticketListEnum = PersonDetailsActivity.TicketList.all_sb_open;
            }
        } else if (TicketStatus.ALL_OPEN == status) {
            ticketListEnum = PersonDetailsActivity.TicketList.all_open;
        }

        // Populate data maps
        PersonDetailsActivity.getTicketsByList(connection.activity).put(ticketListEnum, new ArrayList<>(Arrays.asList(tickets)));
        // Both maps use the same key, so a list's tickets and count stay paired. A later reply for
        // the same list replaces both.
        PersonDetailsActivity.getTicketCountsByList(connection.activity).put(ticketListEnum, count);

        // Update Views
        PersonDetailsActivity.updateListItems(connection.activity);
    }
}
