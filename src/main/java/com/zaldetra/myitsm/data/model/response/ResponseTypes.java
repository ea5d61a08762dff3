/*
 * Holds a match count and an array of type entries.
 */
package com.zaldetra.myitsm.data.model.response;

public class ResponseTypes<ItemType> {

    public int totalMatches;
    public ItemType[] types;
}
