/*
 * Reports the outcome of saving a match-to-PO asset update. Success shows a saved message and
 * calls confirmReturn; failure shows a generic failed message and returns false.
 */
package app.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.MatchToPOActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;

import app.util2.MessageToaster;

public class MatchToPOUpdateListener extends DataListener<AssetUpdateResponse[]> {

    public final MatchToPOActivity matchToPOActivity;

    public MatchToPOUpdateListener(MatchToPOActivity activity) {
        this.matchToPOActivity = activity;
    }

    @Override
    public void onDataReceived(AssetUpdateResponse[] itemHolders) {
        // The response contents are not read; any success takes the same path.
        // Logs only when the SmartItUtils.loggingEnabled flag is set.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("MatchToPOActivity, received asset ");
        }
        MessageToaster.showSuccess(matchToPOActivity, matchToPOActivity.getResources()
            .getString(R.string.saved_successfully));
        // confirmReturn runs after the success message has been shown.
        MatchToPOActivity.confirmReturn(matchToPOActivity);
    }

    @Override
    public boolean onError(Throwable error) {
        // The throwable's details are not shown, so every error gets the same failed text.
        MessageToaster.showError(matchToPOActivity, matchToPOActivity.getResources().getString(R.string.failed));
        return false;
    }
}
