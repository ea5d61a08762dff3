/*
 * Single-method callback through which a ticket action is handed back with two texts, a value map,
 * the action and a flag.
 */
package app.ticket.callback;

import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.Map;

public interface TicketActionCallback {
    void handleAction(TicketItem mTicket, String text, String secondText, TicketItem ticketItem, Map<String, String> values, Action action, boolean flag);
}
