/*
 * Completes the asset wizard after a save request. The returned status response goes back to the
 * caller as the result extra with RESULT_OK, and the activity finishes.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.MultipleStatusResponse;

public class AssetWizardResultListener extends DataListener<MultipleStatusResponse> {

    public final AssetActionsWizardActivity activity;

    public AssetWizardResultListener(AssetActionsWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(MultipleStatusResponse data) {
        Intent intent = new Intent();
        intent.putExtra("extraData", data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFinished() {
        // The dialog is dismissed here only when a support group is also set, but the saving flag
        // is reset whatever the dialog's state.
        if (AssetActionsWizardActivity.getProgressDialog(activity).isShowing() && activity.supportGroup != null) {
            AssetActionsWizardActivity.getProgressDialog(activity).dismiss();
        }
        activity.saving = false;
    }
}
