/*
 * Handles the result of an assign-to-me update. It shows a success message naming the person now
 * in the chosen role and their support group, then either shows the content or reloads the ticket.
 * It dismisses the progress dialog once finished.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import app.util2.MessageToaster;

public class TicketAssignListener extends DataListener<TicketUpdateResponse[]> {
	
	public final TicketDetailActivity activity;
	
	public TicketAssignListener(TicketDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(TicketUpdateResponse[] response) {
		// The person is read from activity.ticket for the role named in assignAction; an unknown
		// action gives an empty message.
		String ticketMessage = activity.assignAction.equalsIgnoreCase("assignee") ? 
				activity.getResources().getString(R.string.assign_to_me_successful, activity.ticket.getAssignee().getFullName(), activity.ticket.getAssignee().getDefaultSupportGroup().getName()) : 
				activity.assignAction.equalsIgnoreCase("manager") ? 
						activity.getResources().getString(R.string.assign_to_me_successful, activity.ticket.getManager().getFullName(), activity.ticket.getManager().getDefaultSupportGroup().getName()):
						activity.assignAction.equalsIgnoreCase("coordinator") ? 
								activity.getResources().getString(R.string.assign_to_me_successful, activity.ticket.getCoordinator().getFullName(), activity.ticket.getCoordinator().getDefaultSupportGroup().getName()): "";
				

		MessageToaster.showSuccess(activity, ticketMessage);
		// When an action is pending and a toggle exists, the screen is only switched to content;
		// otherwise the ticket is fetched again.
		if(activity.pendingAction != null && activity.progressToggle != null) {
			activity.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		} else {
			activity.reloadTicket();		
		}
	}

	@Override
	public boolean onError(Throwable error) {
		MessageToaster.showIfValidationError(activity, error);
		return true;
	}

	/**
	 * @see DataListener#onFinished()
	 */
	@Override public void onFinished() {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
