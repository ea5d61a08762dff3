/*
 * Handles taps in the impacted configuration item list. A check flips the item's own selection
 * flag, moves the fragment's selected count with it, then refreshes the selection views, list and
 * options menu. A plain click opens the item's asset profile.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

import app.filter.options.SelectionListener;

public class ImpactedCIItemListener implements SelectionListener {
    public final ImpactedCIListFragment fragment;

    public ImpactedCIItemListener(ImpactedCIListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object data, boolean checked) {
        AssetItemObject item = (AssetItemObject) data;
        // The new state is the item's previous flag inverted; a selected item becomes unselected
        // and the count drops by one.
        item.setSelected(!item.isItemSelected());

        if (item.isItemSelected()) {
            ImpactedCIListFragment.incrementSelectedCount(fragment);
        } else {
            ImpactedCIListFragment.decrementSelectedCount(fragment);
        }

        // The views and menu refresh after the count has changed, so they show the updated number.
        ImpactedCIListFragment.refreshSelectionViews(fragment);
        ImpactedCIListFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(Object data) {
        AssetItemObject item = (AssetItemObject) data;
        ImpactedCIListFragment.showAssetProfile(fragment, item);
    }
}
