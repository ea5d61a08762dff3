/*
 * Applies a deleted change plan to the screen. The fragment drops the item through
 * removeDeletedItemById, the plan array is rebuilt without the first entry with that id, and the
 * screen returns to read mode. Errors show a toast plus validation details, and the progress
 * dialog closes when the request finishes.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeDocumentsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PlanItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.MessageToaster;

/**
 * Declared on the raw DataListener, so the response arrives as a plain Object and is not read.
 */
public class ChangePlanRemoveListener extends DataListener {
    public final ChangeDocumentsActivity changeDocumentsActivity;
    public final String itemId;

    public ChangePlanRemoveListener(ChangeDocumentsActivity activity, String itemId) {
        this.changeDocumentsActivity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onDataReceived(Object itemHolders) {
        // removeDeletedItemById runs before the plan array is read, so the array below reflects
        // whatever that call leaves behind.
        ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).removeDeletedItemById(itemId);
        PlanItem planItems[] = ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).getPlanItems();
        List<PlanItem> result = new ArrayList<>(Arrays.asList(planItems));
        // remove obsolete
        for (int i = 0; i != result.size(); i++) {
            if (result.get(i).getId().equals(itemId)) {
                result.remove(i);
                break;
            }
        }
        // The array is replaced before switching to read mode, so the read view shows the reduced
        // list.
        ChangeDocumentsActivity.getDocumentsFragment(changeDocumentsActivity).setPlanItems(result.toArray(new PlanItem[0]));
        ChangeDocumentsActivity.switchToReadMode(changeDocumentsActivity);
    }

    @Override
    public boolean onError(Throwable t) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(changeDocumentsActivity, t);
        return false;
    }

    @Override
    public void onFinished() {
        if (ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).isShowing()) {
            ChangeDocumentsActivity.getProgressDialog(changeDocumentsActivity).dismiss();
        }
    }
}
