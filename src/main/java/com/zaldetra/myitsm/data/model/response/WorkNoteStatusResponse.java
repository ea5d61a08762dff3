package com.zaldetra.myitsm.data.model.response;

public class WorkNoteStatusResponse {
	public statusInfo statusInfo;
	
	public WorkNoteStatusResponse(){
		
	}

	public statusInfo getStatusInfo() {
		return statusInfo;
	}

}
