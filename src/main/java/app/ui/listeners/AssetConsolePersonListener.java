/*
 * Takes the first person from a person lookup, stores it as the asset console's supportGroup,
 * shows it in the filter bar, then loads the console configuration.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

public class AssetConsolePersonListener extends DataListener<PersonResponse[]> {
    public final AssetConsoleFragment fragment;

    public AssetConsolePersonListener(AssetConsoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {

        // Only response[0].items[0] is read, and supportGroup is set before loadConfiguration
        // runs.
        fragment.supportGroup = response[0].items[0];
        fragment.filterBar.setPerson(fragment.supportGroup);
        fragment.loadConfiguration();
    }
}
