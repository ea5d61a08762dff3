package app.ui.listeners;

import android.view.MenuItem;

import b.g.h.f_2;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelSearchListener implements f_2 {
    public final UpdatePanelFragment fragment;

    public UpdatePanelSearchListener(UpdatePanelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the search clears the query and reloads the whole feed, so results never stay
        // filtered after the search view is gone.
        UpdatePanelFragment.setSearchQuery(this.fragment, (String)null);
        UpdatePanelFragment.reloadFeedStatic(this.fragment);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
