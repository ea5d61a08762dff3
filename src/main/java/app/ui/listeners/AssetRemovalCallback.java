/*
 * Handles a tap on a linked configuration item by asking the service to remove that relation from
 * a change ticket. The asynchronous result goes to RemoveRelationListener, which clears the list
 * and reloads the fragment's relations.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

import app.filter.options.SelectionListener;
import app.util2.MessageToaster;

public class AssetRemovalCallback implements SelectionListener {

    public final EditLinkedCIsFragment fragment;

    public AssetRemovalCallback(EditLinkedCIsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object item, boolean isChecked) {
        AssetItemObject assetItemObject = (AssetItemObject) item;
    }

    @Override
    public void onItemClick(Object item) {
        AssetItemObject selectedAsset = (AssetItemObject) item;
        // Without write access the tap does nothing.
        if (EditLinkedCIsFragment.hasWriteAccess(fragment)) {
            // The asset whose id matches the fragment's extra params, compared case-insensitively,
            // cannot be removed and only shows an error toast.
            if (selectedAsset.getId().equalsIgnoreCase(EditLinkedCIsFragment.getExtraParams(fragment))) {
                MessageToaster.showError(fragment.getActivity(), fragment.getString(R.string.ci_remove_error));
            } else {
                // Sync is flagged and the list hidden before the request starts, so the list is
                // hidden while the removal is pending.
                EditLinkedCIsFragment.setSyncNeeded(fragment, true);
                fragment.setListShown(false);
                Relation relation = new Relation();
                relation.setId(selectedAsset.getId());
                relation.setRelationshipType(selectedAsset.getRole());
                relation.setType(TicketType.ASSET);
                // The relation goes out as an ASSET with the asset's role as its type, against
                // fragment.ticketId as a CHANGE; the handle from executeAsync is stored as the
                // removal in progress.
                EditLinkedCIsFragment.setRemoveInProgress(fragment, EditLinkedCIsFragment.getServiceManager(fragment).getProvider().removeRelation(relation,
                        fragment.ticketId, TicketType.CHANGE).executeAsync(new RemoveRelationListener(this)));
            }
        }
    }
}
