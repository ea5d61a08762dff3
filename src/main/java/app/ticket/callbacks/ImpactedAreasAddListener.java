/*
 * Handles the reply to adding impacted areas on the problem edit screen. The areas on
 * activity.ticket are appended to addedImpactedAreas. Unless removals are still pending, the
 * ticket is packed into the result intent under "extraTicket", returned with RESULT_OK, and the
 * activity closes. On error it shows a short toast and any validation message.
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

public class ImpactedAreasAddListener extends DataListener {

    public final EditProblemActivity activity;
    public final Intent resultIntent;
    public final Boolean launchAfter;

    public ImpactedAreasAddListener(EditProblemActivity activity, Intent resultIntent,
                                    Boolean launchAfter) {
        this.activity = activity;
        this.resultIntent = resultIntent;
        this.launchAfter = launchAfter;
    }

    @Override
    public void onDataReceived(Object data) {
        final StatusInfoResponse response = (StatusInfoResponse) data;

        List<ChangeImpactedArea> addedAreas = activity.ticket.getImpactedAreas();
        activity.addedImpactedAreas.addAll(addedAreas);

        // With removals pending, the method stops without setting a result or finishing.
        // ImpactedAreasRemoveListener starts from addedImpactedAreas when that list is non-empty,
        // so the areas collected above carry into it.
        if (!activity.removedImpactedAreas.isEmpty()) {
            return;
        }

        activity.ticket
            .setImpactedAreas(activity.addedImpactedAreas);

        IntentDataHelper.put(resultIntent,
            activity.ticket, "extraTicket");

        activity.setResult(Activity.RESULT_OK, resultIntent);
        // launchAfter is unboxed here, so it must not be null. When true, the result intent is
        // also started and the activity finishes one second later.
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
