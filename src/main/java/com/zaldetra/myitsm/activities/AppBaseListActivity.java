/*
 * Gives list screens toolbar styling similar to AppBaseActivity, plus a lazily found ListView.
 * getListView looks the list up by a shared view ID on first use and routes its item clicks to the
 * abstract onItemClick; setListAdapter and getListAdapter both go through it. setContentView
 * installs the layout and tints a drawer icon. When a toolbar is present, it also makes the
 * toolbar the support action bar with its title, subtitle and navigation tinted in the configured
 * color.
 */
package com.zaldetra.myitsm.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.resources.DrawableIds;
import app.resources.ColorRes;
import app.resources.ViewIds;
import app.theme.CustomResources;
import app.util2.TicketHelper;

public abstract class AppBaseListActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Drawable homeIcon;
	public ListView listView;
    /**
     * The cast to ListView holds because this listener is only attached to listView in
     * getListView.
     */
    public AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id)
            -> onItemClick((ListView) parent, view, position, id);

    public abstract void onItemClick(ListView l, View v, int position, long id);

    public ListAdapter getListAdapter() {
        // ListView wraps an adapter in HeaderViewListAdapter when headers or footers are added, so
        // unwrapping returns the adapter that was passed to setListAdapter.
        ListAdapter adapter = getListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            return adapter;
        }
    }

    /**
     * Get the ListView {@link ListView} of this activity.
     * @return The ListView for this activity.
     */
    public ListView getListView() {
        // Looked up once and cached, so the click listener is attached only once. setContentView
        // must already have run with a layout containing the list; otherwise the lookup gives null
        // and the listener call throws.
        if(listView == null) {
            listView = (ListView) findViewById(ViewIds.AppBaseListView);
            listView.setOnItemClickListener(itemClickListener);
        }

        return listView;
    }

    public ActionBar getActionBarCompat() {
        // getSupportActionBar makes the window's action bar first, as the delegate does.
        return getSupportActionBar();
    }

    public final int getActionBarTextColor() {
        return CustomResources.getInstance().getColor(ColorRes.actionBarTextColorHex);
    }

    public void setHomeUpIndicator() {
        applyHomeIcon(DrawableIds.home_as_up_indicator);
    }

    public void applyHomeIcon(int iconResId) {
        // ContextCompat.getDrawable is nullable, which is why the tint below is guarded.
        final Drawable drawable = ContextCompat.getDrawable(this, iconResId);

        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
            TicketHelper.tintToolbarNavigation(toolbar, getActionBarTextColor());
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
            if (drawable != null)
                drawable.setColorFilter(getActionBarTextColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
        homeIcon = ContextCompat.getDrawable(this, DrawableIds.ic_drawer);
        homeIcon.setColorFilter(getActionBarTextColor(), PorterDuff.Mode.SRC_ATOP);

        toolbar = findViewById(ViewIds.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            int textColor = getActionBarTextColor();
            // Title and subtitle take the text color directly here rather than through
            // tintToolbarIcons.
            toolbar.setTitleTextColor(textColor);
            toolbar.setSubtitleTextColor(textColor);
            TicketHelper.tintToolbarNavigation(toolbar, getActionBarTextColor());
            CustomResources.applyToolbarBackground(toolbar);
        }
    }

    public void setListAdapter(ListAdapter listAdapter) {
        // Goes through getListView, so setting an adapter also triggers the lazy lookup and click
        // wiring.
        getListView().setAdapter(listAdapter);
    }
}
