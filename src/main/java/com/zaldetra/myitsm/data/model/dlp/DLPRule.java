/*
 * Holds one rule under a policy: its id, mode, severity, actions, reason and other text fields,
 * plus its list of sensitive-info entries. All of it is Serializable, so the whole tree can travel
 * inside DLPObject's parcel.
 */
package com.zaldetra.myitsm.data.model.dlp;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import app.util2.TicketHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class DLPRule implements Serializable {
	public String actions;
	public String documentProperties;
	public String falsePositive;
	public String fromMemberOf;
	public String justification;
	public String overrideActions;
	public String reason;
	public String ruleId;
	public String ruleMode;
	public String ruleName;
	public ArrayList<DLPSensitiveInfo> sensitiveInfo;
	public String severity;
	public String sharedExternally;

	public String getActions() {
		return actions;
	}

	public String getDocumentProperties() {
		return documentProperties;
	}

	public String getFalsePositive() {
		return falsePositive;
	}

	public String getFromMemberOf() {
		return fromMemberOf;
	}

	public String getJustification() {
		return justification;
	}

	public String getOverrideActions() {
		return overrideActions;
	}

	public String getReason() {
		return reason;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getRuleMode() {
		return ruleMode;
	}

	/**
	 * When TicketHelper.isNotPrintable returns true for ruleName, returns R.string.rule formatted
	 * with position; for example, position 3 gives that resource string with 3 filled in.
	 * Otherwise the stored name comes back unchanged.
	 */
	public String getRuleName(int position) {
		if (TicketHelper.isNotPrintable(ruleName)) {
			return MyITSMApplication.instance.getResources().getString(R.string.rule, position);
		} else {
			return ruleName;
		}
	}

	public ArrayList<DLPSensitiveInfo> getSensitiveInfo() {
		return sensitiveInfo;
	}

	public String getSeverity() {
		return severity;
	}

	public String getSharedExternally() {
		return sharedExternally;
	}
}
