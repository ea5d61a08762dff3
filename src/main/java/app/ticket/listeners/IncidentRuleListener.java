/*
 * Stores the first incident rule from the response on the ticket detail activity, unless
 * MetadataRepository judges the response invalid, in which case the activity keeps its earlier
 * rule.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.IncidentRuleResponse;

import app.util2.MetadataRepository;

public class IncidentRuleListener extends DataListener<IncidentRuleResponse[]> {
	
	public final TicketDetailActivity activity;
	
	public IncidentRuleListener(TicketDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDataReceived(IncidentRuleResponse[] response) {
		
		if(!MetadataRepository.isInvalidResponse(response)) {
			activity.incidentRule = response[0].items[0];
		}
	}
}
