/*
 * A multi-choice filter field over TicketStatus values identified by ticketStatus, built from a
 * name and a data-filter flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.base.MultiChoiceBlock;

public final class TicketStatusField extends MultiChoiceBlock<TicketStatus> {

    public TicketStatusField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "ticketStatus";
    }
}
