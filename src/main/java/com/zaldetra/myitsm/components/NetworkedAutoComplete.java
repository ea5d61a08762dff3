/*
 * An auto-complete field that gets its suggestions through a NetworkListener. scheduleFilter
 * debounces typing by sending the text to AutoCompleteHandler with a 750 ms delay.
 * handleTextChanged then chooses among clearing the field, filtering the loaded adapter locally,
 * or passing new criteria to the listener for a remote load. setNetworkAdapter installs the
 * adapter and the text watcher, and init reads the minimum query length from the global ticket
 * metadata and sets up the clear-button touch handling.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.icon.AutoCompleteHandler;
import app.util2.MetadataRepository;

public class NetworkedAutoComplete extends BaseCustomAutoCompleteTextView implements CustomViewBuilder.SearchTextField {

    /**
     * Minimum trimmed length before filtering starts; it is 3 by default and replaced in init by
     * the metadata typeahead length when configuration parameters exist.
     */
    public int threshold = 3;
    /**
     * When true, empty text asks the listener to load with empty criteria instead of being
     * ignored.
     */
    public boolean loadOnEmpty = false;
    public NetworkListener networkListener;
    public final Handler delayHandler = new AutoCompleteHandler(this);

    public NetworkedAutoComplete(Context context) {
        super(context);
    }

    public NetworkedAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkedAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scheduleFilter(CharSequence s, int start, int before, int count) {
        // Dropping the pending message first means only the last change within 750 ms is handled;
        // typing "abc" quickly gives one message, carrying "abc".
        delayHandler.removeMessages(100);
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(100, s), 750L);
    }

    @Override
    public void onItemChosen(Object item) {
    }

    public void handleTextChanged(CharSequence s) {
        String tmpFilterCriteria = s.toString().trim();

        // Empty text with loadOnEmpty clears the list and asks the listener to load with "".
        if (loadOnEmpty && TextUtils.isEmpty(tmpFilterCriteria)) {
            clearAdapter();
            searchText = tmpFilterCriteria;
            if (networkListener != null) {
                networkListener.onFilterCriteriaChanged(searchText);
            }
            return;
        }

        // With threshold 3, "ab" starts no search; emptying the text after an earlier search
        // resets the field, and otherwise loadOnEmpty only clears the list.
        if (tmpFilterCriteria.length() < threshold) {//ignore filtering if below threshold
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("NetworkedAutoComplete" + "handleOnTextChanged filterCriteria is less than " + threshold);
            }
            if (!TextUtils.isEmpty(searchText) && TextUtils.isEmpty(tmpFilterCriteria)) {
                reset();
            } else if (loadOnEmpty) {
                clearAdapter();
            }
            return;
        }

        boolean isLocalLookup = true;

        // Filter locally when text was appended and a loaded item still matches,
        // otherwise query remotely
        if (!networkListener.isBusy() && !TextUtils.isEmpty(tmpFilterCriteria) && !TextUtils.isEmpty(searchText)
                && searchText.length() < tmpFilterCriteria.length()) {

            if (adapter == null || adapter.getCount() == 0 || TextUtils.isEmpty(tmpFilterCriteria)) {
                isLocalLookup = false;
            } else {
                boolean atLeastOneElemMatch;

                atLeastOneElemMatch = false;
                for (int i = 0, size = adapter.getCount(); i < size; i++) {
                    QueryMenuItem qmItem = (QueryMenuItem) adapter.getItem(i);
                    // The match is a case-sensitive substring test on the item's value; a list
                    // loaded for "net" holding only "Network" fails for "netw", so a remote query
                    // follows.
                    if (qmItem != null && !TextUtils.isEmpty(qmItem.getValue()) && qmItem.getValue().contains(tmpFilterCriteria)) {
                        atLeastOneElemMatch = true;
                        break;
                    }
                }

                if (!atLeastOneElemMatch) {
                    isLocalLookup = false;
                }
            }
        } else {
            isLocalLookup = false;
        }

        if (isLocalLookup) {
            searchText = tmpFilterCriteria;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("NetworkedAutoComplete" + "perform local filtering filterCriteria=" + searchText);
            }
            if (adapter != null) {
                // Narrows the loaded items through the adapter's filter without a listener call.
                adapter.getFilter().filter(searchText);
            }
        } else {
            // The old items are cleared before the listener loads, so items from the previous
            // query are not shown.
            clearAdapter();
            searchText = tmpFilterCriteria;
            if (networkListener != null) {
                networkListener.onFilterCriteriaChanged(searchText);
            }
        }
    }

    @Override
    public boolean enoughToFilter() {
        //we are overriding this and not adding any logic here, because decision to search or not will be done in handleTextChanged
        //if we change anything here the threshold which is implemented in handleTextChanged will be affected
        return true;
    }

    @Override
    public void reset() {
        setText("");
        searchText = "";
        clearAdapter();
    }

    @Override
    public void focusAndShowDropDown() {
        requestFocus();
        showDropDown();
    }

    public void clearAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
    }

    public void applyAdapter() {
        setAdapter(adapter);
        // Because enoughToFilter always returns true, this platform threshold does not gate
        // filtering.
        setThreshold(threshold);
    }

    public void cancelPendingQuery() {
        if (delayHandler != null) {
            delayHandler.removeMessages(100);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Requires the repository to return metadata for GLOBAL, because it is used without a null
        // check.
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if(metadata.getConfigurationParameters() != null) {
            threshold = metadata.getConfigurationParameters().getCustomizationTypeaheadLength();
        }
        setHint(R.string.none_selected);
        setupClearButton();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(getText())) {
                        // Reset the empty text when there are no items to show
                        if (adapter != null && adapter.getCount() == 0) {
                            setText("");
                        }
                    }
                }
            }
        });

        setOnTouchListener((v, event) -> {
            // Index 2 of the relative compound drawables is the end drawable; a null value means
            // no clear button is showing.
            Drawable drawableRight = getCompoundDrawablesRelative()[2];

            if (drawableRight == null) {
                if (TextUtils.isEmpty(getText())) {
                    // Reset the empty text when there are no items, otherwise show them
                    if (adapter != null) {
                        if (adapter.getCount() == 0) {
                            setText("");
                        } else {
                            focusAndShowDropDown();
                        }
                    }
                }
                // Returning false leaves the touch to the normal handling, such as cursor
                // placement and focus.
                return false;
            }

            // The clear button acts only when the finger lifts.
            if (event.getAction() != MotionEvent.ACTION_UP)
                return false;

            // In right-to-left layouts the button sits at the start, so the hit area runs from
            // paddingStart for the icon's width.
            if (rightToLeft) {
                if (event.getX() > getPaddingStart() &&
                        event.getX() < (getPaddingStart() + imgClearButton.getIntrinsicWidth())) {
                    reset();
                }
            } else {
                // In left-to-right layouts the hit area is the icon's width inside the right
                // padding; with width 400, padding 10 and icon 24, that is x > 366.
                if (event.getX() > getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                    reset();
                    hideClearButton();
                }
            }
            return false;
        });

    }

    public <T extends ArrayAdapter> void setNetworkAdapter(T networkAdapter) {
        this.adapter = networkAdapter;
        applyAdapter();

        // The watcher is added together with the adapter.
        addTextChangedListener(textWatcher);
    }

    public void setNetworkListener(NetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setOnViewDataLoad(boolean loadOnEmpty) {
        this.loadOnEmpty = loadOnEmpty;
    }

    @Override
    public void setSearchText(String text) {
        searchText = text;
        setText(text);
        updateClearButton();
    }

    public void setSelectedText(String text) {
        // The watcher is removed around setText, so it does not see the text of a chosen item.
        removeTextChangedListener(textWatcher);
        setText(text);
        updateClearButton();
        addTextChangedListener(textWatcher);
    }

    public interface NetworkListener {

        void onFilterCriteriaChanged(String criteria);

        /**
         * Checked before local filtering, so a busy listener always leads to a remote query.
         */
        boolean isBusy();
    }

}
