/*
 * Spinner selection handler for knowledge article revisions. It maps the selected position to a
 * revision in the fragment's revision adapter and passes that revision to the fragment. It reaches
 * the fragment through the revisions data listener that created it.
 */
package app.details;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevision;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeRevisionSelectedListener implements AdapterView.OnItemSelectedListener {

    public final KnowledgeRevisionsDataListener revisionsListener;

    public KnowledgeRevisionSelectedListener(KnowledgeRevisionsDataListener revisionsDataListener) {
        this.revisionsListener = revisionsDataListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's revisions list directly, so the spinner must be
        // backed by that same adapter.
        KnowledgeArticleRevision revision = KnowledgeFragment.getRevisionAdapter(revisionsListener.knowledgeFragment).revisions.get(position);
        KnowledgeFragment.onRevisionSelected(revisionsListener.knowledgeFragment, revision);
    }

    /**
     * Clearing the selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
