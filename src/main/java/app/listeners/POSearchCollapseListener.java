/*
 * Responds to the PO search action view opening and closing. It lets the view expand, and when it
 * collapses it clears the activity's search text.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.zaldetra.myitsm.activities.POSearchActivity;

/**
 * Handler for the collapse of the action view.  Clears the search text.
 */

public class POSearchCollapseListener implements MenuItemCompat.OnActionExpandListener {

    public final POSearchActivity activity;

    public POSearchCollapseListener(POSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning true lets the menu item expand into the search view.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Setting the text to null on collapse means a reopened search starts empty. The collapse
        // is still allowed to go ahead.
        POSearchActivity.setSearchText(activity, null);
        return true;
    }
}
