/*
 * Passes the relations from the first response element to the service request fragment's
 * showRelations.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

public class ServiceRequestRelationsListener extends DataListener<RelationsResponse[]>
{
	public final ServiceRequestFragment fragment;
	
	public ServiceRequestRelationsListener(ServiceRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(RelationsResponse[] response)
	{
		// A null or empty response array is ignored, and the relations already shown stay on
		// screen.
		if (response != null && response.length > 0)
		{
			ServiceRequestFragment.showRelations(fragment, response[0].getRelations());
		}
	}
}
