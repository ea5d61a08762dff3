/*
 * Wraps a product-manufacturer response, inheriting the items array from Response.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.ProductManufacturer;
import com.zaldetra.myitsm.data.model.response.Response;

public class CategoryProductManufacturerResponse extends Response<ProductManufacturer> {

    public CategoryProductManufacturerResponse() {
        super();
    }

    /**
     * Returns null for both a null and an empty items array, so callers need one null check rather
     * than a length check.
     */
    public ProductManufacturer[] getProductManufacture() {
        if (this.items != null && this.items.length > 0) {
            return this.items;
        } else {
            return null;
        }
    }
}
