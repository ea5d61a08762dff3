/*
 * Wraps the status info of a work note reply; the field stays null until deserialization fills it.
 */
package com.zaldetra.myitsm.data.model.response;

public class WorkNoteStatusResponse {
	public StatusInfoResponse statusInfo;
	
	public WorkNoteStatusResponse(){
		
	}

	public StatusInfoResponse getStatusInfo() {
		return statusInfo;
	}

}
