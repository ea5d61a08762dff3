/*
 * Wraps the array of search items a search returns; the array may be null.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.SearchItem;

public class SearchItemsResponse {

    public SearchItem[] items;

    public SearchItem[] getItems() {
        return items;
    }

}
