/*
 * Applies a fetched asset detail to the asset profile fragment. It stops the refresh spinner and
 * stores the first returned asset. It then either rebuilds the asset views and reloads relations,
 * or hides the layout and shows the empty text. Errors also stop the spinner, and they show the
 * empty state only when no asset was loaded before.
 */
package app.details;

import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

public class AssetDetailDataListener extends DataListener<AssetDetailResponse[]>
{
	public final AssetProfileFragment fragment;
	
	public AssetDetailDataListener(AssetProfileFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(AssetDetailResponse[] response)
	{
		// The swipe layout may be absent, so it is checked before the spinner is turned off.
		if (AssetProfileFragment.getSwipeRefreshLayout(fragment) != null)
		{
			AssetProfileFragment.getSwipeRefreshLayout(fragment).setRefreshing(false);
		}
		// Any null or empty level yields null, and null replaces a previously stored asset.
		// Example: a response whose items array is empty stores null, and the code falls into the
		// empty-state branch.
		AssetProfileFragment.setAsset(fragment, response != null && response.length > 0 && response[0] != null && response[0].items != null && response[0].items.length > 0 ? response[0].items[0] : null);
		
		// An asset is shown only if it has an id or a reconciliation id. One with both empty is
		// treated like no asset.
		if (AssetProfileFragment.getAsset(fragment) != null && (!TextUtils.isEmpty(AssetProfileFragment.getAsset(fragment).getId()) || !TextUtils.isEmpty(AssetProfileFragment.getAsset(fragment).getReconciliationId())))
		{
			// Views are rebuilt from the newly stored asset first, and relations are reloaded
			// last.
			AssetProfileFragment.repopulateAssetViews(fragment);
			AssetProfileFragment.triggerEdit(fragment);
			AssetProfileFragment.showSaveButton(fragment);
			// repopulate relations
			AssetProfileFragment.reloadRelations(fragment);
		}
		else
		{
			// Hides the detail layout and shows the empty text; triggerEdit is still called in
			// this branch.
			AssetProfileFragment.getRootLayout(fragment).setVisibility(View.GONE);
			AssetProfileFragment.getEmptyText(fragment).setVisibility(View.VISIBLE);
			AssetProfileFragment.triggerEdit(fragment);
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		if (AssetProfileFragment.getSwipeRefreshLayout(fragment) != null)
		{
			AssetProfileFragment.getSwipeRefreshLayout(fragment).setRefreshing(false);
		}
		// A failed fetch keeps an asset already on screen. The empty state appears only when no
		// asset was loaded.
		if (AssetProfileFragment.getAsset(fragment) == null)
		{
			AssetProfileFragment.getRootLayout(fragment).setVisibility(View.GONE);
			AssetProfileFragment.getEmptyText(fragment).setVisibility(View.VISIBLE);
			AssetProfileFragment.triggerEdit(fragment);
		}
		return false;
	}
}
