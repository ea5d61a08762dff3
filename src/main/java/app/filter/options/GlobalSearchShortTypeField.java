/*
 * A TicketType multi-choice filter field identified by globalSearchShortType; the name and flag
 * pass unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.base.MultiChoiceBlock;

public final class GlobalSearchShortTypeField extends MultiChoiceBlock<TicketType> {

    public GlobalSearchShortTypeField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "globalSearchShortType";
    }
}
