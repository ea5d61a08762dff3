/*
 * Holds one plan work note as a serializable object, with public fields filled from the response
 * and getters that return them unchanged. Nothing here checks or converts any value.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanWorkNote implements Serializable {

    public String id;
    public String notes;
    public Long createDate;
    public int workNoteTypeId;
    public boolean locked;
    public ArrayList<String> dataAccessToken;
    public String viewAccessType;
    public int attachmentCount;
    public String parentDisplayId;

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public ArrayList<String> getDataAccessToken() {
        return dataAccessToken;
    }

    public String getId() {
        return id;
    }

    /**
     * Uses the get prefix rather than is for the boolean, so any code that looks up properties by
     * name sees it as getLocked.
     */
    public boolean getLocked() {
        return locked;
    }

    public String getNotes() {
        return notes;
    }

    public String getParentDisplayId() {
        return parentDisplayId;
    }

    public String getViewAccessType() {
        return viewAccessType;
    }

    public int getWorkNoteTypeId() {
        return workNoteTypeId;
    }
}
