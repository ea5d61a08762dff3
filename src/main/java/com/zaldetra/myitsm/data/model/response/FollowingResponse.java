/*
 * Wraps FollowingItem results from Response and adds a followCount integer.
 */
package com.zaldetra.myitsm.data.model.response;

public class FollowingResponse extends Response<FollowingItem> {

    public int followCount;

}
