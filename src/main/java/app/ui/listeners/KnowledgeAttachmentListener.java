/*
 * Stores the received attachment items on the knowledge resources fragment, sets its knowledge and
 * linked item lists to null, and rebuilds the sections.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;


public class KnowledgeAttachmentListener extends DataListener<AttachmentInfoResponse[]> {

	public final KnowledgeResourcesFragment fragment;

	public KnowledgeAttachmentListener(KnowledgeResourcesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(AttachmentInfoResponse[] data) {
		// Only the items of the first response are used.
		KnowledgeResourcesFragment.setAttachments(fragment, data[0].items);
		KnowledgeResourcesFragment.setKnowledgeItems(fragment, null);
		KnowledgeResourcesFragment.setLinkedItems(fragment, null);
		// The rebuild runs after both other lists are nulled, so it sees only the new attachments.
		KnowledgeResourcesFragment.rebuildSections(fragment);
	}

}
