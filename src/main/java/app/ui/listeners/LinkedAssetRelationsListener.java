/*
 * Loads the relations shown by the linked asset items screen, groups them by type into the
 * fragment, and refreshes the items. It also closes the progress dialog when the call finishes.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

public class LinkedAssetRelationsListener extends DataListener<AssetRelationsResponse[]> {
    public final LinkedAssetItemsFragment fragment;

    public LinkedAssetRelationsListener(LinkedAssetItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        // Dismissed only when a support group is set; with none, the dialog is left as it is here.
        if (LinkedAssetItemsFragment.getProgressDialog(fragment).isShowing() && fragment.supportGroup != null)
            LinkedAssetItemsFragment.getProgressDialog(fragment).dismiss();
    }

    @Override
    public void onDataReceived(AssetRelationsResponse[] response) {
        //noinspection ConstantConditions
        // A null or empty response keeps the previously shown relations.
        if (response != null && response.length > 0) {
            AssetRelation[] relations = response[0].getRelations();
            LinkedAssetItemsFragment.setRelations(fragment, AssetRelation.groupByType(relations));
            LinkedAssetItemsFragment.refreshItems(fragment);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        // Returns false for every error, with no other handling.
        return false;
    }
}
