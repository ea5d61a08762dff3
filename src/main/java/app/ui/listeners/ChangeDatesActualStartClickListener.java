package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

/**
 * Opens the date-time picker for the actual start date.
 */
public class ChangeDatesActualStartClickListener implements View.OnClickListener {

    public final ChangeDatesFragment datesFragment;

    public ChangeDatesActualStartClickListener(ChangeDatesFragment datesFragment) {
        this.datesFragment = datesFragment;
    }

    @Override
    public void onClick(final View v) {
        // datePickerShown stops repeated taps from opening a second picker; this listener only
        // ever sets it to true.
        if (!datesFragment.datePickerShown) {
            datesFragment.decorateDateField(datesFragment.actualStartValueView);
            DateUtil.showDateTimePicker(datesFragment.getActivity(),
                    datesFragment.actualRange.getStartDate(), DateUtil.DateType.ACTUAL_START,
                    "datetime");
            datesFragment.datePickerShown = true;
        }
    }
}
