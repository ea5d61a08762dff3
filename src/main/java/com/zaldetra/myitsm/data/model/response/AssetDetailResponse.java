package com.zaldetra.myitsm.data.model.response;

/**
 * Response wrapper typed to carry a single AssetItemObject.
 */
public class AssetDetailResponse extends Response<AssetItemObject>{}
