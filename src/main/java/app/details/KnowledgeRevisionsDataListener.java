/*
 * Loads the list of knowledge article revisions into the revisions spinner and selects the one
 * matching the fragment's selected version. The selected version starts at the article's version
 * when unset and moves up to it when the article is newer. The selection listener is attached only
 * after a match is selected; a version missing from the adapter raises an
 * IllegalArgumentException.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevision;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevisionResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.adapters.KnowledgeArticleAdapter;

import java.util.Arrays;
import java.util.List;

public class KnowledgeRevisionsDataListener extends DataListener<KnowledgeArticleRevisionResponse[]> {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeRevisionsDataListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(KnowledgeArticleRevisionResponse[] response) {
        KnowledgeFragment.getRevisionsSpinner(knowledgeFragment).setVisibility(View.VISIBLE);
        // Only the items of the first response element become the adapter's revisions.
        List<KnowledgeArticleRevision> revisions = Arrays.asList(response[0].items);
        KnowledgeFragment.setRevisionAdapter(knowledgeFragment, new KnowledgeArticleAdapter(knowledgeFragment.getActivity(), revisions));
        KnowledgeFragment.getRevisionsSpinner(knowledgeFragment).setAdapter(KnowledgeFragment.getRevisionAdapter(knowledgeFragment));

        // -1 marks that no version has been chosen yet; for example, -1 with an article at version
        // 4 becomes 4.
        if (KnowledgeFragment.getSelectedVersion(knowledgeFragment) == -1) {
            KnowledgeFragment.setSelectedVersion(knowledgeFragment, KnowledgeFragment.getArticle(knowledgeFragment).getVersion());
        }
        /* in case a new revision was added in the meantime  */
        if (KnowledgeFragment.getSelectedVersion(knowledgeFragment) < KnowledgeFragment.getArticle(knowledgeFragment).getVersion()) {
            // For example, selected 3 with the article now at 5 becomes 5. A selected version
            // above the article's version is kept.
            KnowledgeFragment.setSelectedVersion(knowledgeFragment, KnowledgeFragment.getArticle(knowledgeFragment).getVersion());
        }

        KnowledgeArticleAdapter adapter = KnowledgeFragment.getRevisionAdapter(knowledgeFragment);
        int selectedVersion = KnowledgeFragment.getSelectedVersion(knowledgeFragment);
        // Linear scan over the adapter positions, where the first revision with an equal version
        // wins. For example, versions [5, 4, 3] with 4 selected picks position 1.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getRevision(i).getVersion() == selectedVersion) {
                KnowledgeFragment.getRevisionsSpinner(knowledgeFragment).setSelection(i);
                // The listener is attached only on a match and after setSelection, and each
                // delivery installs a new listener in place of the old one.
                KnowledgeFragment.getRevisionsSpinner(knowledgeFragment).setOnItemSelectedListener(new KnowledgeRevisionSelectedListener(KnowledgeRevisionsDataListener.this));
                return;
            }
        }
        // Reached only when no revision in the adapter has the selected version.
        throw new IllegalArgumentException("Version " + selectedVersion + " wasn't found among adapter objects.");
    }
}
