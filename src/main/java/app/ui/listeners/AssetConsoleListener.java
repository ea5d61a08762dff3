/*
 * Handles the first page of an asset console query: it replaces the adapter's contents with the
 * returned items, updates the preset count from the total matches and turns paging back on.
 * onFinished resets the progress view and stops the swipe refresh indicator.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

public class AssetConsoleListener extends DataListener<AssetResponse[]> {

    /*----------Member variables----------*/
    public final AssetConsoleFragment assetFragment;

    /*----------Constructors----------*/
    public AssetConsoleListener(AssetConsoleFragment fragment) {
        assetFragment = fragment;
    }

    @Override
    public void onDataReceived(final AssetResponse[] data) {
        assetFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        // Notification is off while clearing and adding, so the list redraws once at
        // notifyDataSetChanged below instead of after each change.
        assetFragment.adapter.setNotifyOnChange(false);
        assetFragment.adapter.clear();
        // Assumes at least one response holding at least one item; an empty array throws here.
        assetFragment.adapter.addAll(data[0].items[0].objects);
        AssetConsoleFragment.updateSelectedPresetCount(assetFragment, data[0].items[0].totalMatches);
        assetFragment.adapter.notifyDataSetChanged();
        // A fresh load always allows more pages, unlike AssetLoadListener, which decides from the
        // page size.
        AssetConsoleFragment.getScrollListener(assetFragment).setHasMorePages(true);
    }

    @Override
    public boolean onError(Throwable exception) {
        return false;
    }

    @Override
    public void onFinished() {
        assetFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        AssetConsoleFragment.getSwipeRefreshLayout(assetFragment).setRefreshing(false);
    }

}
