/*
 * Click handler on the policy details screen that opens the sensitive-info screen, passing only
 * the details of one sensitive-info entry rather than the whole object.
 */
package app.dlp.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.dlp.DLPPolicyDetailsActivity;
import com.zaldetra.myitsm.activities.dlp.DLPSensitiveInfoActivity;
import com.zaldetra.myitsm.data.model.dlp.DLPSensitiveInfo;

public class DlpSensitiveInfoClickListener implements View.OnClickListener {
	
	public final DLPPolicyDetailsActivity activity;
	public final DLPSensitiveInfo info;
	
	public DlpSensitiveInfoClickListener(DLPPolicyDetailsActivity activity, DLPSensitiveInfo info) {
		this.activity = activity;
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, DLPSensitiveInfoActivity.class);
			// Whatever getDetails returns goes under this key unchanged.
			intent.putExtra("dlp.sensitiveInfo", info.getDetails());
			activity.startActivity(intent);
	}
}
