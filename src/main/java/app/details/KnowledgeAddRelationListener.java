/*
 * Handles the result of adding a relation from a knowledge article. On a successful status it
 * either continues a pending save-and-resolve or asks the edit host to refresh. Errors show
 * validation messages and are logged when logging is enabled. Completion clears the add-relation
 * task and refreshes the actions and the options menu.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.MessageToaster;
import app.util.SmartItUtils;

public class KnowledgeAddRelationListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeAddRelationListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        StatusInfoResponse response = (StatusInfoResponse) object;

        if (response != null && response.isSuccessful()) {
            // The resolve path takes priority and needs both a resolve object and a resolve host.
            // The edit host is used only when that pair is incomplete.
            if (KnowledgeFragment.getResolveObject(knowledgeFragment) != null && KnowledgeFragment.getResolveHost(knowledgeFragment) != null) {
                KnowledgeFragment.getResolveHost(knowledgeFragment).onSaveAndResolve();
            } else if (KnowledgeFragment.getEditHost(knowledgeFragment) != null) {
                KnowledgeFragment.getEditHost(knowledgeFragment).update();
            }
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showIfValidationError(knowledgeFragment.getActivity(), e);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(KnowledgeFragment.className + ", addRelationListener.onError(): " + e);
        }
        return true;
    }

    @Override
    public void onPostFinished() {
        // The task reference is cleared first, so updateActions runs with no add-relation task
        // recorded.
        KnowledgeFragment.setAddRelationTask(knowledgeFragment, null);
        KnowledgeFragment.updateActions(knowledgeFragment);
        knowledgeFragment.getActivity().invalidateOptionsMenu();
    }
}
