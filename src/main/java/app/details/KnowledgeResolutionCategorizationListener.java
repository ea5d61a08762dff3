/*
 * Continues a save-and-resolve flow after the operational-categorization step. The resolution task
 * is released from the provider and forgotten. On success the article's operational
 * categorization, copied with copyWithPrefix using resolution and res, is added to the resolve
 * object's resolution categorizations. saveAndResolve runs whether or not the step succeeded.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.CategorizationUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeResolutionCategorizationListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeResolutionCategorizationListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        Boolean responseSuccessful = (Boolean) object;
        // unsubscribe
        KnowledgeFragment.getApiService(knowledgeFragment).getProvider().unsubscribe(KnowledgeFragment.getResolutionTask(knowledgeFragment));
        // The stored task reference is cleared right after unsubscribing, before the success flag
        // is checked.
        KnowledgeFragment.setResolutionTask(knowledgeFragment, null);

        if (responseSuccessful) {
            List<Categorization> resCategorizations;
            // If no operational categorization is found or the copy yields null, nothing is added.
            Categorization categorization = CategorizationUtils.findCategorization(KnowledgeFragment.getArticle(knowledgeFragment).getCategorizations(), "operational");
            categorization = CategorizationUtils.copyWithPrefix(categorization, "resolution", "res");

            // Existing resolution categorizations are kept and the copy is appended; a null list
            // is replaced by a new one holding only the copy.
            if (categorization != null) {
                if (KnowledgeFragment.getResolveObject(knowledgeFragment).getResCategorizations() != null) {
                    resCategorizations = KnowledgeFragment.getResolveObject(knowledgeFragment).getResCategorizations();
                } else {
                    resCategorizations = new ArrayList<>();
                }
                resCategorizations.add(categorization);
                KnowledgeFragment.getResolveObject(knowledgeFragment).setResCategorizations(resCategorizations);
            }
        }

        knowledgeFragment.saveAndResolve();
    }
}
