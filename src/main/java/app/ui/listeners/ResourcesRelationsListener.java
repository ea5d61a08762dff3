/*
 * Parses the relations of the resources fragment's parent ticket, then starts a follow-up search:
 * knowledge articles for a work order parent, similar incidents for any other type. The request is
 * stored in the fragment's matching slot. On error the progress toggle, if present, is switched
 * back to content.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

public class ResourcesRelationsListener extends DataListener<RelationsResponse[]> {

	public final ResourcesFragment fragment;

	public ResourcesRelationsListener(ResourcesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(RelationsResponse[] data) {
		if (data != null && data.length > 0) {
			ResourcesFragment.parseRelations(fragment, data[0].getRelations());
		}
		// Without a parent ticket no follow-up search starts.
		if (ResourcesFragment.getParentTicket(fragment) != null) {
			// The type must equal "workorder" exactly; any other value, including a differently
			// cased one, starts the incident search.
			if (ResourcesFragment.getParentType(fragment).equals("workorder")) {
				ResourcesFragment.setKnowledgeRequest(fragment, ResourcesFragment.searchTicketsOf(fragment, TicketType.KNOWLEDGE_ARTICLE, ResourcesFragment.getKnowledgeListener(fragment)));
			} else {
				ResourcesFragment.setSuggestionsRequest(fragment, ResourcesFragment.searchTicketsOf(fragment, TicketType.INCIDENT, ResourcesFragment.getSimilarListener(fragment)));
			}
		}
	}

	@Override
	public boolean onError(Throwable e) {
		// The toggle is null-checked because it may not exist when the error arrives.
		if (ResourcesFragment.getProgressToggle(fragment) != null) {
			ResourcesFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
		}
		return false;
	}

}
