/*
 * A single-choice date-range filter over GeneralizedDateRange with the id "createdDateFactory".
 * Unlike the multi-choice date filters, its dialog comes from
 * SingleChoiceDateRangeDialog.newInstance(100) and is not handed this filter instance.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.SingleChoiceDateRangeDialog;

import app.filter.base.SingleChoiceCriteria;

public final class CreatedDateFilter extends SingleChoiceCriteria<GeneralizedDateRange> {

    public CreatedDateFilter(int nameResId, boolean initEnable) {
        super(nameResId, initEnable);
    }

    @Override
    public String getId() {
        return "createdDateFactory";
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return SingleChoiceDateRangeDialog.newInstance(100);
    }
}
