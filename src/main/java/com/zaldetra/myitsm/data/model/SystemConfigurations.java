package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * Object that contains information about system configurations.
 * 
 */
public class SystemConfigurations implements Serializable {

    /**
     * Null unless filled in. There is no setter, so it is only populated by deserialization or
     * direct field access.
     */
    public String defaultCompany;

    /**
     * @return the defaultCompany
     */
    public String getDefaultCompany() {
        return defaultCompany;
    }
}
