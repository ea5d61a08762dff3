/*
 * Waits for the data service to bind, then applies the outages list fragment's default filter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.OutagesListFragment;

import app.util2.DataServiceConnection;

public class OutagesListRefreshListener implements DataServiceConnection.BindingCallback {
    public final OutagesListFragment fragment;

    public OutagesListRefreshListener(final OutagesListFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onServiceBound() {
        OutagesListFragment.applyFilter(fragment, OutagesListFragment.getDefaultFilter(fragment));
    }
}
