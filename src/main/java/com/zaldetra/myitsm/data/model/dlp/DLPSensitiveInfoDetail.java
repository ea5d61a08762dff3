/*
 * Holds a dataValue and its dataContext as two strings, listed under DLPSensitiveInfo.details.
 */
package com.zaldetra.myitsm.data.model.dlp;

import java.io.Serializable;

public class DLPSensitiveInfoDetail implements Serializable {
	public String dataContext;
	public String dataValue;

	public String getDataContext() {
		return dataContext;
	}

	public String getDataValue() {
		return dataValue;
	}
}
