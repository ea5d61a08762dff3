/*
 * Opens the release plan screen for the ticket shown in the relations fragment, passing its id,
 * type and display id. The screen starts for a result under request code 4239, so the result
 * returns to that fragment. If the ticket item is not yet loaded, a please-wait toast is shown
 * instead.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ReleasePlanActivity;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;

import app.util2.MessageToaster;

public class ReleasePlanClickListener implements View.OnClickListener
{
	public final ViewRelationsFragment fragment;
	
	public ReleasePlanClickListener(ViewRelationsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// The display id is read from the ticket item, so this null check must come first. The id
		// and type come from separate getters.
		if (ViewRelationsFragment.getTicketItem(fragment) == null)
		{
			MessageToaster.showShortToastRes(R.string.please_wait);
			return;
		}
		
		Intent intent = new Intent(fragment.getActivity(), ReleasePlanActivity.class);
		intent.putExtra("extraId", ViewRelationsFragment.getTicketId(fragment));
		intent.putExtra("extraType", ViewRelationsFragment.getTicketType(fragment));
		intent.putExtra("extraDisplayId", ViewRelationsFragment.getTicketItem(fragment).getDisplayId());
		fragment.startActivityForResult(intent, 4239);
	}
}
