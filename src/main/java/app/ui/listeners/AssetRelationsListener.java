/*
 * Handles the server reply to creating asset relations. It locks the relation form, counts the
 * successful and failed per-item messages, shows one summary toast, and closes the hosting
 * activity after a delay. All UI changes go through static accessors on
 * AssetRelationsCreateFragment. The fragment's handler runs the delayed warning and the finish.
 * onFinished dismisses the fragment's progress dialog if it is still showing.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;

import app.util2.MessageToaster;

import java.util.ArrayList;

public class AssetRelationsListener extends DataListener<StatusInfoResponse> {
    public final AssetRelationsCreateFragment fragment;
    /**
     * totalCount and selectedItems are used only for the failure count: their difference is added
     * to the failures the server reports.
     */
    public final ArrayList selectedItems;
    public final int totalCount;

    public AssetRelationsListener(AssetRelationsCreateFragment assetRelationsCreateFragment, int totalCount, ArrayList selectedItems) {
        this.fragment = assetRelationsCreateFragment;
        this.totalCount = totalCount;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onDataReceived(StatusInfoResponse statusInfoResponse) {
        if (statusInfoResponse != null && statusInfoResponse.getAdditionalInfo() != null) {
            StatusInfoResponse[] listOfMessages = statusInfoResponse.getAdditionalInfo().getListOfMessages();
            // With no per-item messages nothing changes, so the spinners stay enabled and the
            // activity stays open.
            if (listOfMessages == null || listOfMessages.length == 0) {
                return;
            }
            // Resets the selected relationship type to -1 and rebuilds the options menu against
            // that state, then disables both spinners for the rest of the screen's life.
            AssetRelationsCreateFragment.setSelectedTypePosition(this.fragment, -1);
            this.fragment.getActivity().invalidateOptionsMenu();
            AssetRelationsCreateFragment.getRelationshipSpinner(this.fragment).setEnabled(false);
            AssetRelationsCreateFragment.getParentSpinner(this.fragment).setEnabled(false);
            int successCount = 0;
            int failureCount = 0;
            for (StatusInfoResponse messageResponse : listOfMessages) {
                if (messageResponse.isSuccessful()) {
                    successCount++;
                } else {
                    failureCount++;
                }
            }
            StringBuilder message = new StringBuilder();
            if (successCount > 0) {
                message.append(this.fragment.getString(R.string.asset_relation_success_message, String.valueOf(successCount)));
                message.append(" ");
            }
            // Example: totalCount 5, three selected items and one failed message give (5 - 3) + 1
            // = 3 failures in the toast.
            int failedCount = (this.totalCount - this.selectedItems.size()) + failureCount;
            if (failedCount > 0) {
                message.append(this.fragment.getString(R.string.asset_relation_failure_message, String.valueOf(failedCount)));
            }
            MessageToaster.showSuccess(this.fragment.getActivity(), message.toString());
            long finishDelay = 1500L;
            // The reconciliation check reads only the first message's additional info and needs at
            // least one success. The warning is then posted at 5 seconds, and the finish waits
            // 11.5 seconds instead of 1.5.
            if (listOfMessages[0].getAdditionalInfo() != null && listOfMessages[0].getAdditionalInfo().isNeedsReconciliation() && successCount > 0) {
                // Keep the screen open long enough for the reconciliation warning
                finishDelay = 11500L;
                if (this.fragment.isAdded()) {
                    AssetRelationsCreateFragment.getHandler(this.fragment).postDelayed(() -> {
                        MessageToaster.showError(this.fragment.getActivity(), this.fragment.getString(R.string.reconciliation_warning));
                    }, 5000L);
                }
            }
            // If the fragment is detached nothing is posted, and this listener does not finish the
            // activity.
            if (this.fragment.isAdded()) {
                AssetRelationsCreateFragment.getHandler(this.fragment).postDelayed(() -> {
                    this.fragment.getActivity().setResult(2001);
                    this.fragment.getActivity().finish();
                }, finishDelay);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        // Shows the throwable's own message and returns false.
        MessageToaster.showError(this.fragment.getActivity(), error.getMessage());
        return false;
    }

    @Override
    public void onFinished() {
        // Checked before dismissing so a dialog that is already gone is left alone;
        // QueryMenuListener does the same step.
        if (AssetRelationsCreateFragment.getProgressDialog(this.fragment).isShowing()) {
            AssetRelationsCreateFragment.getProgressDialog(this.fragment).dismiss();
        }
    }
}
