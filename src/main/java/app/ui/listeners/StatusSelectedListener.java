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

/**
 * Applies a newly chosen status: its value, navigation, reason and resolution sections, save state
 * and focus.
 */
public class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
    private final StatusUpdateFragment fragment;

    public StatusSelectedListener(StatusUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Must run first, because every step below reads the selected item.
        StatusUpdateFragment.setSelectedItem(fragment, (TicketMetadataItem) StatusUpdateFragment.getStatusAdapter(fragment).getItem(position));

        String statusValue = StatusUpdateFragment.getSelectedItem(fragment).getName();
        StatusUpdateFragment.getStatus(fragment).setValue(statusValue);

        StatusUpdateFragment.refreshNavigation(fragment, statusValue);

        ArrayList<TicketMetadataStatusReason> statusReasons = StatusUpdateFragment.getSelectedItem(fragment).getStatusReasons();
        // The reason section appears only when the status has at least one reason. A null list
        // counts as none.
        if (statusReasons != null && !statusReasons.isEmpty())
            StatusUpdateFragment.getStatusReasonLayout(fragment).setVisibility(View.VISIBLE);
        else StatusUpdateFragment.getStatusReasonLayout(fragment).setVisibility(View.GONE);

        // Branch order matters. The "reopen" action beats any status. Closed applies to every type
        // except workorder. Resolution fields appear only for incidents that are closed or
        // resolved.
        boolean showReopen = false, showResolution = false;
        int infoTextId = 0;
        // For example, a closed incident shows the close info text and the resolution fields. A
        // closed workorder shows neither.
        if ("reopen".equals(fragment.action)) {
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
        // infoTextId is always set to a string id whenever showReopen is true.
        if (showReopen) {
            StatusUpdateFragment.getReopenInfoLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getReopenInfoLabel(fragment).setText(infoTextId);
        } else {
            StatusUpdateFragment.getReopenInfoLabel(fragment).setVisibility(View.GONE);
        }
        if (showResolution) {
            StatusUpdateFragment.getResolutionNoteLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionNoteText(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionCategoryLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionLayout(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionProdCategoryLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionProdLayout(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getOperationalCategoryLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getOperationLayout(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getProductCategoryLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getProductLayout(fragment).setVisibility(View.VISIBLE);
        } else {
            StatusUpdateFragment.getResolutionNoteLabel(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getResolutionNoteText(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getResolutionCategoryLabel(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getResolutionLayout(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getResolutionProdCategoryLabel(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getResolutionProdLayout(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getOperationalCategoryLabel(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getOperationLayout(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getProductCategoryLabel(fragment).setVisibility(View.GONE);
            StatusUpdateFragment.getProductLayout(fragment).setVisibility(View.GONE);
        }
        // An existing resolution forces the note label and text visible even if the block above
        // hid them. It must stay after that block.
        if (!TextUtils.isEmpty(StatusUpdateFragment.getResolution(fragment))) {
            StatusUpdateFragment.getResolutionNoteLabel(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionNoteText(fragment).setVisibility(View.VISIBLE);
            StatusUpdateFragment.getResolutionNoteText(fragment).setText(StatusUpdateFragment.getResolution(fragment));
        }

        // Reasons are filled after visibility is settled, from the same list tested above.
        StatusUpdateFragment.populateReasons(fragment, statusReasons, StatusUpdateFragment.getReasonText(fragment));

        fragment.updateSaveState();

        // Focus moves to the status spinner on every selection, including in touch mode.
        StatusUpdateFragment.getStatusSpinner(fragment).setFocusableInTouchMode(true);
        StatusUpdateFragment.getStatusSpinner(fragment).setFocusable(true);
        StatusUpdateFragment.getStatusSpinner(fragment).requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
