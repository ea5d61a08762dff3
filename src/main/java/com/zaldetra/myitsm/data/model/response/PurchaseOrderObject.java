/*
 * Serializable summary of one purchase order, holding its ids, PO number, status, order date and
 * order line count. Getters return the fields unchanged, and nothing here computes or checks them.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Status;

import java.io.Serializable;

public class PurchaseOrderObject implements Serializable {
    public String instanceId;
    public String orderId;
    public String poNumber;
    public Status status;
    public Long dateOrdered;
    /**
     * Stored as a plain int, so it is 0 when the source gives no value.
     */
    public int orderLines;


    public Long getDateOrdered() {
        return dateOrdered;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderLines() {
        return orderLines;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public Status getStatus() {
        return status;
    }
}
