/*
 * Holds a change id along with the companies and categorizations sent with it as arrays. The
 * arrays have setters but no getters, and stay null unless set.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.response.Categorization;

/**
 * Body of the risk questions call for a change.
 */
public class ChangeRequest {

    public String id;
    public Company[] companies;
    public Categorization[] categorizations;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCompanies(Company[] companies) {
        this.companies = companies;
    }

    public void setCategorizations(Categorization[] categorizations) {
        this.categorizations = categorizations;
    }
}
