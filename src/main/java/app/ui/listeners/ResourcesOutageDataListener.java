/*
 * Turns an outage response into section items marked against the fragment's related ids, appends
 * them to the fragment's outage list, and rebuilds the resources adapter. The adapter is rebuilt
 * on every path, including an empty response and an error, so the list refreshes even when there
 * are no outages.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import java.util.ArrayList;

public class ResourcesOutageDataListener extends DataListener<OutageResponse[]> {

    /**
     * ResourcesFragment to invoke methods on.
     */
    public final ResourcesFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ResourcesFragment to invoke methods on.
     */
    public ResourcesOutageDataListener(ResourcesFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(OutageResponse[] response) {
        if (response != null && response.length > 0) {
            // The cast requires asSectionItems to return an ArrayList; any other List type would
            // throw ClassCastException.
            final ArrayList<SectionItem> items =
                    (ArrayList<SectionItem>) Outage.asSectionItems(
                            response[0].getOutages(), ResourcesFragment.getRelatedIds(fragment));
            // Items are appended without clearing, so each response adds to whatever the list
            // already holds.
            ResourcesFragment.getOutages(fragment).addAll(items);
            ResourcesFragment.rebuildAdapterOf(fragment);
        } else {
            ResourcesFragment.rebuildAdapterOf(fragment);
        }
    }

    @Override
    public boolean onError(final Throwable t) {
        ResourcesFragment.rebuildAdapterOf(fragment);
        return false;
    }
}
