/*
 * Opens the fulfillment screen with the relation array given at construction. The screen is
 * started for a result under request code 100.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.FulfillmentActivity;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

public class FulfillmentClickListener implements View.OnClickListener
{
	public final ServiceRequestFragment fragment;
	public final Relation[] relations;
	
	public FulfillmentClickListener(ServiceRequestFragment fragment, Relation[] relations)
	{
		this.fragment = fragment;
		this.relations = relations;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(fragment.getActivity(), FulfillmentActivity.class);
		intent.putExtra("relations_data", relations);
		// Calling startActivityForResult on the fragment rather than on its activity routes the
		// result back to this fragment's onActivityResult.
		fragment.startActivityForResult(intent, 100);
	}
}
