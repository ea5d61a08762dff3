/*
 * Reads foundation results only from the first ResponseObjects item and ignores any others. When
 * items is null or empty, each accessor returns null, false or zero instead.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Foundation;

public class GetFoundationsResponse extends
        Response<ResponseObjects<Foundation>> {

    public Foundation[] getObjects() {

        if (items == null || items.length <= 0)
            return null;
        return items[0].objects;
    }

    @Override
    public boolean isExceedsChunkSize() {
        if (items == null || items.length <= 0)
            return false;
        return items[0].exceedsChunkSize;
    }

    public int getTotalMatches() {
        if (items == null || items.length <= 0)
            return 0;
        return items[0].totalMatches;
    }
}
