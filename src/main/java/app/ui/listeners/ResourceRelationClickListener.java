/*
 * Turns a choice in the resources relation tooltip into a relation. The clicked position picks the
 * relationship type, the selected item is related with that type, and the tooltip is dismissed.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

public class ResourceRelationClickListener implements AdapterView.OnItemClickListener {

    public final ResourcesFragment fragment;

    public ResourceRelationClickListener(ResourcesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive once the tooltip view is gone are ignored.
        if (ResourcesFragment.getTooltipView(fragment) == null) {
            return;
        }

        // Position 0 gives RELATED_TO and 1 gives DUPLICATE_OF. Any other position stores a null
        // type, which is still passed to addRelationOf.
        switch (position) {
            case 0:
                ResourcesFragment.setPendingRelationType(fragment, RelationshipType.RELATED_TO);
                break;
            case 1:
                ResourcesFragment.setPendingRelationType(fragment, RelationshipType.DUPLICATE_OF);
                break;
            default:
                ResourcesFragment.setPendingRelationType(fragment, null);
                break;
        }

        // The type is read back from the fragment, so the pending type stays set after this call.
        ResourcesFragment.addRelationOf(fragment, ResourcesFragment.getSelectedItem(fragment), ResourcesFragment.getPendingRelationType(fragment));
        fragment.dismissTooltip();
    }
}
