/*
 * Applies a loaded knowledge article to its fragment. onDataReceived stores the first returned
 * item as the article and then takes one of two paths. With no article it shows the empty state
 * and tells the activity. Otherwise it binds the article, refreshes the host activity's header,
 * title, tabs and actions, and loads temporary content and revisions. onError shows the empty
 * state only when no article is cached, and onPostFinished stops the refresh spinner and switches
 * the progress toggle to content.
 */
package app.details;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeLoadListener extends DataListener<KnowledgeArticleResponse[]> {
		public final KnowledgeFragment fragment;

		public KnowledgeLoadListener(KnowledgeFragment knowledgeFragment) {
			this.fragment = knowledgeFragment;
		}

		@Override
		public void onDataReceived(KnowledgeArticleResponse[] data) {
			KnowledgeFragment.setArticle(fragment, data[0].items[0]);

			// No article came back: show the empty content and let the activity react
			if(KnowledgeFragment.getArticle(fragment) == null) {
				KnowledgeFragment.showContentState(fragment);
				if (fragment.getKnowledgeActivity() != null) {
					fragment.getKnowledgeActivity().onArticleNotFound();
				}
			} else {
				// Assessment activities also load the article's relations, and they do so before
				// the article is bound.
				if (fragment.getActivity() instanceof KnowledgeAssessmentActivity) {
					KnowledgeAssessmentActivity kaa = (KnowledgeAssessmentActivity) fragment.getActivity();
					kaa.loadRelations();
				}
				fragment.bindArticle();
				fragment.getActivity().invalidateOptionsMenu();

				if (!KnowledgeFragment.isPreviewMode(fragment) && fragment.getKnowledgeActivity() != null) {
					fragment.getKnowledgeActivity().updateHeader();

					fragment.getKnowledgeActivity().updateTitle();


					fragment.getKnowledgeActivity().updateTabs();

					fragment.getKnowledgeActivity().refreshActions();
					// The decision tree history is refreshed only while the refresh layout still
					// reports that it is refreshing.
					if (KnowledgeFragment.getRefreshLayout(fragment).isRefreshing()) {
						fragment.refreshDecisionTreeHistory();
					}
				}
				KnowledgeFragment.loadTempContent(fragment);


			// Revisions are reloaded, and the loaded article's version becomes the selected version,
			// only when an article came back.
			KnowledgeFragment.reloadRevisions(fragment);

			KnowledgeFragment.setSelectedVersion(fragment, KnowledgeFragment.getArticle(fragment).getVersion());
			}
		}

		@Override
		public boolean onError(final Throwable errorData) {
			if(KnowledgeFragment.getArticle(fragment) == null) {
			KnowledgeFragment.showContentState(fragment);
		}
		return true;
	}

	@Override
	public void onPostFinished() {
		// A null refresh layout is skipped, and the progress toggle is switched to content either
		// way.
		if(KnowledgeFragment.getRefreshLayout(fragment) != null) {
			KnowledgeFragment.getRefreshLayout(fragment).setRefreshing(false);
		}

		KnowledgeFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);

	}
}
