/*
 * Click handler that opens the policy details screen for one DLP policy, passing along the policy
 * and the index of the rule that was tapped.
 */
package app.dlp.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.dlp.DLPEventDetailsActivity;
import com.zaldetra.myitsm.activities.dlp.DLPPolicyDetailsActivity;
import com.zaldetra.myitsm.data.model.dlp.DLPPolicy;

public class DlpPolicyClickListener implements View.OnClickListener {

	public final DLPEventDetailsActivity activity;
	public final DLPPolicy policy;
	public final int ruleIndex;
	
	public DlpPolicyClickListener(DLPEventDetailsActivity activity, DLPPolicy policy, int ruleIndex) {
		this.activity = activity;
		this.policy = policy;
		this.ruleIndex = ruleIndex;
	}
	
	@Override
	public void onClick(View v) {
		// Only a null rule list stops navigation; an empty list still opens the details screen.
		if (policy.getRules() != null) {
			final Intent intent = new Intent(activity, DLPPolicyDetailsActivity.class);
            intent.putExtra("policy", policy);
            intent.putExtra("policyTitle.index", ruleIndex);
            activity.startActivity(intent);
		}
	}
}
