/*
 * One page of results that holds a match count and two object arrays.
 */
package com.zaldetra.myitsm.data.model.response;

public class ResponseObjects<ItemType> {

    public boolean exceedsChunkSize;
    public int totalMatches;
    public ItemType[] objects;
    public ItemType[] resultList;
}
