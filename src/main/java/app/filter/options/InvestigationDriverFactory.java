/*
 * Multi-choice filter block over TicketStatus values, identified by the fixed id
 * "investigationDriver".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.base.MultiChoiceBlock;

public final class InvestigationDriverFactory extends MultiChoiceBlock<TicketStatus> {
    public InvestigationDriverFactory(String string, boolean isCustomFactory) {
        super(string, isCustomFactory);
    }

    @Override
    public String getId() {
        return "investigationDriver";
    }
}
