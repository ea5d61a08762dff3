/*
 * Returns impactedCIs from the first response item only, or null when items is null or empty.
 */
package com.zaldetra.myitsm.data.model.response;

public class ImpactedCIResponse extends
                Response<ResponseObjectsImpactedCIs<AssetItemObject>> {

    public AssetItemObject[] getImpactedCIs() {
        if (items == null || items.length <= 0)
            return null;

        return items[0].impactedCIs;
    }
}
