/*
 * Reads the change rule for a copied change and stores, on CopyChangeActivity, the risk level at
 * which a work note becomes required.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.CopyChangeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ChangeRule;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;

public class CopyRuleListener extends DataListener<ChangeRuleResponse[]> {
    public final CopyChangeActivity activity;

    public CopyRuleListener(CopyChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ChangeRuleResponse[] results) {
        // Only the first item of the first response is used. If anything along that path is null
        // or empty, riskLevel keeps its previous value.
        if (results != null && results.length > 0 && results[0] != null && results[0].items != null && results[0].items.length > 0) {
            ChangeRule changeRule = results[0].items[0];
            activity.riskLevel = changeRule.getWorkNoteRequiredForRisk();
        }
    }

    @Override
    public void onPostFinished() {
        //empty
    }
}
