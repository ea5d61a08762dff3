/*
 * Once the data service is bound, attaches the fragment's results adapter as the list view's
 * scroll listener, which links endless scrolling to the list.
 */
package app.listeners;

import androidx.fragment.app.ListFragment;

import com.zaldetra.myitsm.activities.TicketsListActivity;

import app.util2.DataServiceConnection;

public class TicketsListScrollCallback implements DataServiceConnection.BindingCallback {

	public final TicketsListActivity.TicketsListFragment ticketsListFragment;

	public TicketsListScrollCallback(TicketsListActivity.TicketsListFragment ticketsListFragment) {
		this.ticketsListFragment = ticketsListFragment;
	}

    @Override
    public void onServiceBound() {
        // The fragment is handled through its ListFragment type to reach getListView.
        ListFragment listFragment = ticketsListFragment;
        // getListView() makes sure the list exists before the scroll listener is set.
        listFragment.getListView();
        // The listener is attached only in this callback, so scrolling can trigger paging only
        // after the service is bound.
        listFragment.getListView().setOnScrollListener(TicketsListActivity.TicketsListFragment.getResultsAdapter(ticketsListFragment));
    }
}
