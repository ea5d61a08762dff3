/*
 * Endless-scroll hook for the asset console: when more rows are needed it asks the fragment for
 * another chunk of assets, and an AssetLoadListener built on this loader appends the reply.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import app.adapters.EndlessScrollListener;

public class AssetPagingLoader extends EndlessScrollListener {

    /*----------Member variables----------*/
    public final AssetConsoleFragment assetFragment;

    /*----------Constructors----------*/
    public AssetPagingLoader(AssetConsoleFragment assetFragment, Context context, ListView listView) {
        super(context, listView);
        this.assetFragment = assetFragment;
    }

    @Override
    public void loadNextPage() {
        // The current adapter count is the first chunk value, so each request follows what is
        // already shown, with 30 as the size AssetLoadListener checks against.
        assetFragment.loadAssets(new IndexChunkInfo(assetFragment.adapter.getCount(),
        		30), new AssetLoadListener(this));
    }
}
