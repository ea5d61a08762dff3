/*
 * Refreshes the status reason spinner of EditAssetStatusFragment after a status is picked. It
 * reads the status now selected in the status spinner. If that status has no reasons, the reason
 * spinner and its label are hidden. Otherwise it refills the fragment's shared reason list with a
 * placeholder first, installs a new StatusReasonAdapter and selects the asset's saved reason.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;

import app.text.UiHelpers;

import java.util.List;

public class StatusReasonSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EditAssetStatusFragment fragment;

    public StatusReasonSelectedListener(EditAssetStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With no view, the reason views cannot be found, so the callback returns early.
        if (fragment.getView() == null) return;
        // The status is read from the status spinner's selected position, not from the position
        // argument, so the result is the same whichever spinner fired the event.
        TicketMetadataItem item = EditAssetStatusFragment.getStatusAdapter(fragment).getItem(
                EditAssetStatusFragment.getStatusSpinner(fragment).getSelectedItemPosition());
        List<TicketMetadataStatusReason> statusReasons = null;
        if (item != null) {
            statusReasons = item.getStatusReasons();
        }
        if (statusReasons == null || statusReasons.isEmpty()) {
            EditAssetStatusFragment.getStatusReasonSpinner(fragment).setVisibility(View.GONE);
            UiHelpers.setViewVisibility(fragment, R.id.asset_status_reason_text, View.GONE);
        }
        else {
            // The fragment's reason list is cleared and refilled in place, so every holder of that
            // same list sees the new reasons.
            EditAssetStatusFragment.getStatusReasons(fragment).clear();
            EditAssetStatusFragment.getStatusReasons(fragment).addAll(statusReasons);
            // The placeholder is inserted at index 0 only when it is absent, so it is never added
            // twice; for example, reasons [A, B] become [placeholder, A, B].
            if (!EditAssetStatusFragment.getStatusReasons(fragment).contains(EditAssetStatusFragment.getPlaceholderReason(fragment))) {
                EditAssetStatusFragment.getStatusReasons(fragment).add(0, EditAssetStatusFragment.getPlaceholderReason(fragment));
            }
            EditAssetStatusFragment.getStatusReasonSpinner(fragment).setVisibility(View.VISIBLE);
            UiHelpers.setViewVisibility(fragment, R.id.asset_status_reason_text, View.VISIBLE);
            EditAssetStatusFragment.setStatusReasonAdapter(fragment, new EditAssetStatusFragment.StatusReasonAdapter(fragment.getActivity(), EditAssetStatusFragment.getStatusReasons(fragment)));
            EditAssetStatusFragment.getStatusReasonSpinner(fragment).setAdapter(EditAssetStatusFragment.getStatusReasonAdapter(fragment));
            // The saved reason is looked up by name in the adapter's reasonNames list, and the
            // spinner selects that index.
            if (EditAssetStatusFragment.getAssetItem(fragment).getStatus().getReason() != null) {
                EditAssetStatusFragment.getStatusReasonSpinner(fragment).setSelection(EditAssetStatusFragment.getStatusReasonAdapter(fragment).reasonNames.indexOf(EditAssetStatusFragment.getAssetItem(fragment).getStatus().getReason()));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
