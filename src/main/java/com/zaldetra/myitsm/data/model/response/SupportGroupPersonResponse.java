/*
 * Response that reads its chunk-size flag from the first page instead of the envelope.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Person;

public class SupportGroupPersonResponse extends Response<ResponseObjects<Person>> {
    @Override
    public boolean isExceedsChunkSize() {
        // Returns false when there are no items; otherwise only the first page's flag counts.
        return items != null && items.length > 0 ? items[0].exceedsChunkSize : false;
    }
}
