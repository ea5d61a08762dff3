/*
 * Response whose items are two-dimensional string arrays of product category data.
 */
package com.zaldetra.myitsm.data.model.response;

public class ProductCategoryResponse extends Response<String[][]> {}
