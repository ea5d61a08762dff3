/*
 * Opens the image view screen for the URL given at construction and sets is_from_sbe to true.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.ImageViewActivity;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

public class ImageViewClickListener implements View.OnClickListener
{
	public final SBRequestFragment fragment;
	public final String url;
	
	public ImageViewClickListener(SBRequestFragment fragment, String url)
	{
		this.fragment = fragment;
		this.url = url;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent iv_intent = new Intent(fragment.getActivity(),
				ImageViewActivity.class);
		iv_intent.putExtra(
				"extra_url",
				url);
		iv_intent.putExtra(
				"is_from_sbe",
				true);
		// The screen is started through the hosting activity and not for a result, so nothing
		// comes back to the fragment. getActivity() must be non-null when the tap happens.
		fragment.getActivity().startActivity(
				iv_intent);
	}
}
