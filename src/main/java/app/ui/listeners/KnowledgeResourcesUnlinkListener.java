/*
 * Finishes an unlink call on a KnowledgeResourcesFragment, undoing what the reference listener
 * does. On success the selected item's relationship type becomes null, its ID is removed from the
 * filter texts, the adapter is redrawn, and the selection is cleared. With no selection nothing
 * changes. Errors may show a validation toast, clear the selection, and return true.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import app.util2.MessageToaster;

public class KnowledgeResourcesUnlinkListener extends DataListener {

    public final KnowledgeResourcesFragment knowledgeFragment;

    public KnowledgeResourcesUnlinkListener(KnowledgeResourcesFragment knowledgeFragment) {
        super();
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        // The cast throws ClassCastException if the reply is not a StatusInfoResponse.
        StatusInfoResponse response = (StatusInfoResponse) object;

        if (KnowledgeResourcesFragment.getSelectedItem(knowledgeFragment) != null) {
            KnowledgeResourcesFragment.getSelectedItem(knowledgeFragment).setRelationshipType(null);
            KnowledgeResourcesFragment.getFilterTexts(knowledgeFragment).remove(
                    KnowledgeResourcesFragment.getSelectedItem(knowledgeFragment).getId());
            KnowledgeResourcesFragment.getAdapter(knowledgeFragment).notifyDataSetChanged();
            // Cleared last, since every step above reaches the item through getSelectedItem.
            KnowledgeResourcesFragment.clearSelection(knowledgeFragment);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster
                .showIfValidationError(knowledgeFragment.getActivity(),
                        error);
        KnowledgeResourcesFragment.clearSelection(knowledgeFragment);
        return true;
    }
}
