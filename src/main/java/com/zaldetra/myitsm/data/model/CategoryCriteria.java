/*
 * Holds the criteria of a categorization search. The company is always set through a constructor;
 * the other fields are optional and stay null unless set.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Criteria of a categorization search: the company, the tier values it depends on and the
 * optional filters the server takes.
 */
public class CategoryCriteria implements Serializable {

    public Company company;
    public Map<String, String> depends;
    public ArrayList<Company> knowledgeCompanies;
    public String classId;
    public String serviceType;

    public Company getCompany() {
        return company;
    }

    public Map<String, String> getDepends() {
        return depends;
    }

    public void setKnowledgeCompanies(ArrayList<Company> knowledgeCompanies) {
        this.knowledgeCompanies = knowledgeCompanies;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * depends stays null with this constructor.
     */
    public CategoryCriteria(Company company) {
        this.company = company;
    }

    /**
     * depends is stored as given, not copied.
     */
    public CategoryCriteria(Company company, Map<String, String> depends) {
        this.company = company;
        this.depends = depends;
    }
}
