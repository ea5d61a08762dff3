/*
 * Response that returns null from getItems when it has no menu items.
 */
package com.zaldetra.myitsm.data.model.response;

public class QueryMenuItemResponse extends Response<QueryMenuItem> {
    public QueryMenuItem[] getItems() {
        // Turns an empty array into null, so callers need only one check.
        if (items != null && items.length > 0) {
            return items;
        }
        return null;
    }
}
