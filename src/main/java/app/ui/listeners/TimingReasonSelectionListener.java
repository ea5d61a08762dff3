package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;

/**
 * Copies the selected timing reason into the change when it differs from the current one.
 */
public class TimingReasonSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * ChangeBasicDetailsFragment holding the timing reason spinner and the change.
     */
    public final ChangeBasicDetailsFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ChangeBasicDetailsFragment holding the timing reason spinner and the change.
     */
    public TimingReasonSelectionListener(ChangeBasicDetailsFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item must be a TicketMetadataItem with a non-null name.
        String selectedValue =
                ((TicketMetadataItem) fragment.timingReasonSpinner
                        .getSelectedItem()).getName();
        // The comparison ignores case, so "Urgent" against "urgent" is not a change. Both change
        // objects are written together so they stay in step.
        if (!selectedValue.equalsIgnoreCase(
                 fragment.ticket.getTimingReason())) {
            fragment.ticket.setTimingReason(selectedValue);
            fragment.updatedAttrs.setTimingReason(selectedValue);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
