/*
 * Fills the add-related-outages list from the first outage response. It rebuilds the fragment's
 * shared result list, skipping null entries, then hands that list and the ids from getCiIds to the
 * outage adapter and redraws it. A null or empty response array leaves the adapter as it was, and
 * errors return false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.fragments.AddRelatedOutagesListFragment;

import java.util.Collections;

public class AddRelatedOutagesDataListener extends DataListener<OutageResponse[]> {
    /**
     * AddRelatedOutagesListFragment to invoke methods on.
     */
    public final AddRelatedOutagesListFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f AddRelatedOutagesListFragment to invoke methods on.
     */
    public AddRelatedOutagesDataListener(AddRelatedOutagesListFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(OutageResponse[] response) {
        if (response != null && response.length > 0) {
            AddRelatedOutagesListFragment.getSearchResults(fragment).clear();
            for (final Outage outage : response[0].getOutages()) {
                if (outage == null) {
                    continue;
                }
                // Collections.addAll with a single element just adds this one outage.
                Collections.addAll(AddRelatedOutagesListFragment.getSearchResults(fragment), outage);
            }
            // Adapter fields are assigned directly, so notifyDataSetChanged is what makes the list
            // redraw with them.
            fragment.outageAdapter.outages =
                    AddRelatedOutagesListFragment.getSearchResults(fragment);
            fragment.outageAdapter.reconciliationIds = AddRelatedOutagesListFragment.getCiIds(fragment);
            fragment.outageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(final Throwable t) {
        return false;
    }
}
