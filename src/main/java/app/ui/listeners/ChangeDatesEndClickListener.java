/*
 * Opens a date-time picker for a ChangeDatesFragment's scheduled end field, seeded with the end of
 * scheduledRange. Taps are ignored while pendingFlag is set on the fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

public class ChangeDatesEndClickListener implements View.OnClickListener {

    public final ChangeDatesFragment datesFragment;

    public ChangeDatesEndClickListener(ChangeDatesFragment datesFragment) {
        this.datesFragment = datesFragment;
    }

    @Override
    public void onClick(final View v) {
        // pendingFlag stops repeated taps from opening a second picker; this listener only
        // ever sets it to true.
        if (!datesFragment.pendingFlag) {
            // The field is decorated first. The picker is told which value it edits by
            // DateType.SCHEDULED_END; the view itself is not passed.
            datesFragment.decorateDateField(datesFragment.scheduledEndValueView);
            DateUtil.showDatePicker(datesFragment.getActivity(),
                    datesFragment.scheduledRange.getEndDate(), DateUtil.DateType.SCHEDULED_END,
                    "datetime");
            datesFragment.pendingFlag = true;
        }
    }
}
