/*
 * Serializable description of one product: name, category, model, manufacturer and a list of
 * categorizations. Only the categorizations can be replaced through a setter; the other fields are
 * read through getters or set directly.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    public String name;
    public String productCategory;
    public String model;
    public Manufacturer manufacturer;
    public List<Categorization> categorizations;

    public List<Categorization> getCategorizations() {
        return categorizations;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getProductCategory() {
        return productCategory;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show through here.
     */
    public void setCategorizations(List<Categorization> categorizations) {
        this.categorizations = categorizations;
    }
}
