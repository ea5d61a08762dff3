package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

import app.util2.DateFormatUtils;

import java.util.Calendar;

/**
 * Shows the needed-by date picker for the change.
 */
public class ChangeDatesNeededByClickListener implements View.OnClickListener {
    /**
     * ChangeDatesFragment to invoke methods on.
     */
    public final ChangeDatesFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ChangeDatesFragment to invoke methods on.
     */
    public ChangeDatesNeededByClickListener(ChangeDatesFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // open the picker only once until the flag is reset
        if (!fragment.pendingFlag) {
            // The field is decorated before the picker opens.
            fragment.decorateDateField(fragment.neededDateValueView);
            // The picker starts from the change's current needed-by date, or now when none is set.
            Calendar neededBy = null;
            if (!DateFormatUtils.isEmptyDate(fragment.ticket.getTargetDate())) {
                neededBy = Calendar.getInstance();
                neededBy.setTimeInMillis(fragment.ticket.getTargetDate());
            }
            DateUtil.showDatePicker(fragment.getActivity(),
                    neededBy, DateUtil.DateType.NEEDED_BY,
                    "datetime");
            fragment.pendingFlag = true;
        }
    }
}
