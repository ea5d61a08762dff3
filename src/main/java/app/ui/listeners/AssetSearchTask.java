/*
 * Runs one asset search for a configuration-item screen. It builds a request from the filter model
 * kept in requestFilter and passes it to the fragment's API provider, with an AssetListListener
 * wrapping this task to receive the result. The filter given to the superclass and the one sent in
 * the request are separate arguments.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

public class AssetSearchTask extends ConfigurationItemFragment.FilterItem {
    public final ConfigurationItemFragment fragment;
    public final AssetFilterModel requestFilter;

    public AssetSearchTask(ConfigurationItemFragment fragment, AssetFilterModel onCreate, AssetFilterModel requestFilterModel) {
        super(onCreate);
        this.fragment = fragment;
        requestFilter = requestFilterModel;
    }

    @Override
    public void search() {
        searching = true;
        SortInfo sortInfo = new SortInfo();
        sortInfo.setSortFieldName("name");
        sortInfo.setSortFieldOrder("ASC");
        String[] fields = {"name", "desc", "status", "classId"};
        // Asks only for the first chunk: from index 0, up to 100 rows, sorted by name ascending,
        // returning just the four listed fields.
        WorkItemsRequest request = new WorkItemsRequest(requestFilter, new IndexChunkInfo(0, 100), sortInfo, fields);
        // The handle returned by the provider is kept on the fragment in assetRequest.
        fragment.assetRequest = fragment.apiManager.getProvider()
                .assets(new AssetListListener(this), request, "cisearch");
    }
}
