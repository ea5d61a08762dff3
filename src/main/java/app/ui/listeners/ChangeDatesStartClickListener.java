/*
 * Opens a date-time picker for a ChangeDatesFragment's scheduled start field, seeded with the
 * start of scheduledRange. Taps are ignored while pendingFlag is set on the fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

public class ChangeDatesStartClickListener implements View.OnClickListener {

    public final ChangeDatesFragment datesFragment;

    public ChangeDatesStartClickListener(ChangeDatesFragment datesFragment) {
        this.datesFragment = datesFragment;
    }

    @Override
    public void onClick(final View v) {
        // pendingFlag stops repeated taps from opening a second picker; this listener only
        // ever sets it to true.
        if (!datesFragment.pendingFlag) {
            // The field is decorated first. The picker is told which value it edits by
            // DateType.SCHEDULED_START; the view itself is not passed.
            datesFragment.decorateDateField(datesFragment.scheduledStartValueView);
            DateUtil.showDatePicker(datesFragment.getActivity(),
                    datesFragment.scheduledRange.getStartDate(), DateUtil.DateType.SCHEDULED_START,
                    "datetime");
            datesFragment.pendingFlag = true;
        }
    }
}
