/*
 * Appends a further page of assets, requested by AssetPagingLoader, to the console adapter and
 * tells the scroll listener whether another page may follow.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import java.util.Arrays;

public class AssetLoadListener extends DataListener<AssetResponse[]> {

    /*----------Member variables----------*/
    public final AssetPagingLoader loader;

    /*----------Constructors----------*/
    public AssetLoadListener(AssetPagingLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataReceived(final AssetResponse[] data) {
        AssetItemObject[] objects = data[0].items[0].objects;
        loader.assetFragment.adapter.addAll(Arrays.asList(objects));
        // Clears the in-flight flag so the next scroll can ask for another page.
        AssetConsoleFragment.getScrollListener(loader.assetFragment).loadingNextPage = false;
        // A full page implies more may follow: 30 items keeps paging on, 12 items turns it off.
        // The 30 matches the chunk AssetPagingLoader requests.
        AssetConsoleFragment.getScrollListener(loader.assetFragment).setHasMorePages(objects.length == 30);
    }

    @Override
    public boolean onError(Throwable exception) {
        return false;
    }

    @Override
    public void onFinished() {
        loader.assetFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        AssetConsoleFragment.getSwipeRefreshLayout(loader.assetFragment).setRefreshing(false);
    }
}
