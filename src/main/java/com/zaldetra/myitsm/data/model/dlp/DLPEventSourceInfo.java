/*
 * Holds string values describing where an event came from: mail-style fields such as to, cc, bcc,
 * subject and sentDate next to file-style fields such as fileName, owner, pathURL and siteURL.
 * Being Serializable lets DLPObject write it into a Parcel with writeSerializable.
 */
package com.zaldetra.myitsm.data.model.dlp;

import java.io.Serializable;

public class DLPEventSourceInfo implements Serializable {
	public String bcc;
	public String cc;
	public String fileName;
	public String owner;
	public String pathURL;
	/**
	 * Kept as text like every other field here; nothing in this class parses it into a number.
	 */
	public String recipientCount;
	public String sentDate;
	public String sharedWith;
	public String siteURL;
	public String subject;
	public String to;

	public String getBcc() {
		return bcc;
	}

	public String getCc() {
		return cc;
	}

	public String getFileName() {
		return fileName;
	}

	public String getOwner() {
		return owner;
	}

	public String getPathURL() {
		return pathURL;
	}

	public String getRecipientCount() {
		return recipientCount;
	}

	public String getSentDate() {
		return sentDate;
	}

	public String getSharedWith() {
		return sharedWith;
	}

	public String getSiteURL() {
		return siteURL;
	}

	public String getSubject() {
		return subject;
	}

	public String getTo() {
		return to;
	}
}
