/*
 * Autocomplete field for asset locations whose choices come from the caller through
 * setDropDownValues, not from a search. It binds a DataServiceConnection during init, rebinds on
 * attach when unbound and unbinds on detach. Choosing a RestSearchCommonObject writes its name
 * into the field and records it as searchText.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.RestSearchCommonObject;

import app.adapters.SelectableListAdapter;
import app.util2.DataServiceConnection;

import java.util.ArrayList;

/**
 * AutoComplete text view for asset locations.
 */

public class AssetLocationAutoCompleteTextView extends BaseCustomAutoCompleteTextView implements DataServiceConnection.BindingCallback {

    public static final String TAG = AssetLocationAutoCompleteTextView.class.getName();
    /**
     * Field variable to hold the data service connection
     */
    public DataServiceConnection locationProvider;

    /**
     * Constructors
     */
    public AssetLocationAutoCompleteTextView(Context ctxt) {
        super(ctxt);
    }

    public AssetLocationAutoCompleteTextView(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public AssetLocationAutoCompleteTextView(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
    }

    @Override
    public void init(Context ctxt) {
        super.init(ctxt);
        this.fieldType = "LOCATION";

        // Connect to the data service
        this.locationProvider = new DataServiceConnection(ctxt, this);
        // init runs from the base constructors, so the connection binds while the view is being
        // built.
        this.locationProvider.bind();

        setOnItemClickListener(this.itemClickListener);
        setupAdapter();
    }

    public void setupAdapter() {
        if (this.adapter == null) {
            this.adapter = new SelectableListAdapter(context, 0,
                    this.dropDownValues);
            this.setAdapter(this.adapter);
            this.setThreshold(3);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recreates the connection if it is missing, and rebinds after an earlier detach unbound
        // it.
        if (this.locationProvider == null) {
            this.locationProvider = new DataServiceConnection(this.context, this);
        }

        if (!this.locationProvider.isBound()) {
            this.locationProvider.bind();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.locationProvider != null && this.locationProvider.isBound()) {
            this.locationProvider.unbind();
        }
    }

    @Override
    public void onItemChosen(Object item) {
        try {
            // Set the value
            if (item instanceof RestSearchCommonObject) {
                RestSearchCommonObject location = (RestSearchCommonObject) item;
                // A chosen item that is not a RestSearchCommonObject leaves the text as is, but
                // the current text still becomes searchText.
                this.setText(location.getName());
            }

            this.searchText = this.getText().toString();

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(AssetLocationAutoCompleteTextView.TAG, e);
            }
        }
    }

    @Override
    public void scheduleFilter(CharSequence constraint, int start, int before, int count) { }

    public void setDropDownValues(ArrayList values) {
        // Needs the adapter that setupAdapter creates during init; the adapter's items are
        // replaced by the new list.
        this.dropDownValues = values;
        ((SelectableListAdapter) this.adapter).setItems(this.dropDownValues);
    }

    public void setFieldType(String type) {
        // Replaces the "LOCATION" type set in init.
        this.fieldType = type;
    }


    @Override
    public void onServiceBound() {
    }

    public void onLocationChosen(RestSearchCommonObject location) {}
}
