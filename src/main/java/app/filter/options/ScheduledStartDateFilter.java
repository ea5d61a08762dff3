/*
 * A multi-choice date-range filter with the id "scheduledStartDate". Its dialog is a
 * MultiChoiceDateRangeDialog created from this filter instance, so selections made there are tied
 * to this filter object.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDateRangeDialog;

import app.filter.base.MultiChoiceBlock;

public final class ScheduledStartDateFilter extends MultiChoiceBlock<GeneralizedDateRange> {

    public ScheduledStartDateFilter(int nameResId, boolean initEnable) {
        super(nameResId, initEnable);
    }

    @Override
    public String getId() {
        return "scheduledStartDate";
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return MultiChoiceDateRangeDialog.newInstance(this);
    }
}
