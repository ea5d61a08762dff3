/*
 * Wraps the company whose products a search should cover.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Company;

public class ProductSearchRequest {

    public Company company;

    public ProductSearchRequest(Company company) {
        this.company = company;
    }
}
