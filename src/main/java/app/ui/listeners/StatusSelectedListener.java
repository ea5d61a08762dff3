/*
 * Applies a newly chosen status on the status update screen. It stores the selected metadata item
 * and its name, refreshes the navigation buttons, shows the reason section only when the status
 * has reasons, and toggles the info notice and resolution fields by status and ticket type. It
 * then reloads the reasons, marks the form dirty and focuses the spinner. ReasonFilterListener
 * later reads the selectedItem stored here.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

import java.util.ArrayList;

public class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
    private final StatusUpdateFragment fragment;

    public StatusSelectedListener(StatusUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the fragment's statusAdapter, not from the parent, so that adapter
        // must hold TicketMetadataItem objects at these positions.
        fragment.selectedItem = (TicketMetadataItem) fragment.statusAdapter.getItem(position);

        String statusValue = fragment.selectedItem.getName();
        fragment.currentStatus.setValue(statusValue);

        fragment.updateNavigationButtons(statusValue);

        ArrayList<TicketMetadataStatusReason> statusReasons = fragment.selectedItem.getStatusReasons();
        // A null or empty reason list hides the reason section.
        if (statusReasons != null && !statusReasons.isEmpty())
            fragment.statusReasonLayout.setVisibility(View.VISIBLE);
        else fragment.statusReasonLayout.setVisibility(View.GONE);

        boolean showReopen = false, showResolution = false;
        int infoTextId = 0;
        // Branch order decides the outcome. A reopen operation shows the reopen notice for any
        // status and never shows resolution fields. Cancelled shows only the cancel notice. Closed
        // shows the close notice for any type except workorder, and incidents also get resolution
        // fields. Resolved shows resolution fields for incidents only, with no notice.
        if ("reopen".equals(fragment.editOperationType)) {
            showReopen = true;
            infoTextId = R.string.reopen_ticket_info;
        } else if (TicketStatus.CANCELLED.getRaw().equals(statusValue)) {
            showReopen = true;
            infoTextId = R.string.cancel_ticket_info;
        } else if (TicketStatus.CLOSED.getRaw().equals(statusValue) && !"workorder".equals(fragment.ticketType)) {
            if ("incident".equals(fragment.ticketType)) {
                showResolution = true;
            }
            showReopen = true;
            infoTextId = R.string.close_ticket_info;
        } else if ("incident".equals(fragment.ticketType) && TicketStatus.RESOLVED.getRaw().equals(statusValue)) {
            showResolution = true;
        }
        // infoTextId stays 0 only when no notice is shown, so setText never receives it.
        if (showReopen) {
            fragment.reopenInfoLabel.setVisibility(View.VISIBLE);
            fragment.reopenInfoLabel.setText(infoTextId);
        } else {
            fragment.reopenInfoLabel.setVisibility(View.GONE);
        }
        if (showResolution) {
            fragment.resolutionNoteLabel.setVisibility(View.VISIBLE);
            fragment.resolutionNoteText.setVisibility(View.VISIBLE);
            fragment.resolutionCategoryLabel.setVisibility(View.VISIBLE);
            fragment.resolutionLayout.setVisibility(View.VISIBLE);
            fragment.resolutionProdCategoryLabel.setVisibility(View.VISIBLE);
            fragment.resolutionProdLayout.setVisibility(View.VISIBLE);
            fragment.operationalCategoryLabel.setVisibility(View.VISIBLE);
            fragment.operationLayout.setVisibility(View.VISIBLE);
            fragment.productCategoryLabel.setVisibility(View.VISIBLE);
            fragment.productLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.resolutionNoteLabel.setVisibility(View.GONE);
            fragment.resolutionNoteText.setVisibility(View.GONE);
            fragment.resolutionCategoryLabel.setVisibility(View.GONE);
            fragment.resolutionLayout.setVisibility(View.GONE);
            fragment.resolutionProdCategoryLabel.setVisibility(View.GONE);
            fragment.resolutionProdLayout.setVisibility(View.GONE);
            fragment.operationalCategoryLabel.setVisibility(View.GONE);
            fragment.operationLayout.setVisibility(View.GONE);
            fragment.productCategoryLabel.setVisibility(View.GONE);
            fragment.productLayout.setVisibility(View.GONE);
        }
        // An existing resolution always shows its note label and text, even when the resolution
        // block was just hidden. The category rows keep the visibility set above.
        if (!TextUtils.isEmpty(fragment.resolution)) {
            fragment.resolutionNoteLabel.setVisibility(View.VISIBLE);
            fragment.resolutionNoteText.setVisibility(View.VISIBLE);
            fragment.resolutionNoteText.setText(fragment.resolution);
        }

        // The fragment's stored reason is passed along with the new list.
        fragment.setStatusReasons(statusReasons, fragment.reason);

        fragment.markDirty();

        // Making the spinner focusable in touch mode first lets requestFocus succeed while the
        // device is in touch mode.
        fragment.statusSpinner.setFocusableInTouchMode(true);
        fragment.statusSpinner.setFocusable(true);
        fragment.statusSpinner.requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
