/*
 * Handles the server reply to an approval action sent from the approval actions screen. On data,
 * it walks the status entries of the first reply's first item group. For each entry it dismisses
 * the progress dialog and shows a success or error toast, and on success it posts a delayed task
 * that sets the screen's result and closes it. On failure it dismisses the dialog and shows either
 * a dedicated string for one specific server error code or the raw exception message.
 */
package app.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ApprovalActionsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class ApprovalSummaryListener extends DataListener<ApprovalSummaryResponse[]> {

    public final ApprovalActionsActivity mTarget;

    public ApprovalSummaryListener(ApprovalActionsActivity target) {
        super();
        mTarget = target;
    }

    @Override
    public void onDataReceived(ApprovalSummaryResponse[] data) {
        if (null != data) {
            if (data[0].items != null) {
                ResponseObject<ApprovalResponse>[] responseObject = data[0].items[0];
                for (int i = 0; i < responseObject.length; i++) {
                    // Null entries and entries without status info are passed over without
                    // touching the dialog or showing a toast.
                    if (responseObject[i] == null || responseObject[i].statusInfo == null) {
                        continue;
                    }

                    StatusInfoResponse statusInfo = responseObject[i].statusInfo;
                    if (mTarget.progressDialog.isShowing()) {
                        mTarget.progressDialog.dismiss();
                    }
                    if (statusInfo.isSuccessful()) {
                        MessageToaster.showSuccess(mTarget, mTarget.getResources().getString(R.string.approval_status_update));
                        Intent intent = new Intent();
                        // The status message goes back to the caller in the result intent under
                        // this key.
                        intent.putExtra("extraRefreshView", statusInfo.getMessage());
                        // Finishing runs 1500 ms later through the activity's handler instead of
                        // at once, and each successful entry posts its own task.
                        mTarget.handler.postDelayed(new ApprovalResultRunnable(this, intent), 1500);
                    } else {
                        MessageToaster.showError(mTarget, mTarget.getResources().getString(R.string.approval_status_update));
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(Throwable cause) {
        if (mTarget.progressDialog.isShowing()) {
            mTarget.progressDialog.dismiss();
        }
        // A null message skips the code check and goes straight to the generic error toast.
        if (cause.getMessage() != null && cause.getMessage().indexOf("ERROR (45490)") != -1) {
            MessageToaster.showError(mTarget, mTarget.getString(R.string.change_approval_error_45490));
        } else {
            MessageToaster.showError(mTarget, cause.getMessage());
        }
        return false;
    }

}
