/*
 * A TicketType multi-choice filter field with the id ticketType, built from a display name
 * resource and a refresh flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.base.MultiChoiceBlock;

public final class TicketTypeField extends MultiChoiceBlock<TicketType> {

    public TicketTypeField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "ticketType";
    }
}
