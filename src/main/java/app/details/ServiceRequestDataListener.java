/*
 * Stores and shows the first service request from a response in the service request fragment. On
 * error it logs when logging is on, then populates the fragment with null.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ServiceRequest;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;
import com.zaldetra.myitsm.util.AssertException;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class ServiceRequestDataListener extends DataListener<ServiceRequestResponse[]>
{
	public final ServiceRequestFragment fragment;
	
	public ServiceRequestDataListener(ServiceRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(ServiceRequestResponse[] response)
	{
		if (response != null && response.length > 0)
		{
			int length = response[0].items.length;
		}
		AssertException.check();
		
		// items must be non-null for the length read. An empty array or a null first item leaves
		// the stored request unchanged.
		if (response != null && response.length > 0 && response[0].items.length > 0)
		{
			ServiceRequest serviceRequest = response[0].items[0];
			
			if (serviceRequest != null)
			{
				// The request is stored before populating. ServiceRequestCallback reads it back
				// through getServiceRequest and shows it again without refetching.
				ServiceRequestFragment.setServiceRequest(fragment, serviceRequest);
				ServiceRequestFragment.populateServiceRequest(fragment, serviceRequest);
			}
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		if (SmartItUtils.loggingEnabled)
		{
			UiHelpers.logError(new StringBuilder(), ServiceRequestFragment.TAG, "Error when trying to fetch service request data; ", SmartItUtils.logger, e);
		}
		// Populating with null does not clear the stored request, so a later service bind
		// repopulates from it.
		ServiceRequestFragment.populateServiceRequest(fragment, null);
		return false;
	}
}
