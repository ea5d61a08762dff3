/*
 * Pairs a product name with its manufacturer, read-only; either one reads null when absent.
 */
package com.zaldetra.myitsm.data.model.response;

/**
 * A product with its manufacturer.
 */
public class ProductManufacturer {

    public String productName;
    public String manufacturer;

    public String getProductName() {
        return productName;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
