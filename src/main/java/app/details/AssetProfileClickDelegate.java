/*
 * A clickable text span for the asset profile. Each tap is forwarded to the fragment's lifecycle
 * click listener, which is looked up at click time rather than stored.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import app.ui.mention.spans.BaseClickableSpan;

public class AssetProfileClickDelegate extends BaseClickableSpan
{
	public final AssetProfileFragment fragment;
	
	public AssetProfileClickDelegate(AssetProfileFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View widget)
	{
		AssetProfileFragment.getLifecycleClickListener(fragment).onClick(widget);
	}
}
