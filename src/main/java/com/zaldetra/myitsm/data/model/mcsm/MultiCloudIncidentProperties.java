/*
 * A serializable name and value pair as held in MultiCloudIncident's properties list; both stay
 * null until set.
 */
package com.zaldetra.myitsm.data.model.mcsm;

import java.io.Serializable;

/**
 * One name and value shown under a vendor ticket.
 */
public class MultiCloudIncidentProperties implements Serializable {

    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
