/*
 * Generic response envelope: subclasses choose ItemType, and the server data fills the items array
 * and the paging flags.
 */
package com.zaldetra.myitsm.data.model.response;

public class Response<ItemType> {
    public ItemType[] items;
    public int numMatch;
    public boolean exceedsChunkSize;
    public String timeline;
    public long syncTime;
    public String dataSourceName;

    public boolean isExceedsChunkSize() {
        return exceedsChunkSize;
    }
}
