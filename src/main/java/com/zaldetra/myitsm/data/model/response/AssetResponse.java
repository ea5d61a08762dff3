package com.zaldetra.myitsm.data.model.response;

public class AssetResponse extends Response<ResponseObjects<AssetItemObject>> {

    /**
     * Only the first chunk's objects are returned. The result is null when there are no items.
     */
    public AssetItemObject[] getObjects() {
        if (items != null && items.length > 0) {
            return items[0].objects;
        }
        return null;
    }

    /**
     * Returns if response with all data or it is chunked to few parts.
     */
    @Override
    public boolean isExceedsChunkSize() {
        if (items != null && items.length > 0) {
            return items[0].exceedsChunkSize;
        }
        return false;
    }
}
