/*
 * Serializable holder for nine public string attributes of a vendor entry, each returned unchanged
 * by its getter. No setters exist, so values are set by assigning the public fields, and any field
 * never assigned stays null.
 */
package com.zaldetra.myitsm.data.model.mcsm;

import java.io.Serializable;

public class MultiCloudVendor implements Serializable {
    public String description;
    public String devOps;
    /**
     * Kept as a single string; nothing here parses the mapping.
     */
    public String dynamicFieldMapping;
    public String id;
    public String instanceName;
    public String name;
    public String providerName;
    public String providerID;
    public String uniqueName;

    public String getDescription() {
        return description;
    }

    public String getDevOps() {
        return devOps;
    }

    public String getDynamicFieldMapping() {
        return dynamicFieldMapping;
    }

    public String getId() {
        return id;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getName() {
        return name;
    }

    public String getProviderID() {
        return providerID;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getUniqueName() {
        return uniqueName;
    }
}
