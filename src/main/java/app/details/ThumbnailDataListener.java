/*
 * Handles a thumbnail fetch for the asset profile. The received string is decoded with
 * ThumbnailDecoder and set on the current asset. An error shows a toast with the error text and
 * refreshes the thumbnail. onFinished sets the progress toggle back to content.
 */
package app.details;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import app.util2.MessageToaster;
import app.util2.ThumbnailDecoder;

public class ThumbnailDataListener extends DataListener
{
	public final AssetProfileFragment fragment;
	
	public ThumbnailDataListener(AssetProfileFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(Object data)
	{
		// The data arrives untyped and is cast to String. The fragment must already hold an asset
		// to receive the decoded value.
		String result = (String) data;
		result = ThumbnailDecoder.decode(result);
		AssetProfileFragment.getAsset(fragment).setThumbnail(result);
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		MessageToaster.showShortToast(fragment.getString(R.string.error_occurred) + ": " + e);
		// refresh image view
		AssetProfileFragment.refreshThumbnail(fragment);
		return false;
	}
	
	@Override
	public void onFinished()
	{
		AssetProfileFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
	}
}
