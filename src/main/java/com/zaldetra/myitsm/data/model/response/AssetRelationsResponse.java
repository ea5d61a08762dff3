/*
 * Returns the relations found in the first items entry, leaving out null elements. A missing or
 * empty items array, a null first entry or a null objects array all yield an empty array, never
 * null.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.AssetRelation;

import java.util.ArrayList;
import java.util.List;

public class AssetRelationsResponse extends Response<ResponseObjects<AssetRelation>> {

    public AssetRelation[] getRelations() {
        if (items == null || items.length == 0 || items[0] == null || items[0].objects == null) {
            return new AssetRelation[0];
        }
        List<AssetRelation> success = new ArrayList<>();
        for (AssetRelation asset : items[0].objects) {
            if (asset != null) {
                success.add(asset);
            }
        }
        return success.toArray(new AssetRelation[success.size()]);
    }
}
