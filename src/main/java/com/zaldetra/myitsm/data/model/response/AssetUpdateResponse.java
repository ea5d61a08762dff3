package com.zaldetra.myitsm.data.model.response;

/**
 * Model for update asset response data.
 */
public class AssetUpdateResponse extends Response<ResponseObject<AssetItemObject>> {

    public AssetItemObject getResponseObject() {
        // Null when items is null or empty; otherwise the first entry is read.
        return items == null || items.length == 0 ? null : items[0].responseObject;
    }
}
