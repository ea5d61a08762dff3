/*
 * Tints menu icons with an optional colour filter and alpha, and arranges for toolbar text
 * matching menu titles to be recoloured after the next layout pass. tintMenuIcons passes each
 * top-level item and its direct submenu items to tintIcon. attachTintListener registers a
 * MenuTintListener on the toolbar's view tree observer with an empty list for it to fill. The
 * static block looks up an isActionButton method by reflection on two internal menu item classes,
 * leaving either field null when its lookup fails.
 */
package app.util2;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MenuIconHelper {
    public static Method platformIsActionButton = null;
    public static Method supportIsActionButton = null;

    static {
        try {
            final Class<?> platformMenuItemImpl = Class.forName("com.android.internal.view.menu.MenuItemImpl");
            platformIsActionButton = platformMenuItemImpl.getDeclaredMethod("isActionButton");
            if (!platformIsActionButton.isAccessible()) {
                platformIsActionButton.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            platformIsActionButton = null;
        } catch (NoSuchMethodException e) {
            platformIsActionButton = null;
        }

        try {
            final Class<?> supportMenuItemImpl = Class.forName("android.support.v7.internal.view.menu.MenuItemImpl");
            supportIsActionButton = supportMenuItemImpl.getDeclaredMethod("isActionButton");
            if (!supportIsActionButton.isAccessible()) {
                supportIsActionButton.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            supportIsActionButton = null;
        } catch (NoSuchMethodException e) {
            supportIsActionButton = null;
        }
    }

    public static void tintMenuIcons(Menu menu, Integer color, Integer alpha) {
        if (menu == null) {
            return;
        }

        for (int i=0, size=menu.size(); i<size; ++i) {
            final MenuItem menuItem = menu.getItem(i);
            tintIcon(menuItem, color, alpha);
            if (menuItem != null && menuItem.hasSubMenu()) {
                final SubMenu subMenu = menuItem.getSubMenu();
                // Only one submenu level is tinted; deeper nested submenus are not visited.
                for (int k = 0; k < subMenu.size(); ++k) {
                    MenuItem subMenuItem = subMenu.getItem(k);
                    tintIcon(subMenuItem, color, alpha);
                }
            }
        }
    }

    public static void tintIcon(MenuItem menuItem, Integer color, Integer alpha) {
        if (menuItem == null) {
            return;
        }
        final Drawable icon = menuItem.getIcon();
        if (icon != null) {
            // mutate() gives this drawable its own state, so the filter and alpha do not spill
            // over to other drawables loaded from the same resource.
            icon.mutate();
            if (color != null) {
                // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its
                // shape; a null colour or alpha leaves that property unchanged.
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            if (alpha != null) {
                icon.setAlpha(alpha);
            }
        }
    }

    public static void attachTintListener(Toolbar toolbar, Menu menu, final Integer color) {
        if (menu == null || toolbar == null) {
            return;
        }
        final ArrayList textViews = new ArrayList();
        final ViewTreeObserver observer = toolbar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new MenuTintListener(toolbar, menu, textViews, color, observer));
    }

}
