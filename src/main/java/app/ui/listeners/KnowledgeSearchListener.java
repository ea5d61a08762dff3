/*
 * Turns global search results into knowledge section items, drops the article being shown and any
 * item whose id is in the filter texts, then rebuilds the sections. The fragment's known knowledge
 * ids go into the conversion. A null or empty response leaves the lists as they were, though the
 * sections are still rebuilt.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import java.util.Iterator;
import java.util.Set;

public class KnowledgeSearchListener extends DataListener<GlobalSearchResponse[]> {

	public final KnowledgeResourcesFragment fragment;

	public KnowledgeSearchListener(KnowledgeResourcesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(GlobalSearchResponse[] data) {
		if (data != null && data.length > 0) {
			Set<String> knowledgeIds = KnowledgeResourcesFragment.getKnowledgeIds(fragment);
			KnowledgeResourcesFragment.setKnowledgeItems(fragment, Ticket.asSectionItems(data[0].getTickets(), knowledgeIds));
			// An explicit Iterator is used so items can be removed during the walk without a
			// ConcurrentModificationException.
			for (Iterator<SectionItem> iterator = KnowledgeResourcesFragment.getKnowledgeItems(fragment).iterator(); iterator.hasNext(); ) {
				SectionItem item = iterator.next();
				// The article id match ignores case, so an item "KA1" is dropped when the article
				// id is "ka1"; the filter texts are checked with contains.
				if ((item.getId() != null && item.getId().equalsIgnoreCase(KnowledgeResourcesFragment.getArticleId(fragment))) || (!KnowledgeResourcesFragment.getFilterTexts(fragment).isEmpty() && KnowledgeResourcesFragment.getFilterTexts(fragment).contains(item.getId()))) {
					iterator.remove();
				}
			}
		}
		KnowledgeResourcesFragment.rebuildSections(fragment);
	}

}
