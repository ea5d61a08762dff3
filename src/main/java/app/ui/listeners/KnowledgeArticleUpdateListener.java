/*
 * After a knowledge article update response arrives, asks the knowledge resources fragment to
 * update its helpful counts; the response content is not read.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

public class KnowledgeArticleUpdateListener extends DataListener<KnowledgeArticleUpdateResponse[]> {

	public final KnowledgeResourcesFragment fragment;

	/**
	 * Given at construction and passed unchanged to updateHelpfulCounts.
	 */
	public final boolean refresh;

	public KnowledgeArticleUpdateListener(KnowledgeResourcesFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onDataReceived(KnowledgeArticleUpdateResponse[] data) {
		KnowledgeResourcesFragment.updateHelpfulCounts(fragment, refresh);
	}

	@Override
	public boolean onError(Throwable e) {
		return false;
	}

}
