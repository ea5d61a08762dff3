/*
 * Pairs a company with an array of tier strings, as a recommended categorization.
 */
package com.zaldetra.myitsm.data.model;

public class CategoryRecommendation {

    public Company company;

    public String[] tiers;

    public Company getCompany() {
        return company;
    }

    public String[] getTiers() {
        return tiers;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setTiers(String[] tiers) {
        this.tiers = tiers;
    }
}
