/*
 * Multi-choice date-range filter block with id "targetDate". Its dialog comes from
 * MultiChoiceDateRangeDialog.newInstance, which is given this block itself.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDateRangeDialog;

import app.filter.base.MultiChoiceBlock;

public final class TargetDateFactory extends MultiChoiceBlock<GeneralizedDateRange> {

    public TargetDateFactory(int title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return MultiChoiceDateRangeDialog.newInstance(this);
    }

    @Override
    public String getId() {
        return "targetDate";
    }
}
