/*
 * Holds the new actual and scheduled dates, description and type of an outage, filled through
 * write-only setters.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * Body of an outage update.
 */
public class UpdateOutageRequest {

    /**
     * The four dates are primitive longs, so a date never set reads 0 rather than null. The body
     * then holds 0 for it.
     */
    public long actualStartDate;
    public long actualEndDate;
    public long scheduledStartDate;
    public long scheduledEndDate;
    public String desc;
    public String type;

    public void setActualStartDate(long actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public void setActualEndDate(long actualEndDate) {
        this.actualEndDate = actualEndDate;
    }

    public void setScheduledStartDate(long scheduledStartDate) {
        this.scheduledStartDate = scheduledStartDate;
    }

    public void setScheduledEndDate(long scheduledEndDate) {
        this.scheduledEndDate = scheduledEndDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
