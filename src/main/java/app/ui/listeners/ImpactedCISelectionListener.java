/*
 * Behaves like ImpactedCIItemListener: checking flips an impacted item's selection flag and keeps
 * the fragment's selected count in step, and clicking opens the asset profile.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

import app.filter.options.SelectionListener;

public class ImpactedCISelectionListener implements SelectionListener {
    public final ImpactedCIListFragment fragment;

    public ImpactedCISelectionListener(ImpactedCIListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object data, boolean checked) {
        AssetItemObject item = (AssetItemObject) data;
        // The flag is inverted from its current value; for example, an unselected item turns
        // selected and the count rises by one.
        item.setSelected(!item.isItemSelected());
        if (item.isItemSelected()) {
            ImpactedCIListFragment.incrementSelectedCount(fragment);
        } else {
            ImpactedCIListFragment.decrementSelectedCount(fragment);
        }
        // The refreshes run after the count update, so the selection views and menu reflect the
        // new total.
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
