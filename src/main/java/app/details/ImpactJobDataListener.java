/*
 * Reads the first impact job in a response and compares its status with five fixed status texts.
 * On a match, the status value is stored through storeDisplayId and shown as a message. Any other
 * status stores null instead.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ImpactJob;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.text.UiHelpers;

/**
 * Handles impact job data.
 */
public class ImpactJobDataListener extends DataListener<ImpactJobResponse[]>
{
	public final TicketDetailFragment fragment;
	
	public ImpactJobDataListener(TicketDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(ImpactJobResponse[] response)
	{
		if (response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0)
		{
			ImpactJob item = response[0].items[0];
			// The null checks on the status and its value run first, so statusEquals is reached
			// only when a value exists. Example: "Analysis Completed" is stored and shown, while a
			// status outside the list is cleared.
			if (item.getStatus() != null && item.getStatus().getValue() != null &&
					(UiHelpers.statusEquals(item, "Analysis In Progress") ||
							UiHelpers.statusEquals(item, "Analysis Completed") ||
							UiHelpers.statusEquals(item, "Relationship Assessment In Progress") ||
							UiHelpers.statusEquals(item, "Relationship Assessment Completed") ||
							UiHelpers.statusEquals(item, "Error Occurred")))
			{
				TicketDetailFragment.storeDisplayId(fragment, item.getStatus().getValue());
				fragment.showMessage(TicketDetailFragment.displayIdOf(fragment));
			}
			else
			{
				// An unmatched or missing status stores null, replacing any earlier stored value.
				// No message is shown.
				TicketDetailFragment.storeDisplayId(fragment, null);
			}
		}
	}
}
