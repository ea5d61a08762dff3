/*
 * Handles the person lookup for the asset wizard. The first item of the first response becomes the
 * activity's support group, and the wizard's relations are reloaded. The progress dialog is closed
 * when the request finishes, if it is still showing.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

public class AssetWizardPersonListener extends DataListener<PersonResponse[]> {

    public final AssetActionsWizardActivity activity;

    public AssetWizardPersonListener(AssetActionsWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        activity.supportGroup = data[0].items[0];
        AssetActionsWizardActivity.reloadRelations(activity);
    }

    @Override
    public void onFinished() {
        if (AssetActionsWizardActivity.getProgressDialog(activity).isShowing()) {
            AssetActionsWizardActivity.getProgressDialog(activity).dismiss();
        }
    }
}
