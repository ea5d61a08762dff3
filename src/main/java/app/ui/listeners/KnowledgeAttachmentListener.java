package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import java.util.ArrayList;

public class KnowledgeAttachmentListener extends DataListener<AttachmentInfoResponse[]> {

	public final KnowledgeResourcesFragment fragment;

	public KnowledgeAttachmentListener(KnowledgeResourcesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(AttachmentInfoResponse[] data) {
		// Only the first response's items are used as attachments.
		KnowledgeResourcesFragment.setAttachments(fragment, data[0].items);
		// Knowledge and linked lists are reset to null, and the sections are then rebuilt from
		// that state.
		KnowledgeResourcesFragment.setKnowledgeItems(fragment, (ArrayList<SectionItem>) null);
		KnowledgeResourcesFragment.setLinkedItems(fragment, (ArrayList<SectionItem>) null);
		KnowledgeResourcesFragment.rebuildSections(fragment);
	}

}
