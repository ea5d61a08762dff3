/*
 * Finishes a reference-link call on a KnowledgeResourcesFragment. On success the selected item
 * gets RelationshipType.REFERENCES, its ID is added to the fragment's filter texts, the adapter is
 * redrawn, and the selection is cleared. If no item is selected, a successful reply changes
 * nothing. On error a validation message may be toasted, the selection is cleared, and true is
 * returned.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import app.util2.MessageToaster;

public class KnowledgeResourcesReferenceListener extends DataListener {

    public final KnowledgeResourcesFragment knowledgeFragment;

    public KnowledgeResourcesReferenceListener(KnowledgeResourcesFragment knowledgeFragment) {
        super();
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        // The cast throws ClassCastException if the reply is not a StatusInfoResponse.
        StatusInfoResponse response = (StatusInfoResponse) object;

        if (KnowledgeResourcesFragment.getSelectedItem(knowledgeFragment) != null) {
            KnowledgeResourcesFragment.getSelectedItem(knowledgeFragment).setRelationshipType(RelationshipType.REFERENCES);
            KnowledgeResourcesFragment.getFilterTexts(knowledgeFragment).add(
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
        // A failed call also drops the selection, so no item stays chosen.
        KnowledgeResourcesFragment.clearSelection(knowledgeFragment);
        return true;
    }
}
