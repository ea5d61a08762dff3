/*
 * Polls for newer update panel items: each run loads newer items and reposts itself on the
 * fragment's handler after refreshIntervalMs, so it repeats until it is removed from that handler.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelRefresher implements Runnable {
    public final UpdatePanelFragment fragment;

    public UpdatePanelRefresher(UpdatePanelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loadNewerItems();
        this.fragment.handler.postDelayed(this, UpdatePanelFragment.refreshIntervalMs);
    }
}
