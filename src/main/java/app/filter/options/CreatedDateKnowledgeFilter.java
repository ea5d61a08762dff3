/*
 * Defines a multi-choice filter block whose values are generalized date ranges, for knowledge
 * items by creation date, which opens a multi-choice date-range dialog built around the block
 * itself.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDateRangeDialog;

import app.filter.base.MultiChoiceBlock;

public final class CreatedDateKnowledgeFilter extends MultiChoiceBlock<GeneralizedDateRange> {
    public CreatedDateKnowledgeFilter(int titleResId, boolean isEssential) {
        super(titleResId, isEssential);
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return MultiChoiceDateRangeDialog.newInstance(this);
    }

    @Override
    public String getId() {
        // The identifier is a constant string, so every instance of this class reports the same
        // key.
        return "createdDateKnowledgeWithCheckBoxFactory";
    }
}
