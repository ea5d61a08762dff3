/*
 * Resets the update panel search when the search action collapses, clearing the query and
 * reloading the feed. Both callbacks return true, which lets the menu item expand and collapse.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelSearchListener implements MenuItemCompat.OnActionExpandListener {
    public final UpdatePanelFragment fragment;

    public UpdatePanelSearchListener(UpdatePanelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.fragment.searchQuery = null;
        this.fragment.reloadFeed();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
