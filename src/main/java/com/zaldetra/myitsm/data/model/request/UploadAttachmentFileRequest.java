/*
 * Carries the file URI and the target ticket's id and type for an attachment upload.
 */
package com.zaldetra.myitsm.data.model.request;

import android.net.Uri;

public class UploadAttachmentFileRequest {
	public Uri fileUri;
	public String ticketId;
	public String ticketType;
}
