/*
 * Handles the reply to removing impacted areas. It builds the ticket's final area list, drops
 * every area in removedImpactedAreas, stores the result on the ticket, returns the ticket with
 * RESULT_OK under "extraTicket" and closes the activity. Errors show a toast plus any validation
 * message.
 */
package app.ticket.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

import java.util.List;

public class ImpactedAreasRemoveListener extends DataListener {

    public final EditProblemActivity activity;
    public final Intent resultIntent;
    public final Boolean launchAfter;

    public ImpactedAreasRemoveListener(EditProblemActivity activity, Intent resultIntent,
                                       Boolean launchAfter) {
        this.activity = activity;
        this.resultIntent = resultIntent;
        this.launchAfter = launchAfter;
    }

    @Override
    public void onDataReceived(Object data) {
        final StatusInfoResponse response = (StatusInfoResponse) data;

        List<ChangeImpactedArea> finalList;

        /** If we have areas that were just added to the list - we remove from them
        * if not, we populate final list with previously stored impacted areas
        * */
        if (!activity.addedImpactedAreas.isEmpty()) {
            // This is the same list object, not a copy, so the removeAll below also shrinks
            // activity.addedImpactedAreas.
            finalList = activity.addedImpactedAreas;
        } else {
            finalList = activity.ticket.getImpactedAreas();
        }

        // Matching uses equals on ChangeImpactedArea. For example, added areas [A, B, C] with
        // removed [B] leave the ticket with [A, C].
        finalList.removeAll(activity.removedImpactedAreas);

        activity.ticket.setImpactedAreas(finalList);

        //No impacted areas left - clear them
        if (finalList.isEmpty()) {
            // An emptied list becomes null on the ticket rather than an empty list.
            activity.ticket.setImpactedAreas(null);
        }

        IntentDataHelper.put(resultIntent,
            activity.ticket, "extraTicket");

        activity.setResult(Activity.RESULT_OK, resultIntent);
        // As in the add listener, launchAfter must be non-null. When true, the intent is started
        // and the activity finishes after a one-second delay.
        if (launchAfter) {
            activity.startActivity(resultIntent);
            new Handler().postDelayed(() -> activity.finish(), 1000L);
        } else {
            activity.finish();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, error);
        return false;
    }
}
