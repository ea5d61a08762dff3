/*
 * Receives global search results for the add-related-items list. It rebuilds the fragment's shared
 * result list from the first response, pushes that list into the adapter and redraws it.
 * onFinished shows the list, and onError returns false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.SearchItem;
import com.zaldetra.myitsm.fragments.AddRelatedItemsListFragment;

public class AddRelatedItemsSearchListener extends DataListener<GlobalSearchResponse[]> {
    /**
     * AddRelatedItemsListFragment to invoke methods on.
     */
    public final AddRelatedItemsListFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f AddRelatedItemsListFragment to invoke methods on.
     */
    public AddRelatedItemsSearchListener(AddRelatedItemsListFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] response) {
        if (response != null && response.length > 0) {
            // The shared list is cleared first, so each search replaces earlier results instead of
            // appending to them.
            AddRelatedItemsListFragment.getSearchResults(fragment).clear();
            for (final SearchItem searchItem : response[0].items) {
                for (final Ticket ticket : searchItem.getResults()) {
                    // Tickets whose id equals the fragment's extra id are left out of the results.
                    if (!fragment.getExtraId().equals(ticket.getId())) {
                        AddRelatedItemsListFragment.getSearchResults(fragment).add(ticket);
                    }
                }
            }
            fragment.adapter.setItems(
                    AddRelatedItemsListFragment.getSearchResults(fragment));
            fragment.adapter.notifyDataSetChanged();

            // The empty text depends on the response's tickets array, not on how many results
            // survived the id filter. Results filtered down to none by the id check therefore get
            // no such text.
            if (response[0].getTickets().length == 0) {
                fragment.setEmptyText(fragment.getText(R.string.search_no_results));
            }
        }
    }

    @Override
    public void onFinished() {
        fragment.setListShown(true);
    }

    @Override
    public boolean onError(final Throwable t) {
        return false;
    }
}
