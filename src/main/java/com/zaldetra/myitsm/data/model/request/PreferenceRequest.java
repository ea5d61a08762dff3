/*
 * Pairs a preference name with the filter criteria to be stored or applied under that name.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

public class PreferenceRequest {

    public String name;
    public FilterModel criteria;

    public PreferenceRequest(String name, FilterModel criteria) {
        this.name = name;
        this.criteria = criteria;
    }
}
