/*
 * Holds one knowledge article revision as public fields, each with a plain getter and setter. The
 * create and modified times are GregorianCalendar values, and version is a boxed Integer.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.GregorianCalendar;

/**
 * Object representing a knowledge article revision returned from the backend
 */
public class KnowledgeArticleRevision {

    public GregorianCalendar createDate;
    public String displayId;
    public String id;
    public GregorianCalendar modifiedDate;
    public String status;
    /**
     * Version is boxed, so it can be null rather than 0; unboxing the result of getVersion to an
     * int would throw in that case.
     */
    public Integer version;

    public GregorianCalendar getCreateDate() {
        return createDate;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getId() {
        return id;
    }

    public GregorianCalendar getModifiedDate() {
        return modifiedDate;
    }

    public String getStatus() {
        return status;
    }

    public Integer getVersion() {
        return version;
    }

    public void setCreateDate(GregorianCalendar createDate) {
        this.createDate = createDate;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedDate(GregorianCalendar modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
