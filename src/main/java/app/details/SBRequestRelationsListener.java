/*
 * Passes the relations from the first response element to the request fragment's showRelations.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

public class SBRequestRelationsListener extends DataListener<RelationsResponse[]>
{
	public final SBRequestFragment fragment;
	
	public SBRequestRelationsListener(SBRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(RelationsResponse[] response)
	{
		// A null or empty response array is ignored, and the fragment keeps whatever relations it
		// showed before.
		if (response != null && response.length > 0)
		{
			SBRequestFragment.showRelations(fragment, response[0].getRelations());
		}
	}
}
