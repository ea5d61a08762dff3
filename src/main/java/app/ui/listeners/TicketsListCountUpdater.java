/*
 * Endless-scroll listener that loads the next page of tickets through the fragment.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.TicketsListFragment;

import app.adapters.EndlessScrollListener;

public class TicketsListCountUpdater extends EndlessScrollListener {
    public final TicketsListFragment fragment;

    public TicketsListCountUpdater(TicketsListFragment fragment, Context context,
                                   ListView listView) {
        super(context, listView);
        this.fragment = fragment;
    }

    @Override
    public void loadNextPage() {
        // The offset is the number of tickets already loaded. For example, with 25 tickets loaded
        // the next page starts at 25.
        TicketsListFragment.loadPageFor(this.fragment, this.fragment.tickets.size());
    }
}
