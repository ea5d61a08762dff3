/*
 * Finishes the risk assessment screen with RESULT_OK once the ticket update succeeds, tagging the
 * result intent with a sync extra.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.activities.RiskAssessmentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MessageToaster;

public class RiskAssessmentUpdateListener extends DataListener<TicketUpdateResponse[]> {

    public final RiskAssessmentActivity activity;

    public RiskAssessmentUpdateListener(RiskAssessmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(TicketUpdateResponse[] data) {
        Intent intent = new Intent();
        // The reply body is not read, and this extra is all the caller gets to mark that the full
        // ticket was updated.
        intent.putExtra(Intent.ACTION_SYNC, "full ticket updated");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public boolean onError(Throwable t) {
        // On error, validation messages are shown, the saving flag is cleared, and the question
        // fragment's view is updated after the flag changes, so it reflects that no save is in
        // progress.
        MessageToaster.showIfValidationError(activity, t);
        activity.saving = false;
        activity.questionFragment.updateViewState();
        return true;
    }

}
