/*
 * Passes line items found by a search to the match-to-PO activity's automatic matching, using only
 * the first response's objects. Validation errors are shown; nothing else is reported here.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.MatchToPOActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.LineItemSearchResponse;

import app.util2.MessageToaster;

public class MatchToPOSearchListener extends DataListener<LineItemSearchResponse[]> {
    public final MatchToPOActivity matchToPOActivity;

    public MatchToPOSearchListener(MatchToPOActivity activity) {
        this.matchToPOActivity = activity;
    }

    @Override
    public void onDataReceived(LineItemSearchResponse[] itemHolders) {
        // A null or empty result returns early, and autoMatchItems is not called.
        if (itemHolders == null || itemHolders.length == 0) {
            return;
        }
        MatchToPOActivity.autoMatchItems(matchToPOActivity, itemHolders[0].getObjects());
    }

    @Override
    public boolean onError(Throwable throwable) {
        MessageToaster.showIfValidationError(matchToPOActivity, throwable);
        return false;
    }
}
