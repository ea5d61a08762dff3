/*
 * Prepares and starts the loading of linked items once the person lookup returns. The first item
 * of the first response becomes the fragment's support group.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

public class LinkedAssetPersonListener extends DataListener<PersonResponse[]> {

    public final LinkedAssetItemsFragment fragment;

    public LinkedAssetPersonListener(LinkedAssetItemsFragment host) {
        fragment = host;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        fragment.supportGroup = data[0].items[0];
        // The configuration and filter model are built only when absent, so a later response keeps
        // any existing filter. A new filter model is scoped to the fragment's instance id, and the
        // configuration is then pointed at the filter model in use.
        if (fragment.consoleConfiguration == null) {
            fragment.consoleConfiguration = new AssetConsoleConfiguration(fragment.supportGroup,
                    false,
                    "linkedAssetItemsFragment.assetvisualization",
                    false);
            if (fragment.filterModel == null) {
                fragment.filterModel = fragment.consoleConfiguration.getModel();
                fragment.filterModel.setInstanceId(LinkedAssetItemsFragment.getInstanceId(fragment));
            }
            fragment.consoleConfiguration.setModel(fragment.filterModel);
        }
        // Loading runs on every response, with whatever filter model is current.
        LinkedAssetItemsFragment.loadLinkedItems(fragment, fragment.filterModel);
    }

}
