/*
 * Appends one page of tickets to the list fragment and updates its paging state.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.fragments.TicketsListFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves tickets from WorkitemResponses and inserts them into the adapter to be visualized.
 */
public class TicketsListDataListener extends DataListener<WorkitemResponse[]> {

    public final TicketsListFragment fragment;

    public TicketsListDataListener(TicketsListFragment host) {
        this.fragment = host;
    }

    @Override
    public void onDataReceived(WorkitemResponse[] data) {
        /* enabling the system to perform subsequent results */
        fragment.scrollListener.loadingNextPage = false;
        // The content state is shown before the data is checked, so even an empty result replaces
        // the loading view.
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);

        // Tickets come from the first item of the first response. Any null or empty link in that
        // chain yields an empty page, so nothing is added.
        final List tickets = (data == null || data.length == 0 || data[0] == null || data[0].items == null
                || data[0].items.length == 0 || data[0].items[0] == null || data[0].items[0].objects == null)
                ? Collections.emptyList() : Arrays.asList(data[0].items[0].objects);
        fragment.tickets.addAll(tickets);
        // Only this page's size, not the running total, goes to isPageFull, and that result
        // decides whether more pages are requested.
        fragment.scrollListener.setHasMorePages(TicketsListFragment.isPageFull(fragment, tickets.size()));
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }

}
