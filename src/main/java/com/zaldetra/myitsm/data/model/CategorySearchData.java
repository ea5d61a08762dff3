/*
 * Carries the inputs for a category search: free text, plus optional company, summary, id, service
 * type and knowledge companies.
 */
package com.zaldetra.myitsm.data.model;

import java.util.List;

public class CategorySearchData {

    public String id;

    public Company company;

    public String summary;

    public String searchText;

    public String serviceType;

    public List<Company> knowledgeCompanies;

    public Company getCompany() {
        return company;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSummary() {
        return summary;
    }

    public void setKnowledgeCompanies(List<Company> knowledgeCompanies) {
        this.knowledgeCompanies = knowledgeCompanies;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Sets only the search text; company, summary, id, serviceType and knowledgeCompanies stay
     * null.
     */
    public CategorySearchData(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Leaves serviceType and knowledgeCompanies null until their setters are called.
     */
    public CategorySearchData(Company company, String summary, String searchText, String id) {
        this.company = company;
        this.summary = summary;
        this.searchText = searchText;
        this.id = id;
    }
}
