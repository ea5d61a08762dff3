/*
 * Autocomplete field that searches assets on the data service. scheduleFilter queues handler
 * message 100, carrying the text, with a 750 ms delay. searchFor sends an asset search when a
 * binder is set and the trimmed text has at least three characters and differs from searchText.
 * The view binds the service on attach when it has no binder and unbinds on detach, and it keeps
 * the pending request so detach can unsubscribe it. updateResults pushes dropDownValues into the
 * adapter, restores the selected position and filters by the current text; searchText,
 * selectedItem and selectedPosition are shared with the base view.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.adapters.SelectableListAdapter;
import app.icon.AssetResponseListener;
import app.icon.AssetServiceConnection;
import app.icon.AssetTextHandler;

/**
 * AutoComplete text view for assets.
 */

public class AssetAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

    public static final String TAG = AssetAutoCompleteTextView.class.getName();

    /** Data access service bound to current activity or fragment context */
    public DataService.DataBinder dataBinder;

    /** Asset search request sent with the current search text */
    public AssetSearchRequest searchRequest;

    /** Data service connection */
    public final ServiceConnection serviceConnection = new AssetServiceConnection(this);

    /** Data listener */
    public final DataListener<AssetResponse[]> dataListener = new AssetResponseListener(this);

    /** Pending data service request to track cancellations */
    public InProgress<AssetResponse[]> pendingRequest;

    /** Handler receiving the delayed search messages */
    public Handler assetTextHandler = new AssetTextHandler(this);

    /**
     * Constructors
     */
    public AssetAutoCompleteTextView(Context ctxt) {
        super(ctxt);
    }

    public AssetAutoCompleteTextView(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public AssetAutoCompleteTextView(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
    }

    /**
     * Static setter that stores the binder on the view and returns that same binder.
     */
    public static DataService.DataBinder setDataBinder(AssetAutoCompleteTextView view, DataService.DataBinder binder) {
        view.dataBinder = binder;
        return binder;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bind to the data service to give a chance to accept requests
        if (this.dataBinder == null) {
            Intent serviceIntent = new Intent(this.context, DataService.class);
            this.context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disconnect data service
        if (this.dataBinder != null) {
            // The last request is unsubscribed before unbinding. Clearing the binder lets the next
            // attach bind again and makes searchFor skip requests in the meantime.
            this.dataBinder.getProvider().unsubscribe(this.pendingRequest);
            this.context.unbindService(this.serviceConnection);
            this.dataBinder = null;
        }

        // Remove the message if any
        if (this.assetTextHandler != null) {
            // Drops any queued search so it cannot run after the view is detached.
            this.assetTextHandler.removeMessages(100);
        }
    }

    @Override
    public void init(Context ctxt) {
        super.init(ctxt);
        // searchFor and setSelectedItem act only when fieldType is "asset".
        this.fieldType = "asset";

        setOnItemClickListener(this.itemClickListener);

        addTextChangedListener(this.textWatcher);

        setupAdapter();

        setupTouchListener();
    }

    @Override
    public void scheduleFilter(CharSequence constraint, int start, int before, int count) {
        // Debounce: each change removes the queued message before sending a new one. Typing p, pr
        // and pri within 750 ms leaves only "pri", delivered 750 ms after the last change.
        this.assetTextHandler.removeMessages(100);
        this.assetTextHandler
                .sendMessageDelayed(this.assetTextHandler.obtainMessage(100, constraint),
                        750L);
    }

    @Override
    public void onItemChosen(Object item) {
        try {
            // Set the value
            if (this.selectedItem instanceof AssetItemObject) {
                AssetItemObject asset = (AssetItemObject) this.selectedItem;
                this.setText(asset.getDesc() + "  , " + asset.getCompany().getName());
            }
            // Recording the shown text as searchText makes a later searchFor with the same text
            // count as unchanged, so no new request is sent.
            this.searchText = this.getText().toString();

        } catch (Exception e) {
            // Any exception while setting the text is only logged, and only when logging is
            // enabled.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG, e);
            }
        }

    }

    public void setFieldType(AssetSearchRequest request) {
        // Despite its name, this sets the asset search request. Null is replaced by a new
        // AssetSearchRequest, and searchFor needs a non-null request, so call this before any
        // search.
        this.searchRequest = request;
        if (this.searchRequest == null)
            this.searchRequest = new AssetSearchRequest();

    }

    public void setCompanyName(String companyName) {}

    public void setupAdapter() {
        if (adapter == null) {
            adapter =
                    new SelectableListAdapter(context, 0, this.dropDownValues);
            this.setAdapter(adapter);
            // A threshold of 3 matches the minimum length that searchFor requires.
            this.setThreshold(3);
        }
    }

    public void setSelectedItem(Object selObj) {
        this.selectedItem = selObj;

        if ((adapter != null) && (selObj != null)) {

            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if ("asset".equals(this.fieldType)) {
                    // Items are cast to AssetItemObject and matched by reconciliation id; with no
                    // match, selectedPosition keeps its previous value.
                    if (((AssetItemObject) selObj).getReconciliationId().equals(((AssetItemObject) item).getReconciliationId())) {
                        this.selectedPosition = i;
                        break;
                    }
                }
            }
        }

    }

    public void searchFor(CharSequence criteria) {
        // Search only for new criteria longer than two characters while the data service is bound
        String filterCriteria = criteria.toString().trim();
        // Example: "ab", or an unchanged "abc", skips the request, while a new "abc" with a bound
        // service sends one. Text containing the Person or AssetItemObject class name is also
        // skipped.
        if (this.dataBinder == null || filterCriteria.contains(Person.class.getName())
                || filterCriteria.contains(AssetItemObject.class.getName())
                || filterCriteria.length() < 3
                || filterCriteria.equals(searchText)) {

            // Show the existing results when the criteria did not change
            if (filterCriteria.equals(this.searchText)
                    && filterCriteria.length() > 2) {
                updateResults();
            }

            if (this.loadingIndicator != null) {
                this.loadingIndicator.setVisibility(View.GONE);
            }

        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger
                        .debug(AssetAutoCompleteTextView.TAG + "onTextChanged() constraint=" + criteria + ", searchText="
                                + this.searchText + ",filterCriteria=" + filterCriteria);
            }

            // Create assets search request with filter criteria
            this.searchText = criteria.toString().trim();

            if ("asset".equals(fieldType)) {
                this.searchRequest.setSearchParam(this.searchText);
                // Stored so onDetachedFromWindow can unsubscribe it.
                this.pendingRequest = this.dataBinder.getProvider().assetSearch(this.dataListener, this.searchRequest);
            }
        }

    }

    public boolean isValidSelection() {
        // Valid when there is no search text or a drop down position matched. Typing "abc" without
        // choosing leaves the position at -1 and returns false, unless an earlier match set it.
        return TextUtils.isEmpty(this.searchText) || getSelectedItemPosition() > -1;
    }

    public static void showResults(AssetAutoCompleteTextView view) {
        view.updateResults();
    }

    public final void updateResults() {
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setVisibility(View.GONE);
        }

        try {
            if (adapter != null) {
                ((SelectableListAdapter) adapter)
                        .setItems(this.dropDownValues);
                // Recomputes selectedPosition against the refreshed items.
                this.setSelectedItem(this.selectedItem);
                adapter.getFilter().filter(this.getText());
            }

            // The drop down opens only when the shown text differs from searchText, so it stays
            // closed right after a choice sets both to the same text.
            if (!this.getText().toString().equals(this.searchText)) {
                this.showDropDown();
            }

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(AssetAutoCompleteTextView.TAG, e);
            }
        }
    }

}
