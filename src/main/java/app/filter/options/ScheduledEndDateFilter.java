/*
 * A multi-choice date-range filter with the id "scheduledEndDate". Its dialog is a
 * MultiChoiceDateRangeDialog created from this filter instance, so each filter gets a dialog tied
 * to itself.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDateRangeDialog;

import app.filter.base.MultiChoiceBlock;

public final class ScheduledEndDateFilter extends MultiChoiceBlock<GeneralizedDateRange> {

    public ScheduledEndDateFilter(int nameResId, boolean initEnable) {
        super(nameResId, initEnable);
    }

    @Override
    public String getId() {
        return "scheduledEndDate";
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return MultiChoiceDateRangeDialog.newInstance(this);
    }
}
