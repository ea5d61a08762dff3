/*
 * Applies the date range option the user taps in the single choice date range dialog. Every range
 * option sets the dialog's generalized range, turns the custom date block on or off, and then
 * hands the filter block whatever getGeneralizedDateRange now returns. The filter block therefore
 * reads the value back from the dialog rather than receiving the new object directly. Only the two
 * custom range options enable the block; "any" and the relative presets disable it. Tapping the
 * block itself is forwarded as a click on the custom range button.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.dialogs.filter.block.SingleChoiceDateRangeDialog;

public class DateRangeOptionClickListener implements View.OnClickListener {
    public final SingleChoiceDateRangeDialog dialog;

    public DateRangeOptionClickListener(SingleChoiceDateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both custom range buttons reuse the dialog's concrete date range as the generalized
            // range, so the start and end already shown in the block become the selection.
            case R.id.custom_range:
            case R.id.next_custom_range:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog,
                        SingleChoiceDateRangeDialog.getDateRange(dialog));
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, true);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            // Any clears the range to null, and the filter block is then given that null as its
            // selected value.
            case R.id.any:
            case R.id.next_any:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, (GeneralizedDateRange) null);
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            // Each relative preset stores a new object of its own preset type and disables the
            // date block while the preset is chosen.
            case R.id.past_48_hours:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.Past48());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            case R.id.past_24_hours:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.Past24());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            case R.id.past_week:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.PastWeek());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            // The next 48 hours, next 24 hours and next week presets mirror the past ones and
            // differ only in the range class stored.
            case R.id.next_48_hours:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.Next48());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            case R.id.next_24_hours:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.Next24());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            case R.id.next_week:
                SingleChoiceDateRangeDialog.setGeneralizedDateRange(dialog, new RelativeDateRange.NextWeek());
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
            // Clicking the block performs a click on the custom range button, so selecting the
            // block goes through that button's own click handling, including any state the button
            // itself updates.
            case R.id.pick_date_range_block:
                SingleChoiceDateRangeDialog.getCustomRangeButton(dialog).performClick();
                break;
            default:
                // Any other view keeps the current range but hides the date block
                SingleChoiceDateRangeDialog.setDateRangeBlockEnabled(dialog, false);
                // Because the range is left unchanged, the filter block is sent the same value it
                // already had.
                SingleChoiceDateRangeDialog.getFilterBlock(dialog)
                        .setSelectedValue(SingleChoiceDateRangeDialog.getGeneralizedDateRange(dialog));
                break;
        }
    }
}
