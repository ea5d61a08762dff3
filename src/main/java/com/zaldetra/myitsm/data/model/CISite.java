/*
 * Holds a site's name and the site group it belongs to, as plain serializable strings with
 * accessors.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class CISite implements Serializable {
    public String name;
    public String siteGroup;

    public String getName() {
        return name;
    }

    public String getSiteGroup() {
        return siteGroup;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteGroup(String siteGroup) {
        this.siteGroup = siteGroup;
    }
}
