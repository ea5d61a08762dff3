/*
 * Endless-scroll listener for the tickets list. When the base class asks for the next page, it
 * reruns the fragment's search to fetch more tickets.
 */
package app.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.activities.TicketsListActivity;

import app.adapters.EndlessScrollListener;

public class TicketsListLoadAdapter extends EndlessScrollListener {
	public final TicketsListActivity.TicketsListFragment ticketsListFragment;

	public TicketsListLoadAdapter(TicketsListActivity.TicketsListFragment ticketsListFragment, Context context, ListView listView) {
		super(context, listView);
		this.ticketsListFragment = ticketsListFragment;
	}

	@Override
	public void loadNextPage() {
		// runSearch receives the fragment itself; this adapter keeps no page state of its own.
		TicketsListActivity.TicketsListFragment.runSearch(ticketsListFragment);
	}
}
