package com.zaldetra.myitsm.data.model.response;

/**
 * Model for update asset response data.
 */
public class AssetUpdateResponse extends Response<ResponseObject<AssetItemObject>> {

    public AssetItemObject getResponseObject() {
        // Null only when items is null; otherwise the first entry is read.
        return items == null ? null : items[0].responseObject;
    }
}
