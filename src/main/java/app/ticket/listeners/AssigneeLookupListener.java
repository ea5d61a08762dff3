/*
 * Handles the support-group person lookup for an assign-to-me action. It sends an update for the
 * person it settles on: the only person returned, or among several, one whose default support
 * group matches the ticket's. Otherwise it closes the progress dialog and opens the assignee
 * picker. The activity's assignAction string chooses whether the assignee, manager or coordinator
 * field is updated.
 */
package app.ticket.listeners;

import android.content.Intent;
import android.os.Bundle;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;

public class AssigneeLookupListener extends DataListener<SupportGroupPersonResponse[]>{
	public final TicketDetailActivity activity;
	
	public AssigneeLookupListener(TicketDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(SupportGroupPersonResponse[] response) {
		if(response != null) {
			// A count of zero also takes this branch, so an empty list skips the loop and goes
			// straight to the picker.
			if(response[0].items[0].objects.length != 1) {
				// several people: take the one from the ticket's support group, else let the user pick
				for (Person person : response[0].items[0].objects) {
					// Group names are compared case-insensitively, and the first match wins.
					if(person.getDefaultSupportGroup().getName().equalsIgnoreCase(activity.ticket.getSupportGroup().getName())) {
						Bundle extras = new Bundle();
				
						extras.putSerializable("extraSupportGroup", person.getDefaultSupportGroup());
						extras.putSerializable("extraCompany", person.getCompany());
						IntentDataHelper.put(extras, person, "extraParams");
						// If assignAction is none of the three values, nothing is sent but the
						// method still returns, so the picker is not opened.
						if(activity.assignAction.equalsIgnoreCase("assignee")) {
							activity.sendUpdate(activity.buildAssigneeUpdate(extras));
						} else if(activity.assignAction.equalsIgnoreCase("manager")) {
							activity.sendUpdate(activity.buildManagerUpdate(extras));
						} else if(activity.assignAction.equalsIgnoreCase("coordinator")) {
							activity.sendUpdate(activity.buildCoordinatorUpdate(extras));
						}
						return;
					}

				}
				// The dialog is dismissed only if it exists and is showing.
				if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				Bundle extras = new Bundle();
				try {
					extras.putString("extraId", activity.ticketId);
					extras.putString("extraType", activity.ticketType);
					IntentDataHelper.put(extras, activity.ticket, "extraParams");
					extras.putBoolean("extraIsNewTicket", false);
					extras.putString("extraEditOperationType", activity.assignAction);
					IntentDataHelper.put(extras, activity.originalTicket, "parent_ticket_item");
					extras.putString("parent_ticket_type", activity.parentTicketType);
					extras.putBoolean("extraIsAssignToMe", true);
					Intent assigneeUpdateActivity = new Intent(activity, AssigneeUpdateActivity.class);
					assigneeUpdateActivity.putExtras(extras);
					// The picker's result comes back to the detail activity's onActivityResult
					// with this request code.
					activity.startActivityForResult(assigneeUpdateActivity, 60101);
		
				} catch (Exception e) {
					// A failure while building the extras or starting the picker is only logged,
					// and only when logging is enabled.
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.error("Error occured while launching assignee update activity", e);
					}
				}
			} else {
				Person person = response[0].items[0].objects[0];
				Bundle extras = new Bundle();
		
				extras.putSerializable("extraSupportGroup", person.getDefaultSupportGroup());
				extras.putSerializable("extraCompany", person.getCompany());
				IntentDataHelper.put(extras, person, "extraParams");
				if(activity.assignAction.equalsIgnoreCase("assignee")) {
					activity.sendUpdate(activity.buildAssigneeUpdate(extras));
				} else if(activity.assignAction.equalsIgnoreCase("manager")) {
					activity.sendUpdate(activity.buildManagerUpdate(extras));
				} else if(activity.assignAction.equalsIgnoreCase("coordinator")) {
					activity.sendUpdate(activity.buildCoordinatorUpdate(extras));
				}
			}

		}
	}

}
