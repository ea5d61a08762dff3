/*
 * Adapts a MenuItemCompat.OnActionExpandListener to the platform MenuItem callback by plain
 * delegation.
 */
package app.core.view;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/**
 * Hands a menu item's expand and collapse events to a MenuItemCompat listener.
 */
public class ActionExpandListenerWrapper implements MenuItem.OnActionExpandListener {

    public final MenuItemCompat.OnActionExpandListener listener;

    public ActionExpandListenerWrapper(MenuItemCompat.OnActionExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The wrapped listener's boolean is returned unchanged, so it alone decides whether the
        // action view expands or collapses.
        return listener.onMenuItemActionExpand(item);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return listener.onMenuItemActionCollapse(item);
    }
}
