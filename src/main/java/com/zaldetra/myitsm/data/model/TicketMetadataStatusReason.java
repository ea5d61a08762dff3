/*
 * Pairs the stored name of a status reason with its shown label; both have getters and setters and
 * stay null until set.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * One status reason of a status in the ticket metadata.
 */
public class TicketMetadataStatusReason implements Serializable {

    public String name;
    public String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
