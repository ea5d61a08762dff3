package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * Contains information of sorting.
 * 
 */
public class SortInfo implements Serializable {

    /**
     * ASC and DESC are the expected sortFieldOrder values. The setters accept any string.
     */
    public static final String ASC = "ASC";

    public static final String DESC = "DESC";

    public String sortFieldName;

    public String sortFieldOrder;

    /**
     * Both fields stay null until they are set.
     */
    public SortInfo() {
        super();
    }

    public SortInfo(String sortFieldName, String sortFieldOrder) {
        super();
        this.sortFieldName = sortFieldName;
        this.sortFieldOrder = sortFieldOrder;
    }

    /**
     * Return sortFieldName.
     * 
     * @return the sortFieldName
     */
    public String getSortFieldName() {
        return sortFieldName;
    }

    /**
     * Return sortFieldOrder.
     * 
     * @return the sortFieldOrder
     */
    public String getSortFieldOrder() {
        return sortFieldOrder;
    }

    /**
     * Set sortFieldName.
     * 
     * @param sortFieldName
     *            the sortFieldName to set
     */
    public void setSortFieldName(String sortFieldName) {
        this.sortFieldName = sortFieldName;
    }

    /**
     * Set sortFieldOrder.
     * 
     * @param sortFieldOrder
     *            the sortFieldOrder to set
     */
    public void setSortFieldOrder(String sortFieldOrder) {
        this.sortFieldOrder = sortFieldOrder;
    }

}
