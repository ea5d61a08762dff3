/*
 * Runs once the data service binds. If the fragment's request loader is bound, it either loads the
 * service request or shows the stored one, and then loads relations.
 */
package app.details;

import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

import app.util2.DataServiceConnection;

public class ServiceRequestCallback implements DataServiceConnection.BindingCallback
{
	public final ServiceRequestFragment fragment;
	
	public ServiceRequestCallback(ServiceRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onServiceBound()
	{
		// Without a bound loader nothing is fetched, relations included.
		if (ServiceRequestFragment.getRequestLoader(fragment) == null || !ServiceRequestFragment.getRequestLoader(fragment).isBound())
		{
			return;
		}
		
		// A request already stored on the fragment is shown again without a new fetch.
		if (ServiceRequestFragment.getServiceRequest(fragment) == null)
		{
			fragment.loadServiceRequest();
		}
		else
		{
			ServiceRequestFragment.populateServiceRequest(fragment, ServiceRequestFragment.getServiceRequest(fragment));
		}
		
		fragment.loadRelations();
	}
}
