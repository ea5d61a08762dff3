/*
 * Wraps a string-to-string map of items, read through getItems.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.Map;

public class MenuItemResponse {

    public Map<String, String> items;

    public Map<String, String> getItems() {
        return items;
    }
}
