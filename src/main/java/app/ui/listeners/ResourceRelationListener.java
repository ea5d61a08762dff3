/*
 * Updates ResourcesFragment after a relation request succeeds. The selected item's relationship
 * type is cleared, its linked-item count drops by one, the list is redrawn, the parent is told no
 * type is selected, and the selection is cleared. On error, a validation message may be shown and
 * the selection is still cleared.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.util2.MessageToaster;

public class ResourceRelationListener extends DataListener {

    public final ResourcesFragment fragment;

    public ResourceRelationListener(ResourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object obj) {
        // obj must be a StatusInfoResponse, otherwise the cast throws.
        StatusInfoResponse response = (StatusInfoResponse) obj;

        // Without a selected item nothing is updated and the selection is not cleared.
        if (ResourcesFragment.getSelectedItem(fragment) != null) {
            ResourcesFragment.getSelectedItem(fragment).setRelationshipType(null);
            if (ResourcesFragment.getSelectedItem(fragment).getLinkedItems() != null) {
                // For example, a count of 3 becomes 2, while a null count is left null.
                ResourcesFragment.getSelectedItem(fragment).setLinkedItems(ResourcesFragment.getSelectedItem(fragment).getLinkedItems().intValue() - 1);
            }
            ResourcesFragment.getSectionAdapter(fragment).notifyDataSetChanged();

            ResourcesFragment.getResourcesParent(fragment).onRelationshipTypeSelected(null);
            ResourcesFragment.clearSelection(fragment);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        // showIfValidationError decides whether a message appears, and the selection is cleared
        // either way.
        MessageToaster.showIfValidationError(fragment.getActivity(), e);
        ResourcesFragment.clearSelection(fragment);
        return true;
    }
}
