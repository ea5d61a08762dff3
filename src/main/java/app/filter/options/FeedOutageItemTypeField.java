/*
 * A multi-choice filter field over OutageType values, id feedOutageItemType, built from a display
 * name resource and a refresh flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.OutageType;

import app.filter.base.MultiChoiceBlock;

public final class FeedOutageItemTypeField extends MultiChoiceBlock<OutageType> {

    public FeedOutageItemTypeField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "feedOutageItemType";
    }
}
