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
        // Without a person no configuration is built; handleMissingPerson runs and nothing else
        // does.
        if (fragment.person == null) {
            LinkedAssetItemsFragment.handleMissingPerson(fragment);
            return;
        }
        fragment.consoleConfiguration = new AssetConsoleConfiguration(fragment.person, false,
                "linkedAssetItemsFragment.assetvisualization", false);
        // The instance id is set on the model before it is attached to the configuration and
        // shown.
        fragment.model.setInstanceId(LinkedAssetItemsFragment.getInstanceId(fragment));
        fragment.consoleConfiguration.setModel(fragment.model);
        LinkedAssetItemsFragment.showVisualization(fragment, fragment.model);
    }
}
