/*
 * Copies the change reason chosen in the fragment's spinner onto the change ticket and into its
 * updated-attributes record. This happens only when the choice differs from the current reason,
 * ignoring case. Clearing the selection does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;

public class ChangeReasonSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * ChangeBasicDetailsFragment to invoke methods on.
     */
    public final ChangeBasicDetailsFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ChangeBasicDetailsFragment to invoke methods on.
     */
    public ChangeReasonSelectionListener(ChangeBasicDetailsFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value is read from the spinner's selected item, not from position, and that item
        // must be a TicketMetadataItem or the cast fails.
        String selectedValue =
                ((TicketMetadataItem) fragment.changeReasonSpinner
                        .getSelectedItem()).getName();
        // Case is ignored: picking "Upgrade" while the ticket holds "upgrade" records nothing, so
        // only a real change lands in updatedAttrs.
        if (!selectedValue.equalsIgnoreCase(
                fragment.ticket.getChangeReason())) {
            fragment.ticket.setChangeReason(selectedValue);
            fragment.updatedAttrs.setChangeReason(selectedValue);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
