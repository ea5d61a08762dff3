package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.DateUtil;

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
            // The picker starts from the change's current end date.
            DateUtil.showDatePicker(fragment.getActivity(),
                    fragment.ticket.getEndDate(), DateUtil.DateType.NEEDED_BY,
                    "datetime");
            fragment.pendingFlag = true;
        }
    }
}
