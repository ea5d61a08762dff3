/*
 * Carries the two sides of an asset swap, the item given up and the item taken, as public fields
 * with getters and setters.
 */
package com.zaldetra.myitsm.data.model.request;

public class AssetSwapRequest {

	public SwapAssetItem fromAsset;
	public SwapAssetItem toAsset;

	public SwapAssetItem getFromAsset() {
		return fromAsset;
	}

	public SwapAssetItem getToAsset() {
		return toAsset;
	}

	public void setFromAsset(SwapAssetItem fromAsset) {
		this.fromAsset = fromAsset;
	}

	public void setToAsset(SwapAssetItem toAsset) {
		this.toAsset = toAsset;
	}
	
}
