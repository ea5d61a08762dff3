/*
 * Loads the plan list for the change documents screen. The objects of the first item in the first
 * response become the documents fragment's plan items, and then the fragment is reset. The
 * progress dialog closes when the request finishes.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ChangeDocumentsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PlanItem;
import com.zaldetra.myitsm.data.model.response.PlansResponse;

public class ChangeDocumentsPlansListener extends DataListener<PlansResponse[]> {
    public final ChangeDocumentsActivity changeDocumentsActivity;

    public ChangeDocumentsPlansListener(ChangeDocumentsActivity activity) {
        this.changeDocumentsActivity = activity;
    }

    @Override
    public void onDataReceived(PlansResponse[] plans) {
        if (plans != null) {
            PlanItem[] holder = plans[0].items[0].objects;
            // The plan items are replaced before resetState(false) runs.
            ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).setPlanItems(holder);
            ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).resetState(false);
        }
    }

    @Override
    public void onFinished() {
        // getProgressDialog must return a dialog here, because it is used without a null check.
        if (ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).isShowing()) {
            ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).dismiss();
        }
    }

    @Override
    public boolean onError(Throwable t) {
        // Errors return false, and this listener shows nothing for them.
        return false;
    }

}
