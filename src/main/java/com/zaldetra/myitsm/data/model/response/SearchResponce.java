/*
 * Holds an array of per-category search result items.
 */
package com.zaldetra.myitsm.data.model.response;

public class SearchResponce {
    public SearchItem[] items;

    public SearchItem[] getItems() {
        return items;
    }
}
