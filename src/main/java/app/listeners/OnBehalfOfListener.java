package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.response.RequestOnBehalfOfResponse;

import app.util2.MessageToaster;

/**
 * Listener class for receiving <strong>AllowOnBehalfOfRequest</strong> results.
 */
public class OnBehalfOfListener extends
		DataListener<RequestOnBehalfOfResponse[]> {

	/**
	 * Instance of the <code>template</code> used to generate the
	 * request.
	 */
	public final OtherTemplate template;

	/**
	 * The <code>activity</code> that created this listener instance.
	 */
	public final SmartRecordActivity activity;

	/**
	 * Creates the listener.
	 *
	 * @param activity
	 *            The <code>activity</code> that created the listener instance.
	 * @param template
	 *            The <code>template</code> to process.
	 */
	public OnBehalfOfListener(SmartRecordActivity activity,
			OtherTemplate template) {
		this.activity = activity;
		this.template = template;
	}

	/**
	 * Processes the data received from the <code>request</code> operation.
	 */
	@Override
	public void onDataReceived(RequestOnBehalfOfResponse[] data) {
		// if the response says true, go forth normally
		// if not... display an error message
		boolean canCreateOnBehalfOf = data[0].items[0];
		// Only items[0] of the first response is read. True applies the template; false shows an
		// error instead and the template is not applied.
		if (canCreateOnBehalfOf)
			activity.openServiceRequest(template);
		else {
			// Both submitter and customer are dereferenced here, so both must be set on the ticket
			// context when the check fails.
			MessageToaster
					.showError(
							this.activity,
							this.activity
									.getString(
											R.string.servicerequest_onbehalfof_message,
											activity.detailsFragment.getContactPerson()
													.getFullName(),
											activity.detailsFragment.getCustomerPerson().getFullName()));
		}

	}

}
