/*
 * Serializable bundle of a bulk action, the source items it applies to and the ticket type of
 * those items.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.io.Serializable;

public class LaunchAction implements Serializable {
    public BulkAction action;
    public AssetItemObject[] sourceList;
    public TicketType sourceType;

    /**
     * Starts with a fresh BulkAction so getAction returns non-null until setAction is given null;
     * sourceList and sourceType stay null until set.
     */
    public LaunchAction() {
        action = new BulkAction();
    }

    public BulkAction getAction() {
        return action;
    }

    public void setAction(final BulkAction action) {
        this.action = action;
    }

    public void setSourceList(final AssetItemObject[] sourceList) {
        this.sourceList = sourceList;
    }

    public void setSourceType(final TicketType sourceType) {
        this.sourceType = sourceType;
    }
}
