/*
 * Reads the first chunk of a change-request template search reply, giving its templates, total
 * match count and chunk-size flag. When no items came back, it gives null, 0 and false.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ChangeRequestTemplate;

public class TemplateResponse extends Response<ResponseObjects<ChangeRequestTemplate>> {

    public ChangeRequestTemplate[] getObjects() {
        // Only items[0] is read; any later elements of items are never looked at by these
        // accessors.
        if (items != null && items.length > 0) {
            return items[0].objects;
        } else {
            return null;
        }
    }

    public int getTotalMatches() {
        if (items != null && items.length > 0) {
            return items[0].totalMatches;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isExceedsChunkSize() {
        if (items != null && items.length > 0) {
            return items[0].exceedsChunkSize;
        } else {
            return false;
        }
    }
}
