/*
 * Plain holder pairing a company with an array of sites, reachable both as public fields and
 * through getters and setters.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Site;

public class FoundationPrimaryItem {
    /**
     * The current or primary company information
     */
    public Company company;

    /**
     * The setter stores the given array reference, not a copy.
     */
    public Site[] site;

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company value) {
        this.company = value;
    }

    public Site[] getSite() {
        return site;
    }

    public void setSite(Site[] value) {
        this.site = value;
    }

}
