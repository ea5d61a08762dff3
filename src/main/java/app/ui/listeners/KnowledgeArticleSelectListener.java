/*
 * Handles check and click events on knowledge article rows in the attach screen. A check toggles a
 * row by its relationship type, where null means unchecked. Checking sets DUPLICATE_OF and adds
 * the row to the fragment's selected list; unchecking clears the type and removes the row. The
 * selection is held to one row, mirrored in the fragment's selected item and echoed to the
 * fragment. After each check the adapter is refreshed and the options menu rebuilt. A click opens
 * the article in KnowledgeActivity.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.AttachKnowledgeFragment;

import app.filter.options.SelectionListener;
import app.util2.MessageToaster;

public class KnowledgeArticleSelectListener implements SelectionListener {

    public final AttachKnowledgeFragment fragment;

    public KnowledgeArticleSelectListener(AttachKnowledgeFragment host) {
        this.fragment = host;
    }

    @Override
    public void onItemCheck(Object item, boolean toAdd) {
        // toAdd is not read. The row's own relationship type decides whether this is a check or an
        // uncheck.
        final SectionItem model = (SectionItem) item;
        if (model.getRelationshipType() == null) {
            model.setRelationshipType(RelationshipType.DUPLICATE_OF);
            fragment.selectedItems.add(model);
            if (fragment.selectedItems.size() == 1) {
                AttachKnowledgeFragment.setSelectedItem(fragment, model);
                AttachKnowledgeFragment.echoItem(fragment, model);
            } else {
                // only one item stays selected: the previous one is dropped
                AttachKnowledgeFragment.echoItem(fragment, model);
                // get(0) is the earlier pick. It is unmarked and removed, so [A, B] becomes [B],
                // and the selected item field ends as the new pick.
                AttachKnowledgeFragment.setSelectedItem(fragment, fragment.selectedItems.get(0));
                AttachKnowledgeFragment.getSelectedItem(fragment).setRelationshipType(null);
                fragment.selectedItems.remove(AttachKnowledgeFragment.getSelectedItem(fragment));
                AttachKnowledgeFragment.setSelectedItem(fragment, model);
            }
        } else {
            model.setRelationshipType(null);
            fragment.selectedItems.remove(model);
            // The selected item and echo are cleared only once the list is empty. With the
            // single-selection rule above, that happens when the one chosen row is unchecked.
            if (fragment.selectedItems.isEmpty()) {
                AttachKnowledgeFragment.setSelectedItem(fragment, null);
                AttachKnowledgeFragment.echoItem(fragment, null);
            }
        }
        AttachKnowledgeFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(Object item) {
        final SectionItem model = (SectionItem) item;
        final Bundle extras = new Bundle();
        extras.putString("extraId", model.getId());
        // The id comes from the row, while the type is always the knowledge article raw value.
        extras.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());
        final Intent detailsActivity = new Intent(fragment.getActivity(), KnowledgeActivity.class).putExtras(extras);
        if (detailsActivity == null) {
            MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
        } else {
            fragment.startActivity(detailsActivity);
        }
    }

}
