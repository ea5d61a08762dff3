package app.listeners;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;

import com.zaldetra.myitsm.activities.DrawerActivity;

public class DrawerToggleListener extends ActionBarDrawerToggle {
    public final DrawerActivity drawerActivity;

    public DrawerToggleListener(DrawerActivity drawerActivity, Activity openActivity, DrawerLayout drawerLayout, int openResId, int closeResId, int toolbarId) {
        super(openActivity, drawerLayout, openResId, closeResId, toolbarId);
        this.drawerActivity = drawerActivity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // the toggle moves its indicator with the slide
        super.onDrawerSlide(drawerView, slideOffset);
        boolean leftDrawerSlide = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity == Gravity.START;
        // fade the options menu while the start drawer slides
        if (DrawerActivity.getOptionsMenu(drawerActivity) != null && leftDrawerSlide) {
            // Menu alpha is 255 * (1 - offset). Example: offset 0.4 gives 153, and offset 1 gives
            // 0.
            DrawerActivity.setMenuAlphaOf(drawerActivity, DrawerActivity.getOptionsMenu(drawerActivity), (int) (255 * (1 - slideOffset)));
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        // Resets the indicator and refreshes the menu. The drawer item is reselected only once
        // the drawer list is ready.
        super.onDrawerClosed(view);
        drawerActivity.invalidateOptionsMenu();
        if (DrawerActivity.isDrawerListReady(drawerActivity)) {
            drawerActivity.selectDrawerItem(DrawerActivity.getSelectedPosition(drawerActivity));
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Sets the indicator and refreshes the options menu.
        super.onDrawerOpened(drawerView);
        drawerActivity.invalidateOptionsMenu();
    }
}
