package com.zaldetra.myitsm.data.model.response;

/**
 * Object representing a response for purchase order object
 */
public class POSearchResponse extends Response<ResponseObjects<PurchaseOrderObject>> {

    public PurchaseOrderObject[] getObjects() {
        // Also guards a null first chunk; returns null in every empty case.
        return items != null && items.length > 0 && items[0] != null
                ? items[0].objects
                : null;
    }
}
