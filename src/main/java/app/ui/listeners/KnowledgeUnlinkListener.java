/*
 * Updates local state after an unlink request succeeds: the selected knowledge item loses its
 * relationship type and one linked count, and in duplicate mode its id, title and relation leave
 * the fragment's tracking collections. The list is then redrawn, the preview cleared and relations
 * marked changed. On error it shows any validation message and clears the preview.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

import app.util2.MessageToaster;

public class KnowledgeUnlinkListener extends DataListener<StatusInfoResponse> {

    /*----------Member variables----------*/
    public final KnowledgeSearchFragment knowledgeFragment;

    /*----------Constructors----------*/
    public KnowledgeUnlinkListener(KnowledgeSearchFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    /*----------DataListener implementation----------*/
    @Override
    public void onDataReceived(StatusInfoResponse data) {
        // With no selected item nothing is updated, not even the relations-changed flag.
        if (KnowledgeSearchFragment.getSelectedItem(knowledgeFragment) != null) {
            KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).setRelationshipType(null);
            Integer linked = KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).getLinkedItems();
            // A null linked count stays null; otherwise it drops by one, so 3 becomes 2.
            if (linked != null) {
                KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).setLinkedItems(linked.intValue() - 1);
            }
            if (KnowledgeSearchFragment.isDuplicateMode(knowledgeFragment)) {
                // All four collections must exist; if any is null, none of them is touched, so
                // they are never updated only in part.
                if (KnowledgeSearchFragment.getDuplicateIds(knowledgeFragment) != null && KnowledgeSearchFragment.getDuplicateTitles(knowledgeFragment) != null &&
                    KnowledgeSearchFragment.getRelationList(knowledgeFragment) != null && KnowledgeSearchFragment.getExcludedIds(knowledgeFragment) != null) {
                    KnowledgeSearchFragment.getDuplicateIds(knowledgeFragment).remove(KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).getId());
                    // Titles are removed by the item's id, not by its title text.
                    KnowledgeSearchFragment.getDuplicateTitles(knowledgeFragment).remove(KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).getId());
                    // Removal uses the value asRelation() returns, so it depends on how that value
                    // compares with the entries in the list.
                    KnowledgeSearchFragment.getRelationList(knowledgeFragment).remove(KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).asRelation());
                    KnowledgeSearchFragment.getExcludedIds(knowledgeFragment).remove(KnowledgeSearchFragment.getSelectedItem(knowledgeFragment).getId());
                }
            }
            // Redraws only after every model change above, so the row shows the new linked count
            // and relation.
            KnowledgeSearchFragment.getSectionedAdapter(knowledgeFragment).notifyDataSetChanged();
            KnowledgeSearchFragment.clearPreviewSelection(knowledgeFragment);
            KnowledgeSearchFragment.setRelationsChanged(knowledgeFragment, true);
        }
    }

    @Override
    public boolean onError(Throwable exception) {
        MessageToaster.showIfValidationError(knowledgeFragment.getActivity(), exception);
        KnowledgeSearchFragment.clearPreviewSelection(knowledgeFragment);
        return true;
    }

}
