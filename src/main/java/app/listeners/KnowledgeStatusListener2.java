/*
 * Receives the status result of a knowledge assessment request. A non-null response shows its
 * message as a short toast and then closes the activity.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class KnowledgeStatusListener2 extends DataListener<StatusInfoResponse> {

    public final ProgressDialog dialog;
    public final KnowledgeAssessmentActivity activity;

    public KnowledgeStatusListener2(KnowledgeAssessmentActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(StatusInfoResponse statusResponse) {
        if (statusResponse != null) {
            MessageToaster.showShortToast(statusResponse.getMessage());
            activity.finish();
        }
    }

    /**
     * Kept apart from onDataReceived, so dismissing the progress dialog does not depend on the
     * response being non-null.
     */
    @Override
    public void onFinished() {
        dialog.dismiss();
    }
}
