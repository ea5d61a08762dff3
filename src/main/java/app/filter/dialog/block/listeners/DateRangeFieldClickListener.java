/*
 * Routes clicks on the four start and end date and time fields of the date range dialog to the
 * matching picker. Each case first records which edge of the range is being edited, then requests
 * a date or time picker seeded with that edge's current date. Start fields read getStartDate and
 * end fields read getEndDate.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.dialogs.filter.block.SingleChoiceDateRangeDialog;

public class DateRangeFieldClickListener implements View.OnClickListener {

    public final SingleChoiceDateRangeDialog dialog;

    public DateRangeFieldClickListener(SingleChoiceDateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // setEdge runs before the picker is requested, so the edge is already recorded when
            // the picker opens.
            case R.id.start_date:
                SingleChoiceDateRangeDialog.setEdge(dialog, DateRange.Edge.START);
                SingleChoiceDateRangeDialog.requestDatePicker(dialog, SingleChoiceDateRangeDialog.getDateRange(dialog).getStartDate());
                break;
            case R.id.start_time:
                SingleChoiceDateRangeDialog.setEdge(dialog, DateRange.Edge.START);
                SingleChoiceDateRangeDialog.requestTimePicker(dialog, SingleChoiceDateRangeDialog.getDateRange(dialog).getStartDate());
                break;
            case R.id.end_date:
                SingleChoiceDateRangeDialog.setEdge(dialog, DateRange.Edge.END);
                SingleChoiceDateRangeDialog.requestDatePicker(dialog, SingleChoiceDateRangeDialog.getDateRange(dialog).getEndDate());
                break;
            case R.id.end_time:
                SingleChoiceDateRangeDialog.setEdge(dialog, DateRange.Edge.END);
                SingleChoiceDateRangeDialog.requestTimePicker(dialog, SingleChoiceDateRangeDialog.getDateRange(dialog).getEndDate());
                // Views with any other id fall through the switch and nothing happens.
                break;
        }
    }
}
