/*
 * Receives the change rule lookup for the change wizard and stores its first item on the activity.
 * It then has the wizard re-evaluate whether a work note and a change reason are required.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;

/**
 * Change rule data retrieval listener.
 */
public class ChangeRuleDataListener extends DataListener<ChangeRuleResponse[]> {

    public final ChangeWizardActivity activity;

    public ChangeRuleDataListener(ChangeWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(final ChangeRuleResponse[] response) {
        // Every level is checked: the array, its first element, and that element's items. An empty
        // or null reply leaves the current rule and requirements untouched.
        if (response != null && response.length > 0 && response[0] != null
                && (response[0].items != null && response[0].items.length > 0)) {
            // The rule is stored first so the two requirement updates that follow run against the
            // new rule.
            ChangeWizardActivity.setChangeRule(activity, response[0].items[0]);
            ChangeWizardActivity.updateWorkNoteRequirementFor(activity);
            ChangeWizardActivity.updateChangeReasonRequirementFor(activity);
        }
    }

}
