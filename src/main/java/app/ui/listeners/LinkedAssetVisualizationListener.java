/*
 * Once the data service is bound, builds the asset console configuration for the fragment's
 * support group and shows the visualization. When no support group is set, it hands off to
 * handleMissingPerson instead.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

import app.util2.DataServiceConnection;

public class LinkedAssetVisualizationListener implements DataServiceConnection.BindingCallback {
    public final LinkedAssetItemsFragment fragment;

    public LinkedAssetVisualizationListener(LinkedAssetItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        if (fragment.supportGroup == null) {
            LinkedAssetItemsFragment.handleMissingPerson(fragment);
            return;
        }
        fragment.consoleConfiguration = new AssetConsoleConfiguration(fragment.supportGroup, false,
                "linkedAssetItemsFragment.assetvisualization", false);
        // The instance id goes into the filter model before the model is attached to the
        // configuration and shown.
        fragment.filterModel.setInstanceId(LinkedAssetItemsFragment.getInstanceId(fragment));
        fragment.consoleConfiguration.setModel(fragment.filterModel);
        LinkedAssetItemsFragment.showVisualization(fragment, fragment.filterModel);
    }
}
