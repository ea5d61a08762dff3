/*
 * Applies the reply to a knowledge article update. The returned article replaces the fragment's
 * copy and its revision status is synced. The article is marked in approval when its status equals
 * the raw publish-approval status. After that, the fragment and the host activity refresh their
 * actions. Errors are handed to MessageToaster.showIfValidationError together with the activity.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.MessageToaster;

public class KnowledgeUpdateListener extends DataListener<KnowledgeArticleUpdateResponse[]> {
		public final KnowledgeFragment fragment;

		public KnowledgeUpdateListener(KnowledgeFragment knowledgeFragment) {
			this.fragment = knowledgeFragment;
		}

		@Override
		public void onDataReceived(final KnowledgeArticleUpdateResponse[] data) {
			KnowledgeFragment.setArticle(fragment, (KnowledgeArticle) data[0].items[0].responseObject);
			KnowledgeFragment.syncRevisionStatus(fragment);
			fragment.getActivity().invalidateOptionsMenu();
			if (KnowledgeFragment.getArticle(fragment).getStatus().equals(TicketStatus.PUBLISH_APPROVAL.getRaw())) {
				// The in-approval flag is only ever set here, never cleared. An article in any
				// other status keeps the flag it came back with.
				KnowledgeFragment.getArticle(fragment).setInApproval(true);
			}
			KnowledgeFragment.updateActions(fragment);
			if (fragment.getKnowledgeActivity() != null) {
				fragment.getKnowledgeActivity().refreshActions();
			}
		}

		@Override
		public boolean onError(final Throwable errorData) {
			MessageToaster.showIfValidationError(fragment.getActivity(), errorData);
			return true;
		}
	}
