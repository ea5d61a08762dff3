/*
 * Holds the filters a caller fills before a foundation, support group or person search. Each
 * setter writes one public field and nothing else, so a caller sets only the filters that apply.
 * Several filters have setters but no getters, so code that reads them uses the public fields.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * Filters of a foundation, support group or person search; unset filters stay null and are not
 * sent.
 */
public class SearchItemsRequest {

    /**
     * Each company field is its own filter, and setting one leaves the others untouched.
     */
    public String companyName;
    public String companyType;
    public String customerCompany;
    public String locationCompany;
    public String ownerCompany;
    public String primaryCompany;
    public String authorCompany;
    public String organization;
    public String organizationName;
    public String regionName;
    public String siteGroupName;
    public String role;
    public String supportGroupId;
    public String personText;
    public String personLoginId;
    /**
     * Boxed so that null can stand for no availability filter. The setter takes a primitive, so
     * once it is called the field holds true or false, and only direct field access can make it
     * null again.
     */
    public Boolean available;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Company type, organization, region, site group, support group id and the two person fields
     * are write-only here. Read them through their public fields.
     */
    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public String getLocationCompany() {
        return locationCompany;
    }

    public void setLocationCompany(String locationCompany) {
        this.locationCompany = locationCompany;
    }

    public String getOwnerCompany() {
        return ownerCompany;
    }

    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    public String getPrimaryCompany() {
        return primaryCompany;
    }

    public void setPrimaryCompany(String primaryCompany) {
        this.primaryCompany = primaryCompany;
    }

    public String getAuthorCompany() {
        return authorCompany;
    }

    public void setAuthorCompany(String authorCompany) {
        this.authorCompany = authorCompany;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSiteGroupName(String siteGroupName) {
        this.siteGroupName = siteGroupName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSupportGroupId(String supportGroupId) {
        this.supportGroupId = supportGroupId;
    }

    public void setPersonText(String personText) {
        this.personText = personText;
    }

    public void setPersonLoginId(String personLoginId) {
        this.personLoginId = personLoginId;
    }

    /**
     * Autoboxes the primitive, so false is stored as an explicit Boolean.FALSE, which differs from
     * the null of a filter never set.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }
}
