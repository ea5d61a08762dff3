/*
 * Opens a date-time picker for the actual end date in the change-dates fragment, decorating that
 * field first.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

public class ChangeDatesClickListener implements View.OnClickListener {

    public final ChangeDatesFragment fragment;

    public ChangeDatesClickListener(ChangeDatesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // pendingFlag blocks another picker while it is true. This listener only sets the flag and
        // never clears it, so later taps open nothing until it is reset.
        if (!fragment.pendingFlag) {
            fragment.decorateDateField(fragment.actualEndValueView);
            DateRange.Edge edge = DateRange.Edge.END;

            DateUtil.showDatePicker(fragment.getActivity(), fragment.actualRange.getEndDate(), DateUtil.DateType.ACTUAL_END, "datetime");
            fragment.pendingFlag = true;
        }
    }
}
