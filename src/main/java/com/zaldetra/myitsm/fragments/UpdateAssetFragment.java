/*
 * Shows a single TextView whose text is a fixed placeholder prefix followed by extraData, and
 * refreshes that text when onResult delivers non-null extras. onCreateView must run before
 * onResult, because onResult writes to the view that onCreateView creates.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.BundleCallback;
import app.text.UiHelpers;

public class UpdateAssetFragment extends BaseFragment implements BundleCallback {
    public String extraData;
    public TextView placeholderView;
    @Override
    public void onResult(String action, Bundle extras) {
        if (extras != null) {
            // A missing "extraData" key makes getString return null, which replaces any earlier
            // value.
            extraData = extras.getString("extraData");
            placeholderView.setText(UiHelpers.newStringBuilder("Temp place holder ").append(extraData).toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        placeholderView = new TextView(getActivity());
        placeholderView.setText(UiHelpers.newStringBuilder("Temp place holder ").append(extraData).toString());
        return placeholderView;
    }
}
