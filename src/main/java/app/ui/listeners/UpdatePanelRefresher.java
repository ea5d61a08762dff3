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
        UpdatePanelFragment.refreshNewerStatic(this.fragment);
        // Reposts itself after each refresh, so the feed refreshes every refreshIntervalMs until
        // removed from the handler.
        UpdatePanelFragment.getHandler(this.fragment).postDelayed(this, UpdatePanelFragment.refreshIntervalMs);
    }
}
