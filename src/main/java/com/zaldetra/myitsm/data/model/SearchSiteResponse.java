/*
 * Reads a site search result from the inherited items array, using only its first element for the
 * sites, the match count and the chunk flag.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Response;
import com.zaldetra.myitsm.data.model.response.ResponseObjects;

public class SearchSiteResponse extends Response<ResponseObjects<Site>> {

    public SearchSiteResponse() {

    }

    public Site[] getObjects() {
        // A null or empty items array yields null here, 0 for the count and false for the chunk
        // flag.
        if (items != null && items.length > 0) {
            return items[0].objects;
        }
        return null;
    }

    public int getTotalMatches() {
        if (items != null && items.length > 0) {
            return items[0].totalMatches;
        }
        return 0;
    }

    @Override
    public boolean isExceedsChunkSize() {
        if (items != null && items.length > 0) {
            return items[0].exceedsChunkSize;
        }
        return false;
    }
    
}
