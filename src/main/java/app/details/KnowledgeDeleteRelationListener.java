/*
 * Handles the result of removing a relation from a knowledge article. On a successful status it
 * clears the relation's relationship type and asks the edit host, if there is one, to update.
 * Errors show validation messages and are logged when enabled. Completion clears the
 * remove-relation task and refreshes the actions and the options menu.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class KnowledgeDeleteRelationListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeDeleteRelationListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        StatusInfoResponse response = (StatusInfoResponse) object;

        if (response != null && response.isSuccessful()) {
            // The type is cleared before the edit-host update, and it is cleared even when no edit
            // host exists.
            KnowledgeFragment.getRelation(knowledgeFragment).setRelationshipType(null);
            if (KnowledgeFragment.getEditHost(knowledgeFragment) != null) {
                KnowledgeFragment.getEditHost(knowledgeFragment).update();
            }
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showIfValidationError(knowledgeFragment.getActivity(), e);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(KnowledgeFragment.className + ", " + "deleteRelationListener.onError(): ", e);
        }
        return true;
    }

    @Override
    public void onPostFinished() {
        KnowledgeFragment.setRemoveRelationTask(knowledgeFragment, null);
        KnowledgeFragment.updateActions(knowledgeFragment);
        knowledgeFragment.getActivity().invalidateOptionsMenu();
    }
}
