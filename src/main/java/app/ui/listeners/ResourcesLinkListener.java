/*
 * Finishes a link call on a ResourcesFragment. On success the selected item takes the fragment's
 * pending relation type, its linked-item count is increased, the section adapter is redrawn, the
 * resources parent is told the type, and the selection is cleared. With no selection nothing
 * changes. Errors may show a validation toast, clear the selection, and return true.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.util2.MessageToaster;

public class ResourcesLinkListener extends DataListener {

    public final ResourcesFragment resourcesFragment;

    public ResourcesLinkListener(ResourcesFragment resourcesFragment) {
        super();
        this.resourcesFragment = resourcesFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        // The cast throws ClassCastException if the reply is not a StatusInfoResponse.
        StatusInfoResponse response = (StatusInfoResponse) object;

        if (ResourcesFragment.getSelectedItem(resourcesFragment) != null) {
            ResourcesFragment.getSelectedItem(resourcesFragment).setRelationshipType(
                    ResourcesFragment.getPendingRelationType(resourcesFragment));
            // Only a known count is increased, for example 2 becomes 3. A null count stays null.
            if (ResourcesFragment.getSelectedItem(resourcesFragment).getLinkedItems() != null) {
                ResourcesFragment.getSelectedItem(resourcesFragment).setLinkedItems(
                        ResourcesFragment.getSelectedItem(resourcesFragment).getLinkedItems() + 1);
            }
            ResourcesFragment.getSectionAdapter(resourcesFragment).notifyDataSetChanged();
            // The parent gets the same pending type the item received, before clearSelection runs.
            ResourcesFragment.getResourcesParent(resourcesFragment).onRelationshipTypeSelected(ResourcesFragment.getPendingRelationType(resourcesFragment));
            ResourcesFragment.clearSelection(resourcesFragment);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster
                .showIfValidationError(resourcesFragment.getActivity(), error);
        ResourcesFragment.clearSelection(resourcesFragment);
        return true;
    }
}
