/*
 * Response wrapper typed to carry an AssetItemObject, the same payload type as
 * AssetDetailResponse.
 */
package com.zaldetra.myitsm.data.model.response;

public class AssetInventoryUpdateResponse extends Response<AssetItemObject> {}
