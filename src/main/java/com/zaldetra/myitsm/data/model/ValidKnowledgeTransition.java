/*
 * Plain data holder for a knowledge transition, made up of a company name, a valid status and a
 * list of categorizations, each returned by its getter without change.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Categorization;

import java.util.ArrayList;

public class ValidKnowledgeTransition {

    public String companyName;

    public String validStatus;

    public ArrayList<Categorization> categorizations;

    public ArrayList<Categorization> getCategorizations() {
        return categorizations;
    }


    public String getCompanyName() {
        return companyName;
    }


    public String getValidStatus() {
        return validStatus;
    }

}
