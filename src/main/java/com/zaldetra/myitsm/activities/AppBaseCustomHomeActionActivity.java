/*
 * Replaces the action bar's home and title with a custom view. Its image closes the activity on
 * tap, and a long press goes to a listener built with this activity. onCreate also creates a
 * full-width modal list popup anchored to the action bar. Subclasses fill it through
 * setPopupAdapter and setPopupItemClickListener and close it through dismissPopup, and all three
 * need onCreate to have run.
 */
package com.zaldetra.myitsm.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.ListPopupWindow;

import com.zaldetra.myitsm.R;

import app.listeners.ActivityCloseListener;
import app.listeners.HomeActionLongClickListener;

public abstract class AppBaseCustomHomeActionActivity extends AppBaseActivity {

    public ListPopupWindow popupWindow;

    public static ListPopupWindow getPopupWindow(AppBaseCustomHomeActionActivity activity) {
        return activity.popupWindow;
    }

    public void dismissPopup() {
        // Does nothing when the popup is not showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; it is attached when it is set as the action bar's custom view.
        final ViewGroup navCustom = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);

        final androidx.appcompat.app.ActionBar actionBar = getActionBarCompat();
        // Relies on the theme providing an action bar at this point, since the result is used
        // without a null check.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(navCustom);

        final ImageView homeActionImage = (ImageView) findViewById(R.id.action_bar_title);
        homeActionImage.setColorFilter(getResources().getColor(R.color.actionBarTextColorHex), PorterDuff.Mode.SRC_ATOP);

        popupWindow = new ListPopupWindow(this, null, androidx.appcompat.R.attr.listPopupWindowStyle, 0);
        // Anchors to the custom view's container, which exists only after setCustomView above;
        // with MATCH_PARENT the popup spans that container's width.
        popupWindow.setAnchorView((View) navCustom.getParent());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setModal(true);

        homeActionImage.setOnLongClickListener(new HomeActionLongClickListener(this));
        homeActionImage.setOnClickListener(new ActivityCloseListener(this));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setPopupAdapter(ArrayAdapter listAdapter) {
        popupWindow.setAdapter(listAdapter);
    }

    public void setPopupItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        popupWindow.setOnItemClickListener(itemClickListener);
    }
}
