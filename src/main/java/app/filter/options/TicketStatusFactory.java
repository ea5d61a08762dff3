/*
 * Multi-choice filter block over TicketStatus values, passing its title and optional flag to the
 * base; its id is "statusFactory".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.base.MultiChoiceBlock;

public final class TicketStatusFactory extends MultiChoiceBlock<TicketStatus> {
    public TicketStatusFactory(String string, boolean optional) {
        super(string, optional);
    }

    @Override
    public String getId() {
        return "statusFactory";
    }
}
