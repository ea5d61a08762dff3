/*
 * Tracks the edit state of one document: id, name, description, type, access, lock flag, and two
 * running lists of attachment changes. Both lists start empty, so callers can add to them at once
 * without a null check.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One change plan document being edited: its text, type and access, and the attachments added on
 * the device or deleted from the server since it was loaded.
 */
public class DocumentItem implements Serializable {

    public String id;
    public String name;
    public String desc;
    /**
     * Boxed, so a document whose type was never set reads null here rather than 0.
     */
    public Integer type;
    public String access;
    public boolean locked;
    /**
     * Holds plain strings for attachments added on the device. Deleted ones keep the whole
     * ServerAttachment they were loaded as.
     */
    public ArrayList<String> addedAttachments = new ArrayList<>();
    public ArrayList<ServerAttachment> deletedAttachments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the live list, so adding to it changes this item directly.
     */
    public ArrayList<String> getAddedAttachments() {
        return addedAttachments;
    }

    /**
     * Replaces the list, so the initializer's empty list holds only until a setter runs. A null
     * argument leaves the field null.
     */
    public void setAddedAttachments(ArrayList<String> addedAttachments) {
        this.addedAttachments = addedAttachments;
    }

    public ArrayList<ServerAttachment> getDeletedAttachments() {
        return deletedAttachments;
    }

    public void setDeletedAttachments(ArrayList<ServerAttachment> deletedAttachments) {
        this.deletedAttachments = deletedAttachments;
    }
}
