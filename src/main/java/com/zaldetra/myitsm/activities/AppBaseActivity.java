/*
 * Gives subclasses a themed toolbar. setContentView installs the layout, adopts a toolbar with the
 * shared view ID as the support action bar, and tints it with the configured action bar text
 * color. applyHomeIcon places a tinted navigation icon on that toolbar or, when there is none, on
 * the action bar's home indicator. Both menu callbacks restyle the menu against the toolbar each
 * time it is built or prepared.
 */
package com.zaldetra.myitsm.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.DrawableIds;
import app.resources.ColorRes;
import app.resources.ViewIds;
import app.theme.CustomResources;
import app.util2.TicketHelper;

/**
 * Base activity implementation which keeps common styling functionality.
 * <p>
 * Extend this one before adding custom behaviour.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Null until setContentView runs, and it stays null when the layout has no toolbar;
     * applyHomeIcon checks it, and the menu theming receives it as is.
     */
    public Toolbar toolbar;
    /**
     * Drawer icon prepared and tinted in setContentView for subclasses to use.
     */
    public Drawable homeIcon;

    /**
     * The window's action bar, or null under a theme without one.
     */
    public ActionBar getActionBarCompat() {
        // getSupportActionBar makes the window's action bar first, as the delegate does.
        return getSupportActionBar();
    }

    public final int getActionBarTextColor() {
        // The color comes from the CustomResources singleton, so every tint in this class follows
        // the value held there.
        return CustomResources.getInstance().getColor(ColorRes.actionBarTextColorHex);
    }

    /**
     * Sets the home as up indicator as navigation icon.
     */
    public void setHomeUpIndicator() {
        applyHomeIcon(DrawableIds.home_as_up_indicator);
    }

    public void applyHomeIcon(int iconResId) {
        // Call after setContentView so toolbar is known. Without a toolbar, the color filter is
        // applied to the drawable itself.
        final Drawable drawable = getDrawable(iconResId);
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
            TicketHelper.tintToolbarNavigation(toolbar, getActionBarTextColor());
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
            drawable.setColorFilter(getActionBarTextColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        TicketHelper.applyMenuTheme(toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        TicketHelper.applyMenuTheme(toolbar, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout must be in place before the toolbar lookup below can find anything.
        getDelegate().setContentView(layoutResID);
        homeIcon = getDrawable(DrawableIds.ic_drawer);
        homeIcon.setColorFilter(getActionBarTextColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar = findViewById(ViewIds.tool_bar);
        if (toolbar != null) {
            // The toolbar becomes the support action bar before it is tinted, so
            // getSupportActionBar returns it from then on.
            setSupportActionBar(toolbar);
            TicketHelper.tintToolbarIcons(toolbar, getActionBarTextColor());
            TicketHelper.tintToolbarNavigation(toolbar, getActionBarTextColor());
            CustomResources.applyToolbarBackground(toolbar);
        }
    }
}
