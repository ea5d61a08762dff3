package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Inventory;

/**
 * Object representing a response of fetching all inventory from the server
 */
public class InventoryResponse extends Response<ResponseObjects<Inventory>> {

    /**
     * Returns the list of returned inventory from the server
     * @return Inventory array
     */
    public Inventory[] getObjects() {
        // Only the first chunk is read; no items gives null, not an empty array.
        return items != null && items.length > 0 ? items[0].objects : null;
    }
}
