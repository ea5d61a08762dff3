package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDateRangeDialog;

import app.filter.base.MultiChoiceBlock;

/**
 * Multi-choice last-modified filter using the id "lastModifiedWithCheckBoxFactory".
 */
public final class LastModifiedWithCheckBoxFilter extends MultiChoiceBlock<GeneralizedDateRange> {
    public LastModifiedWithCheckBoxFilter(int titleResId, boolean isEssential) {
        super(titleResId, isEssential);
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return MultiChoiceDateRangeDialog.newInstance(this);
    }

    @Override
    public String getId() {
        return "lastModifiedWithCheckBoxFactory";
    }
}
