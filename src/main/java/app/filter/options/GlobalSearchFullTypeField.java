/*
 * A multi-choice filter field over TicketType values identified by globalSearchFullType, built
 * from a name and a data-filter flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.base.MultiChoiceBlock;

public final class GlobalSearchFullTypeField extends MultiChoiceBlock<TicketType> {

    public GlobalSearchFullTypeField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "globalSearchFullType";
    }
}
