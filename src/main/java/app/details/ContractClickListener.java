/*
 * Opens the contract screen for the asset shown in the asset profile fragment. It passes the
 * fragment's extra id and the type "asset".
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.ContractActivity;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

public class ContractClickListener implements View.OnClickListener
{
	public final AssetProfileFragment fragment;
	
	public ContractClickListener(AssetProfileFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(fragment.getActivity(), ContractActivity.class);
		// The id is read at click time, so it reflects the fragment's current value.
		intent.putExtra("extraId", AssetProfileFragment.getExtraId(fragment));
		intent.putExtra("extraType", "asset");
		fragment.startActivity(intent);
	}
}
