/*
 * Reports selection and deselection of single asset items, each call carrying the affected
 * AssetItemObject.
 */
package app.callbacks;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public interface AssetItemCallback {
	
	public void onAssetSelected(AssetItemObject item);
	
	public void onAssetDeselected(AssetItemObject item);
	
}
