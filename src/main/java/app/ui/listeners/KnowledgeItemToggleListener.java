/*
 * Handles checks and taps on knowledge search rows. A check toggles the row's relationship type
 * for the fragment's current mode and marks relations as changed, and it may also toggle the
 * relation itself. A tap marks the row as visited and opens it.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

import app.filter.options.SelectionListener;

public class KnowledgeItemToggleListener implements SelectionListener {
    public final KnowledgeSearchFragment fragment;

    public KnowledgeItemToggleListener(KnowledgeSearchFragment knowledgeSearchFragment) {
        this.fragment = knowledgeSearchFragment;
    }

    @Override // app.filter.options.SelectionListener
    public void onItemCheck(Object filterValue, boolean checkedState) {
        SectionItem sectionItem = (SectionItem) filterValue;
        // Duplicate mode toggles DUPLICATE_OF and normal mode toggles RELATED_TO: a row with no
        // type gets the mode's type, and a row with any type is cleared. The toggle runs only when
        // there is no parent article in duplicate mode, or no parent item in normal mode.
        if (KnowledgeSearchFragment.isDuplicateMode(this.fragment)) {
            if (KnowledgeSearchFragment.getParentArticle(this.fragment) == null) {
                if (sectionItem.getRelationshipType() == null) {
                    sectionItem.setRelationshipType(RelationshipType.DUPLICATE_OF);
                } else {
                    sectionItem.setRelationshipType(null);
                }
                // After a toggle, the list is redrawn, the preview selection cleared and the
                // relations-changed flag set.
                KnowledgeSearchFragment.getSectionedAdapter(this.fragment).notifyDataSetChanged();
                KnowledgeSearchFragment.clearPreviewSelection(this.fragment);
                KnowledgeSearchFragment.setRelationsChanged(this.fragment, true);
            }
        } else if (KnowledgeSearchFragment.getParentItem(this.fragment) == null) {
            if (sectionItem.getRelationshipType() == null) {
                sectionItem.setRelationshipType(RelationshipType.RELATED_TO);
            } else {
                sectionItem.setRelationshipType(null);
            }
            KnowledgeSearchFragment.getSectionedAdapter(this.fragment).notifyDataSetChanged();
            KnowledgeSearchFragment.clearPreviewSelection(this.fragment);
            KnowledgeSearchFragment.setRelationsChanged(this.fragment, true);
        }
        // This step runs in both modes whatever the parent checks decided, but only when the
        // adapter has no query. It passes the checked state from the event, not the type set
        // above.
        if (!KnowledgeSearchFragment.hasAdapterQuery(this.fragment)) {
            KnowledgeSearchFragment.toggleRelation(this.fragment, sectionItem, checkedState);
        }
    }

    @Override // app.filter.options.SelectionListener
    public void onItemClick(Object filterValue) {
        SectionItem sectionItem = (SectionItem) filterValue;
        sectionItem.setVisited(true);
        // The item is opened with index -1. The adapter is then notified on the UI thread so the
        // visited state is drawn, guarded in case the adapter is null.
        KnowledgeSearchFragment.openItemAt(this.fragment, -1, sectionItem);
        this.fragment.getActivity().runOnUiThread(() -> {
            if (KnowledgeSearchFragment.getSectionedAdapter(this.fragment) != null) {
                KnowledgeSearchFragment.getSectionedAdapter(this.fragment).notifyDataSetChanged();
            }
        });
    }
}
