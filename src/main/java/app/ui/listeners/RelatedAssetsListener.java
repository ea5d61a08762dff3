/*
 * Rebuilds the related-assets search results from the object page of the first item in the first
 * response. It clears the fragment's result list and refills it with the returned assets, leaving
 * out nulls and the asset given as an extra. It then pushes the list, the selected positions and
 * the filter tags into the adapter and reports the new count. The list is shown again when the
 * request finishes.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Listener reacting to server's valid responses for assets request.
 */
public class RelatedAssetsListener extends DataListener<AssetResponse[]> {
    public final AddRelatedAssetsListFragment relatedAssetsFragment;

    public RelatedAssetsListener(AddRelatedAssetsListFragment fragment) {
        super();
        relatedAssetsFragment = fragment;
    }

    @Override
    public void onDataReceived(AssetResponse[] data) {
        // A response with no entries, no items or no object array leaves the current results as
        // they are.
        if (data == null || data.length <= 0) return;
        if (data[0].items == null || data[0].items.length <= 0) return;
        if (data[0].items[0].objects != null) {
            List<Integer> positionsToRemove = new ArrayList<>();
            // The selected items are captured before the search results are cleared.
            ArrayList<AssetItemObject> selectedItems = AddRelatedAssetsListFragment.getSelectedItemsOf(relatedAssetsFragment);
            AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment).clear();
            // Unless the action is 2, the previously selected items are turned into positions that
            // become the adapter's selected set; with action 2 that set is empty.
            if (AddRelatedAssetsListFragment.getAction(relatedAssetsFragment) != 2) {
                positionsToRemove = AddRelatedAssetsListFragment.selectItemsIn(relatedAssetsFragment, selectedItems);
            }

            AssetItemObject[] newItems = (AssetItemObject[]) data[0].items[0].objects;
            for (AssetItemObject item : newItems) {
                if (item != null && !item.equals(AddRelatedAssetsListFragment.getExtraAsset(relatedAssetsFragment))) {
                    Collections.addAll(AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment), item);
                }
            }
            relatedAssetsFragment.adapter.setItems(AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment));
            relatedAssetsFragment.adapter.selectedPositions = new TreeSet<>(positionsToRemove);
            relatedAssetsFragment.adapter.setFilterTags(AddRelatedAssetsListFragment.getCiIds(relatedAssetsFragment));
            relatedAssetsFragment.adapter.notifyDataSetChanged();
            if (relatedAssetsFragment.itemSelectedListener != null) {
                relatedAssetsFragment.itemSelectedListener.onItemSelected(
                    AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment).size());
            }
            // A total match count of zero switches the empty text to the no-results message.
            if (data[0].items[0].totalMatches == 0) {
                relatedAssetsFragment.setEmptyText(relatedAssetsFragment.getText(R.string.search_no_results));
            }
        }
    }

    @Override
    public void onFinished() {
        relatedAssetsFragment.setListShown(true);
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
