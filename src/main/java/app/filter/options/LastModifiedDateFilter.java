package app.filter.options;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.SingleChoiceDateRangeDialog;

import app.filter.base.SingleChoiceCriteria;

/**
 * Single-choice filter on last-modified date, with the id "lastModifiedFactory".
 */
public final class LastModifiedDateFilter extends SingleChoiceCriteria<GeneralizedDateRange> {
    public LastModifiedDateFilter(int titleResId, boolean isEssential) {
        super(titleResId, isEssential);
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return SingleChoiceDateRangeDialog.newInstance(100);
    }

    @Override
    public String getId() {
        return "lastModifiedFactory";
    }
}
