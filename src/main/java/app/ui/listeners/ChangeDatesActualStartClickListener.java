/*
 * Opens a date-time picker for a ChangeDatesFragment's actual start field, seeded with the start
 * of actualRange. Taps are ignored while pendingFlag is set on the fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

public class ChangeDatesActualStartClickListener implements View.OnClickListener {

    public final ChangeDatesFragment datesFragment;

    public ChangeDatesActualStartClickListener(ChangeDatesFragment datesFragment) {
        this.datesFragment = datesFragment;
    }

    @Override
    public void onClick(final View v) {
        // pendingFlag stops repeated taps from opening a second picker; this listener only
        // ever sets it to true.
        if (!datesFragment.pendingFlag) {
            // The field is decorated first. The picker is told which value it edits by
            // DateType.ACTUAL_START; the view itself is not passed.
            datesFragment.decorateDateField(datesFragment.actualStartValueView);
            DateUtil.showDatePicker(datesFragment.getActivity(),
                    datesFragment.actualRange.getStartDate(), DateUtil.DateType.ACTUAL_START,
                    "datetime");
            datesFragment.pendingFlag = true;
        }
    }
}
