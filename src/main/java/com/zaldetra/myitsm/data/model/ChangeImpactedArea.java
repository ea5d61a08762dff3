/*
 * Identifies the area a change affects by company, site, organization and department, plus an
 * optional id. equals and hashCode compare all five fields null-safely, so instances behave
 * consistently as keys in hash collections. toString glues the readable parts together without
 * separators.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class ChangeImpactedArea implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the class's fields are unchanged.
     */
    public static final long serialVersionUID = -5113152902513678174L;
    public Company company;
    public Site site;
    public String organization;
    public String department;

    public String id;

    public ChangeImpactedArea() {
    }

    /**
     * Leaves id null. An area built this way equals another only if that one's id is also null.
     */
    public ChangeImpactedArea(Company company, Site site, String organization, String department) {
        this.company = company;
        this.site = site;
        this.organization = organization;
        this.department = department;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChangeImpactedArea)) return false;

        ChangeImpactedArea that = (ChangeImpactedArea) o;

        if (company != null ? !company.equals(that.company) : that.company != null) return false;
        if (department != null ? !department.equals(that.department) : that.department != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (organization != null ? !organization.equals(that.organization) : that.organization != null)
            return false;
        if (site != null ? !site.equals(that.site) : that.site != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, each null contributing 0, with the usual
        // multiply-by-31 step so that field order matters.
        int result = company != null ? company.hashCode() : 0;
        result = 31 * result + (site != null ? site.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // No separators are added. For example, organization "IT" and department "Ops" with no
        // company or site give "ITOps". id is never printed, so areas differing only by id print
        // the same.
        StringBuilder mBuilder = new StringBuilder();

        if (company != null) {
            mBuilder.append(company.toString());
        }

        site = getSite();

        if (site != null) {
            // Appends region, then site group, then name, skipping whichever is null.
            if (site.getRegion() != null) {
                mBuilder.append(site.getRegion());
            }

            if (site.getSiteGroup() != null) {
                mBuilder.append(site.getSiteGroup());
            }

            if (site.getName() != null) {
                mBuilder.append(site.getName());
            }
        }

        if (organization != null) {
            mBuilder.append(organization.toString());
        }

        if (department != null) {
            mBuilder.append(department.toString());
        }

        return mBuilder.toString();
    }
}
