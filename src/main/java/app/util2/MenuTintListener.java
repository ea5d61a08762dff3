package app.util2;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * NOTE: This listener finds views with 'text' in the rootView.  This means that
 * you can create your own view that shows your menu icon with text, and it will
 * be colored appropriately.
 */
public final class MenuTintListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View rootView;

    public final Menu menu;

    public final ArrayList textViews;

    public final Integer color;

    public final ViewTreeObserver observer;

    public MenuTintListener(final View rootView, final Menu menu, final ArrayList textViews, final Integer color, final ViewTreeObserver observer) {
        this.rootView = rootView;
        this.menu = menu;
        this.textViews = textViews;
        this.color = color;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so a later layout pass cannot tint again.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        for (int i = 0, size = menu.size(); i < size; i++) {
            final MenuItem item = menu.getItem(i);
            // Results are appended to the shared list, one search per menu title. A TextView whose
            // text contains a title, ignoring case, is collected.
            rootView.findViewsWithText(textViews, item.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        }
        // With FIND_VIEWS_WITH_TEXT only TextViews are collected, which the cast relies on. The
        // color must not be null here, since setTextColor takes an int.
        for (final Object object : textViews) {
            ((TextView) object).setTextColor(color);
        }
        // removeOnGlobalLayoutListener exists from API 16; older levels use the older name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
    }
}
