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
    public void a(View drawerView, float slideOffset) {
        // Above half-way, the value can only grow toward (offset - 0.5) * 2. At or below half-way
        // it can only shrink toward offset * 2. Example: offset 0.75 gives a candidate of 0.5;
        // offset 0.3 gives 0.6.
        float toolbarButtonPosition = h.c;
        toolbarButtonPosition = slideOffset > 0.5f
                ? Math.max(toolbarButtonPosition, Math.max(0.f, slideOffset - 0.5f) * 2)
                : Math.min(toolbarButtonPosition, slideOffset * 2);
        h.c = toolbarButtonPosition;
        h.invalidateSelf();
        boolean leftDrawerSlide = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity == Gravity.START;
        // fade the options menu while the start drawer slides
        if (DrawerActivity.getOptionsMenu(drawerActivity) != null && leftDrawerSlide) {
            // Menu alpha is 255 * (1 - offset). Example: offset 0.4 gives 153, and offset 1 gives
            // 0.
            DrawerActivity.setMenuAlphaOf(drawerActivity, DrawerActivity.getOptionsMenu(drawerActivity), (int) (255 * (1 - slideOffset)));
        }
    }

    @Override
    public void b(View view) {
        // Resets the value to 0 and refreshes the menu. The drawer item is reselected only once
        // the drawer list is ready.
        h.c = 0;
        h.invalidateSelf();
        if (d) b(j);
        drawerActivity.invalidateOptionsMenu();
        if (DrawerActivity.isDrawerListReady(drawerActivity)) {
            drawerActivity.selectDrawerItem(DrawerActivity.getSelectedPosition(drawerActivity));
        }
    }

    @Override
    public void a(View drawerView) {
        // Sets the value to 1 and refreshes the options menu.
        h.c = 1;
        h.invalidateSelf();
        if (d) b(k);
        drawerActivity.invalidateOptionsMenu();
    }
}
