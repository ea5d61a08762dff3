/*
 * Holds a match count and an array of impacted configuration items.
 */
package com.zaldetra.myitsm.data.model.response;

public class ResponseObjectsImpactedCIs<ItemType> {

    public int totalMatches;
    public ItemType[] impactedCIs;
}
