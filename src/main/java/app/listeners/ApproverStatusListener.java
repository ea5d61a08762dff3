/*
 * Handles the reply to an approver status change on the approver list screen. Each status entry in
 * the first item group is checked. A success marks the activity as needing sync and posts a reload
 * of the approvers, while a failure toasts the server's message. Transport errors toast the
 * exception message.
 */
package app.listeners;

import android.os.Handler;

import com.zaldetra.myitsm.activities.ApproverListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class ApproverStatusListener extends DataListener<ApprovalSummaryResponse[]> {

    public final ApproverListActivity activity;

    public ApproverStatusListener(ApproverListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ApprovalSummaryResponse[] data) {
        if (null != data) {
            if (data[0].items != null) {
                ResponseObject<ApprovalResponse>[] responseObject = data[0].items[0];
                for (int i = 0; i < responseObject.length; i++) {
                    if (responseObject[i] == null || responseObject[i].statusInfo == null) {
                        continue;
                    }
                    StatusInfoResponse statusInfo = responseObject[i].statusInfo;
                    if (statusInfo.isSuccessful()) {
                        // The flag is set before the reload is posted, so it is already true when
                        // loadApprovers runs.
                        activity.syncRequested = true;
                        // The reload runs later through a new Handler bound to the calling
                        // thread's looper rather than inside this callback, and several successful
                        // entries post several reloads.
                        new Handler().post(() -> activity.loadApprovers());
                    } else {
                        MessageToaster.showError(activity, statusInfo.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(Throwable cause) {
        MessageToaster.showError(activity, cause.getMessage());
        return false;
    }

}
