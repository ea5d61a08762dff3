/*
 * Holds one policy's id, name and rules.
 */
package com.zaldetra.myitsm.data.model.dlp;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import app.util2.TicketHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class DLPPolicy implements Serializable {
	public String policyId;
	public String policyName;
	public ArrayList<DLPRule> rules;

	public String getPolicyId() {
		return policyId;
	}

	/**
	 * When TicketHelper.isNotPrintable returns true for policyName, returns R.string.policy
	 * formatted with position, so callers pass the index to show; otherwise returns the stored
	 * name.
	 */
	public String getPolicyName(int position) {
		if (TicketHelper.isNotPrintable(policyName)) {
			return MyITSMApplication.instance.getResources().getString(R.string.policy, position);
		} else {
			return policyName;
		}
	}

	public ArrayList<DLPRule> getRules() {
		return rules;
	}
}
