/*
 * When the data service binding completes, attaches the pager as the results list's scroll
 * listener and tells the search listener that the search has finished.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

import app.util2.DataServiceConnection;

public class KnowledgeSearchScrollCallback implements DataServiceConnection.BindingCallback {

	public final KnowledgeSearchFragment fragment;

	public KnowledgeSearchScrollCallback(KnowledgeSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceBound() {
		// The pager is attached only here, so scroll-driven paging starts once the service is
		// bound.
		KnowledgeSearchFragment.getResultsList(fragment).setOnScrollListener(KnowledgeSearchFragment.getPager(fragment));
		KnowledgeSearchFragment.getListener(fragment).onSearchFinished();
	}

}
