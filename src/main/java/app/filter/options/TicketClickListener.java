/*
 * Forwards a click to the builder's itemListener with the ticket captured at construction; the
 * listener is read when the click happens.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.adapters.section.TicketSectionBuilder;
import com.zaldetra.myitsm.data.model.Ticket;

public class TicketClickListener implements View.OnClickListener {

    public final TicketSectionBuilder builder;
    public final Ticket         ticket;

    public TicketClickListener(TicketSectionBuilder builder, Ticket ticket) {
        this.builder = builder;
        this.ticket = ticket;
    }

    public void onClick(View v) {
        builder.itemListener.onItemClick(ticket);
    }
}
