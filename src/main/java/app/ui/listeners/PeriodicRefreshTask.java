/*
 * Repeating refresh: each run fetches newer activity, then reposts itself on the fragment's
 * handler after refreshInterval. It keeps running until it is removed from that handler.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.ActivityFragment;

public class PeriodicRefreshTask implements Runnable {
    public final ActivityFragment fragment;

    public PeriodicRefreshTask(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fetchNewer();
        fragment.handler.postDelayed(this,
                fragment.refreshInterval);
    }
}
