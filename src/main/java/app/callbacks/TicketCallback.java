/*
 * Passes a selected TicketItem to a single implementer method with no return value.
 */
package app.callbacks;

import com.zaldetra.myitsm.data.model.response.TicketItem;

public interface TicketCallback {

	public void onTicketSelected(TicketItem item);
}
