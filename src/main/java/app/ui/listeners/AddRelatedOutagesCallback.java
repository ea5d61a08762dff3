/*
 * Passes selection changes from a TicketRelatedAdapter on to the resultListener of an
 * AddRelatedOutagesListFragment, when one is set. The no-argument change first redraws the
 * fragment's outage adapter. The Bundle variant only forwards its cookie.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.zaldetra.myitsm.fragments.AddRelatedOutagesListFragment;

import app.adapters.TicketRelatedAdapter;

public class AddRelatedOutagesCallback implements TicketRelatedAdapter.SelectionListener {

    public final AddRelatedOutagesListFragment outagesFragment;

    public AddRelatedOutagesCallback(AddRelatedOutagesListFragment outagesFragment) {
        this.outagesFragment = outagesFragment;
    }

    @Override
    public void onSelectionChanged() {
        outagesFragment.outageAdapter.notifyDataSetChanged();

        // The redraw happens even when resultListener is null.
        if (outagesFragment.resultListener != null) outagesFragment.resultListener.onSelectionChanged();
    }

    @Override
    public void onSelectionChanged(Bundle selectCookie) {
        if (outagesFragment.resultListener != null) outagesFragment.resultListener.onSelectionChanged(selectCookie);
    }
}
