package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

/**
 * Listener class for receiving <strong>relations</strong> results.
 */
public class KnowledgeRelationsListener extends DataListener<RelationsResponse[]> {

    /**
     * The <code>activity</code> that created this listener instance.
     */
    public final KnowledgeSearchActivity activity;

    /**
     * Creates the listener.
     *
     * @param activity The <code>activity</code> that created this listener instance.
     */
    public KnowledgeRelationsListener(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Processes the data received from the <code>relations</code> operation.
     * Checks to see if there's anything of interest in the response and if so
     * updates the UI accordingly.
     */
    @Override
    public void onDataReceived(RelationsResponse[] data) {
        // Duplicates are populated only for a non-empty response; the article search below runs
        // either way.
        if (data != null && data.length > 0) {
            // Get the relations list and populate the duplicates map
            KnowledgeSearchActivity.populateDuplicates(activity, data[0].getRelations());
        }
        // The article search starts only after relations are handled, so the duplicate titles,
        // reference ids and relations passed here are already filled.
        KnowledgeSearchActivity.getResultsFragment(activity).search(KnowledgeSearchActivity.getSearchQuery(activity),
                KnowledgeSearchActivity.getFilterModel(activity),
                activity.sortInfo, KnowledgeSearchActivity.getDuplicateTitles(activity),
                KnowledgeSearchActivity.getReferenceIds(activity),
                KnowledgeSearchActivity.getDuplicateRelations(activity));
    }

    /**
     * On error the article search still runs with whatever duplicate data is already held, so a
     * failed relations call does not block results.
     */
    @Override
    public boolean onError(Throwable error) {
        // Let the fragment fetch the knowledge articles
        KnowledgeSearchActivity.getResultsFragment(activity).search(KnowledgeSearchActivity.getSearchQuery(activity),
                KnowledgeSearchActivity.getFilterModel(activity),
                activity.sortInfo, KnowledgeSearchActivity.getDuplicateTitles(activity),
                KnowledgeSearchActivity.getReferenceIds(activity),
                KnowledgeSearchActivity.getDuplicateRelations(activity));

        return false;
    }

}
