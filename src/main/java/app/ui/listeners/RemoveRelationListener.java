/*
 * Finishes a relation removal started by AssetRemovalCallback: on success and on error alike the
 * list adapter is cleared and the relations are reloaded, so the list is rebuilt by the reload
 * either way.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

public class RemoveRelationListener extends DataListener {

    public final AssetRemovalCallback owner;

    public RemoveRelationListener(AssetRemovalCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(Object data) {
        StatusInfoResponse response = (StatusInfoResponse) data;
        owner.fragment.getListView().setAdapter(null);
        EditLinkedCIsFragment.reloadRelations(owner.fragment);
    }

    @Override
    public boolean onError(Throwable error) {
        owner.fragment.getListView().setAdapter(null);
        EditLinkedCIsFragment.reloadRelations(owner.fragment);
        return true;
    }
}
