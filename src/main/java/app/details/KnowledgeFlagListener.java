/*
 * Handles the reply to flagging or unflagging a knowledge article. It clears the fragment's
 * in-progress flag and copies the returned flag state onto the cached article. It then rebinds the
 * view and rebuilds the menu, and, outside preview mode, pushes the state to the hosting knowledge
 * activity.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeFlagListener extends DataListener<KnowledgeArticleUpdateResponse[]> {
        public final KnowledgeFragment fragment;

        public KnowledgeFlagListener(KnowledgeFragment knowledgeFragment) {
            this.fragment = knowledgeFragment;
        }

        @Override
        public void onDataReceived(final KnowledgeArticleUpdateResponse[] data) {
            KnowledgeFragment.setFlagInProgress(fragment, false);
            // A null response object counts as not flagged, so the local article is unflagged
            // rather than left unchanged.
            final boolean isFlagged = data[0].items[0].responseObject != null && ((KnowledgeArticle) data[0].items[0].responseObject).isFlagged();
            KnowledgeFragment.getArticle(fragment).setFlagged(isFlagged);
            fragment.bindArticle();
            fragment.getActivity().invalidateOptionsMenu();
            if (!KnowledgeFragment.isPreviewMode(fragment) && fragment.getKnowledgeActivity() != null) {
                fragment.getKnowledgeActivity().updateFlagState(isFlagged);

                fragment.getKnowledgeActivity().refreshActions();
            }
        }

    }
