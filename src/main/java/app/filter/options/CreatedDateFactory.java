/*
 * Single-choice date-range criteria with id "createdDateOutageWithCheckBoxFactory". Its dialog is
 * a fresh SingleChoiceDateRangeDialog, built on each generateDialog call.
 */
package app.filter.options;

import android.os.Bundle;

import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.SingleChoiceDateRangeDialog;

import app.filter.base.SingleChoiceCriteria;

public final class CreatedDateFactory extends SingleChoiceCriteria<GeneralizedDateRange> {

    public CreatedDateFactory(int title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        SingleChoiceDateRangeDialog singleChoiceDateRangeDialog = new SingleChoiceDateRangeDialog();
        Bundle bundle = new Bundle();
        // The dialog receives date_range in its argument bundle. Its any option is hidden whatever
        // anyVisible was given to the constructor.
        bundle.putInt("date_range",101);
        singleChoiceDateRangeDialog.setArguments(bundle);
        singleChoiceDateRangeDialog.setAnyVisible(false);
        return singleChoiceDateRangeDialog;
    }

    @Override
    public String getId() {
        return "createdDateOutageWithCheckBoxFactory";
    }

}
