/*
 * Turns the relations returned for a configuration item into a filter item on
 * ConfigurationItemFragment. A non-empty response goes to RelationsPopulator, which fills the
 * item's assets and linked items. The item is then added to the fragment's filters, and the list,
 * view and options menu are refreshed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

public class ConfigurationItemRelationsListener extends DataListener<RelationsResponse[]> {
    public final ConfigurationItemFragment fragment;

    public ConfigurationItemRelationsListener(ConfigurationItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] response) {
        // A null or empty response, or one with no relations, leaves the fragment untouched.
        if (response == null || response.length <= 0 || response[0].getRelations().length <= 0) {
            return;
        }
        Relation[] relations = response[0].getRelations();
        RelationsPopulator filterItem = new RelationsPopulator(
                this, new AssetFilterModel(), relations
        );
        filterItem.fromTemplate = true;
        // populate runs before the item joins fragment.filters, so the redraw below already sees
        // its assets.
        filterItem.populate();
        fragment.filters.add(filterItem);
        fragment.adapter.notifyDataSetChanged();
        fragment.showList();
        fragment.getActivity().invalidateOptionsMenu();
    }

    /**
     * Empty override, so this listener does nothing when the request finishes.
     */
    @Override
    public void onFinished() {
    }
}
