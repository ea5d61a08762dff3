/*
 * Continues a save-and-resolve flow after the product-categorization step. It releases and forgets
 * the resolution-product task. On success it copies the article's product categorization, passed
 * through copyWithPrefix with resolutionProduct and res, into the resolve object's resolution
 * categorizations. saveAndResolve runs whatever the outcome.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.CategorizationUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeProductCategorizationListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeProductCategorizationListener(KnowledgeFragment knowledgeFragment) {

        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object response) {
        Boolean responseSuccessful = (Boolean) response;
        // The task is unsubscribed from the provider and its reference cleared before anything
        // else, on success and on failure alike.
        KnowledgeFragment.getApiService(knowledgeFragment).getProvider().unsubscribe(KnowledgeFragment.getResolutionProductTask(knowledgeFragment));
        KnowledgeFragment.setResolutionProductTask(knowledgeFragment, null);

        if (responseSuccessful) {
            List<Categorization> resCategorizations;
            Categorization categorization = CategorizationUtils.findCategorization(KnowledgeFragment.getArticle(knowledgeFragment).getCategorizations(), "product");
            categorization = CategorizationUtils.copyWithPrefix(categorization, "resolutionProduct", "res");

            // A null result, meaning nothing was found or nothing was copied, adds nothing. An
            // existing list is appended to rather than replaced; for example, a list holding one
            // entry ends with two.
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
