/*
 * Unwraps an asset query response: getObjects returns the objects of the first item only, or null
 * when items is null or empty.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Response;
import com.zaldetra.myitsm.data.model.response.ResponseObjects;

public class AssetObjectResponse extends Response<ResponseObjects<AssetItemObject>> {

    public AssetItemObject[] getObjects() {
        return items != null && items.length > 0 ? items[0].objects : null;
    }
}
