/*
 * Click handler for one ticket that reports it to the section builder's selection listener via
 * onItemCheck, passing the selected flag fixed at construction. Clicks do nothing while no
 * selection listener is set, and since the flag is final, a changed state needs a new handler.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.adapters.section.TicketSectionBuilder;
import com.zaldetra.myitsm.data.model.Ticket;

public class TicketClickListener2 implements View.OnClickListener {
    public final boolean selected;
    public final TicketSectionBuilder sectionBuilder;
    public final Ticket ticket;

    public TicketClickListener2(final TicketSectionBuilder sectionBuilder, final Ticket ticket, final boolean selected) {
        this.sectionBuilder = sectionBuilder;
        this.ticket = ticket;
        this.selected = selected;
    }

    @Override
    public void onClick(final View v) {
        if (sectionBuilder.selectionListener != null) {
            sectionBuilder.selectionListener.onItemCheck(ticket, selected);
        }
    }
}
