/*
 * Handles the reply to a knowledge search request: on success it applies the selection in the
 * fragment, and on error it shows any validation message and clears the preview selection before
 * returning true.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

import app.util2.MessageToaster;

public class KnowledgeSearchListener2 extends DataListener<StatusInfoResponse> {

    /*----------Member variables----------*/
    public final KnowledgeSearchFragment knowledgeFragment;

    /*----------Constructors----------*/
    public KnowledgeSearchListener2(KnowledgeSearchFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        KnowledgeSearchFragment.applySelection(knowledgeFragment);
    }

    @Override
    public boolean onError(Throwable exception) {
        MessageToaster.showIfValidationError(knowledgeFragment.getActivity(), exception);
        KnowledgeSearchFragment.clearPreviewSelection(knowledgeFragment);
        // Returns true only after the message and the preview reset above have run.
        return true;
    }

}
