/*
 * A TicketType multi-choice filter field shaped like FeedLinkedItemTypeField but identified by
 * feedLinkedItemTypePar; its arguments pass straight to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.base.MultiChoiceBlock;

public final class FeedLinkedItemTypeParField extends MultiChoiceBlock<TicketType> {

    public FeedLinkedItemTypeParField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "feedLinkedItemTypePar";
    }
}
