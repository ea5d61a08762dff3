/*
 * Wraps a list of MultiCloudIncident tickets; getTickets returns that list itself, null until
 * assigned.
 */
package com.zaldetra.myitsm.data.model.mcsm;

import java.io.Serializable;
import java.util.List;

public class MultiCloudVendorInformation implements Serializable{

    public List<MultiCloudIncident> tickets;

    public List<MultiCloudIncident> getTickets() {
        return tickets;
    }
}
