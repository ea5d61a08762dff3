/*
 * Stores and displays the first request from a response in the request fragment. On error it logs
 * when logging is on, then calls displayRequest with null.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.response.SBERequestResponse;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class SBRequestDataListener extends DataListener<SBERequestResponse[]>
{
	public final SBRequestFragment fragment;
	
	public SBRequestDataListener(SBRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(SBERequestResponse[] response)
	{
		// Only the outer array is checked here, so items must be non-null for the length read. An
		// empty items array leaves the fragment unchanged.
		if (response != null && response.length > 0 && response[0].items.length > 0)
		{
			SBERequest sbeRequest = response[0].items[0];
			
			// A null first item is skipped, so the previously stored request stays.
			if (sbeRequest != null)
			{
				SBRequestFragment.setRequest(fragment, sbeRequest);
				SBRequestFragment.displayRequest(fragment, sbeRequest);
			}
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		if (SmartItUtils.loggingEnabled)
		{
			UiHelpers.logError(new StringBuilder(), SBRequestFragment.TAG, " Error when trying to fetch service request data; \n", SmartItUtils.logger, e);
		}
		// Only the display receives null; the request stored earlier through setRequest is not
		// cleared.
		SBRequestFragment.displayRequest(fragment, null);
		return false;
	}
}
