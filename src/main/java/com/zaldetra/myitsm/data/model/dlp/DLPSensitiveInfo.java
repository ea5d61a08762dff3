/*
 * Holds one sensitive-info entry listed under a rule: its name, plus confidence and count kept as
 * text, and the list of matched details.
 */
package com.zaldetra.myitsm.data.model.dlp;

import java.io.Serializable;
import java.util.ArrayList;

public class DLPSensitiveInfo implements Serializable {
	public String confidence;
	public String count;
	public ArrayList<DLPSensitiveInfoDetail> details;
	public String name;

	public String getConfidence() {
		return confidence;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<DLPSensitiveInfoDetail> getDetails() {
		return details;
	}

	public String getName() {
		return name;
	}
}
