/*
 * Models extra attributes with an id, company, organisation, site, site group and region. It is
 * Serializable, and the nested Address is too, so it can travel as a serialized extra.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * Extra attributes the server sends with a foundation item or support group.
 */
public class AttributeMap implements Serializable {

    public String id;
    public String companyName;
    public String organizationName;
    /**
     * A full Address object rather than text, so callers read its parts through Address's getters.
     */
    public Address siteAddress;
    public String siteId;
    public String siteGroupName;
    public String regionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Address getSiteAddress() {
        return siteAddress;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteGroupName() {
        return siteGroupName;
    }

    public String getRegionName() {
        return regionName;
    }
}
