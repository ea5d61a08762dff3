/*
 * Specializes Response with TicketServerAttachment as its type argument, adding no members.
 */
package com.zaldetra.myitsm.data.model.response;

public class AttachmentInfoResponse extends Response<TicketServerAttachment> {
}
