/*
 * Reacts to a timing choice on the change basic-details step. When the selected metadata item's
 * name differs from the ticket's timing, it copies the name into the ticket and the pending
 * updated attributes. It then refreshes the date fields and re-marks the wizard's DATES icon.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;

import app.util2.ViewStyler;

public class TimingSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ChangeBasicDetailsFragment fragment;

    public TimingSpinnerListener(ChangeBasicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads from changeTypeSpinner, not from parent or position; the selected item must be a
        // TicketMetadataItem.
        String timing = ((TicketMetadataItem) fragment.changeTypeSpinner.getSelectedItem()).getName();
        // Only a changed timing is recorded in updatedAttrs; re-selecting the same timing leaves
        // both objects alone.
        if (!timing.equals(fragment.ticket.getTiming())) {
            fragment.ticket.setTiming(timing);
            fragment.updatedAttrs.setTiming(timing);
        }
        // The date fields refresh on every selection, even when the timing is unchanged.
        fragment.refreshDateFields(fragment.getView());
        if (fragment.panelHost != null) {
            // DATES is marked when either check returns true for this ticket type or ticket.
            fragment.panelHost.setIconMarked(WizardProgressBar.IconType.DATES, ViewStyler.isDateField(fragment
                    .ticketType, fragment.getActivity()) || ChangeDatesFragment.isDateFieldEditable(fragment.ticket));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
