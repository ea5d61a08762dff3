/*
 * A multi-choice filter field over TicketType values with the id feedLinkedItemType; both
 * constructor arguments go unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.base.MultiChoiceBlock;

public final class FeedLinkedItemTypeField extends MultiChoiceBlock<TicketType> {

    public FeedLinkedItemTypeField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "feedLinkedItemType";
    }
}
