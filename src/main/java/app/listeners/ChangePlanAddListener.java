/*
 * Applies a saved change plan to the documents fragment. For an edit, the returned item replaces
 * the existing item with the same id; for a new plan it is appended. The screen then switches to
 * read mode. Errors show a toast plus any validation details, and the progress dialog closes when
 * the request finishes.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeDocumentsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.response.PlanItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.MessageToaster;

public class ChangePlanAddListener extends DataListener<PlanResponse[]> {
    public final ChangeDocumentsActivity changeDocumentsActivity;
    public final ChangePlanRequest changePlanRequest;

    public ChangePlanAddListener(ChangeDocumentsActivity activity, ChangePlanRequest request) {
        this.changeDocumentsActivity = activity;
        this.changePlanRequest = request;
    }

    @Override
    public void onDataReceived(PlanResponse[] planResponses) {
        PlanItem planItems[] = ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).getPlanItems();
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to allow
        // remove and add.
        List<PlanItem> result = new ArrayList<>(Arrays.asList(planItems));
        PlanItem holder = planResponses[0].items[0]; // new (updated) item
        // remove obsolete
        if (changePlanRequest.getId() != null) {
            // A request with an id is an edit, so the first item with the returned id is dropped
            // and the new version does not appear twice. For example, [A, B, C] with B edited
            // becomes [A, C, B'].
            for (int i = 0; i != result.size(); i++) {
                if (result.get(i).getId().equals(holder.getId())) {
                    result.remove(i);
                    break;
                }
            }
        }
        // The new or updated item is always placed at the end, whatever its previous position was.
        result.add(holder);
        // set result
        ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).setPlanItems(result.toArray(new PlanItem[0]));
        ChangeDocumentsActivity.switchToReadMode(changeDocumentsActivity);
    }

    @Override
    public boolean onError(Throwable t) {
        // Both a generic toast and, for validation failures, the detailed message are shown.
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(changeDocumentsActivity, t);
        return false;
    }

    @Override
    public void onFinished() {
        // The dialog is dismissed only while it is showing, and it must not be null here.
        if (ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).isShowing()) {
            ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).dismiss();
        }
    }
}
