/*
 * Receives a page of global search results for the tickets list. It clears the adapter's loading
 * flag, appends the first response's tickets to the fragment's items, and uses checkPageFull on
 * the ticket count to set whether more pages exist. Null or empty responses change nothing.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.TicketsListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class TicketsListSearchListener extends DataListener<GlobalSearchResponse[]> {
    public final TicketsListActivity.TicketsListFragment ticketsListFragment;

    public TicketsListSearchListener(TicketsListActivity.TicketsListFragment fragment) {
        this.ticketsListFragment = fragment;
    }

    @Override
    public void onDataReceived(GlobalSearchResponse[] itemHolders) {

        if (itemHolders != null && itemHolders.length > 0) {
            // loadingNextPage is cleared before the tickets are appended, so the scroll listener
            // can ask for another page.
            TicketsListActivity.TicketsListFragment.getResultsAdapter(ticketsListFragment).loadingNextPage = false;
            ArrayList result = new ArrayList<>(Arrays.asList(itemHolders[0].getTickets()));

            TicketsListActivity.TicketsListFragment.getItems(ticketsListFragment).addTickets(result);

            // This page's ticket count, passed through checkPageFull, decides whether the adapter
            // keeps loading further pages.
            TicketsListActivity.TicketsListFragment.getResultsAdapter(ticketsListFragment)
                .setHasMorePages(TicketsListActivity.TicketsListFragment.checkPageFull(ticketsListFragment, result.size()));
        }
    }

    @Override
    public boolean onError(Throwable throwable) {
        // Errors return false and leave the list and the loading flag as they were.
        return false;
    }
}
