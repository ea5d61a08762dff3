/*
 * Reports the result of a linked asset status call. It shows the returned message as a success,
 * then reloads the fragment's linked items with its current filter. Errors show the exception
 * message and return false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

import app.util2.MessageToaster;

public class LinkedAssetStatusListener extends DataListener<StatusInfoResponse> {

    public final LinkedAssetItemsFragment fragment;

    public LinkedAssetStatusListener(LinkedAssetItemsFragment host) {
        fragment = host;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        if (data != null) {
            final String message = data.getMessage();
            MessageToaster.showSuccess(fragment.getActivity(), message);
            // The reconciliation warning is scheduled only while the fragment is attached and the
            // response flags that reconciliation is needed. It appears as an error toast 5000 ms
            // later, after the success message.
            if (fragment.isAdded()
                    && data.getAdditionalInfo() != null
                    && data.getAdditionalInfo().isNeedsReconciliation()) {
                LinkedAssetItemsFragment.getHandler(fragment).postDelayed(() ->
                        MessageToaster.showError(fragment.getActivity(), fragment.getString(R.string.reconciliation_warning)), 5000L);
            }
            LinkedAssetItemsFragment.loadLinkedItems(fragment, fragment.filterModel);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showError(fragment.getActivity(), e.getMessage());
        return false;
    }

}
