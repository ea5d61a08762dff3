/*
 * Holds a vendor ticket's id, title, description, status, update time as a string, vendor link,
 * vendor and a list of name-value properties, all exposed through getters only. Because the class
 * is Serializable, serializing an instance also serializes vendor and the properties list, so
 * their types must be Serializable as well.
 */
package com.zaldetra.myitsm.data.model.mcsm;

import java.io.Serializable;
import java.util.List;

/**
 * A ticket at a multi-cloud vendor.
 */
public class MultiCloudIncident implements Serializable {

    public String id;
    public String title;
    public String description;
    public String status;
    public String updated;
    public String vendorTicketUrl;
    public MultiCloudVendor vendor;
    public List<MultiCloudIncidentProperties> properties;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdated() {
        return updated;
    }

    public String getVendorTicketUrl() {
        return vendorTicketUrl;
    }

    public MultiCloudVendor getVendor() {
        return vendor;
    }

    public List<MultiCloudIncidentProperties> getProperties() {
        return properties;
    }
}
