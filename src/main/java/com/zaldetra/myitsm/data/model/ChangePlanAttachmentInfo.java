/*
 * Models one attachment change with its name, action and attachment id; it has setters only.
 */
package com.zaldetra.myitsm.data.model;

/**
 * One attachment change sent with a change plan: the file name, the action and the attachment id.
 */
public class ChangePlanAttachmentInfo {

    public String name;
    public String action;
    public String attachmentId;

    public void setName(String name) {
        this.name = name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
