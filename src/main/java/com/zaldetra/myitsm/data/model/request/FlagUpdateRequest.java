/*
 * Holds a flag change for a work note: whether it is flagged, whether only a comment changes, the
 * note text and the work note's id.
 */
package com.zaldetra.myitsm.data.model.request;

public class FlagUpdateRequest {
	
	/**
	 * Starts as "note" unless setFlagNote replaces it.
	 */
	public String flagNote = "note";
	public boolean flagged;
	public boolean isCommentOnly;
	public String workNoteGuid;
	
	
	public FlagUpdateRequest(boolean flagged) {
		super();
		this.flagged = flagged;
	}

	
	public void setCommentOnly(boolean isCommentOnly) {
		this.isCommentOnly = isCommentOnly;
	}
	
	public void setFlagNote(String flagNote) {
		this.flagNote = flagNote;
	}
	public void setWorkNoteGuid(String workNoteGuid) {
		this.workNoteGuid = workNoteGuid;
	}
}
