/*
 * Provides an auto-complete field for finding a person. It binds the data service when attached.
 * Each text change goes through scheduleFilter, which posts message 100 to textChangedHandler 750
 * ms later and replaces any earlier one. onSearchTextChanged either redisplays the current
 * results, when the trimmed text equals the last search, or, for the "person" field type with more
 * than two characters, sends a person search with the optional company name. updateResults loads
 * dropDownValues into the adapter, filters on the current text and opens the drop-down unless the
 * text equals the last searched or chosen text. Detaching unsubscribes, unbinds and drops queued
 * messages.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.adapters.SelectableListAdapter;
import app.icon.PersonServiceConnection;
import app.icon.PersonDataListener;
import app.icon.PersonHandler;

/**
 * AutoCompleteTextView to manage person search
 */
public class PersonAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

    /**
     * Prefix for debug lines and tag for info logging in this class.
     */
    public static final String TAG6 = PersonAutoCompleteTextView.class.getName();
    /**
     * Null until setDataBinder stores it and again after detach; while it is null,
     * onSearchTextChanged sends nothing.
     */
    public DataService.DataBinder dataBinder;

    /**
     * Optional filter; while null, the request keeps whatever company name it already had.
     */
    public String companyName;

    /**
     * One request object reused for every search; only its query and company name are overwritten
     * each time.
     */
    public PersonSearchRequest searchRequest;

    /**
     * Latest request handle, unsubscribed on detach.
     */
    public InProgress<PersonResponse[]> pendingSearch;

    // delays the search until typing has paused
    public Handler textChangedHandler = new PersonHandler(this);

    public PersonAutoCompleteTextView(Context context) {
        super(context);
    }

    public PersonAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        // fieldType "person" is what makes onSearchTextChanged send a search.
        super.init(context);
        fieldType = "person";
        setOnItemClickListener(itemClickListener);
        addTextChangedListener(textWatcher);
        setupAdapter();
        setupTouchListener();
    }

    // Create custom adapter for AutoCompleteTextView
    public void setupAdapter() {
        // The null guard keeps a second call from replacing the adapter.
        if (adapter == null) {
            adapter = new SelectableListAdapter(context, 0, dropDownValues);
            setAdapter(adapter);
            setThreshold(3);
        }
    }

    /**
     * Set the text field value for the selected Item
     */
    @Override
    public void onItemChosen(Object item) {
        // Reads the stored selectedItem and formats it as first name, space, last name, " , ",
        // department. searchText then takes the shown text, so updateResults keeps the drop-down
        // closed and the same text is not searched again.
        try {
            if (selectedItem instanceof Person) {
                Person person = (Person) selectedItem;
                setText(person.getFirstName() + " " + person.getLastName() + " , " + person.getDepartment());
            }
            searchText = getText().toString();
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG6, e);
            }
        }

    }

    /**
     * Refresh drop down results and hide loading indicator
     */
    public final void updateResults() {
        // The indicator is hidden first, whatever follows. setSelectedItem is applied again so its
        // position is looked up in the refreshed list. Exceptions are logged at info level when
        // logging is on and are otherwise swallowed.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        try {
            if (null != adapter) {
                SelectableListAdapter adapterSmartIT = (SelectableListAdapter) adapter;
                adapterSmartIT.setItems(dropDownValues);
                setSelectedItem(selectedItem);
                adapterSmartIT.getFilter().filter(getText());
            }
            // The drop-down stays closed when the text equals the last searched or chosen text.
            if (!getText().toString().equals(searchText)) {
                showDropDown();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG6, e);
            }
        }
    }

    @Override
    public void scheduleFilter(CharSequence constraint, int start, int before, int count) {
        // start, before and count are not used; only the last constraint within 750 ms is posted.
        textChangedHandler.removeMessages(100);
        //query the dataprovider for search results
        Message msg =
                textChangedHandler.obtainMessage(100, constraint);
        textChangedHandler.sendMessageDelayed(msg,
                750L);
    }


    /**
     * ServiceConnection to data service
     */
    public final ServiceConnection serviceConnection = new PersonServiceConnection(this);

    /**
     * Listener for search result
     */
    public final DataListener<PersonResponse[]> searchListener = new PersonDataListener(this);


    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFieldType(PersonSearchRequest searchRequest) {
        // Stores the request reused by searches; null is replaced by a new empty
        // PersonSearchRequest.
        this.searchRequest = searchRequest;
        if(searchRequest == null){
            this.searchRequest = new PersonSearchRequest();
        }
    }

    public void setSelectedItem(Object item) {
        // A position is looked for only when fieldType is "asset": the first adapter item with the
        // same reconciliation id sets selectedPosition. For any other type the loop changes
        // nothing.
        this.selectedItem = item;
        if (adapter != null && selectedItem != null) {
            for (int i = 0; i < adapter.getCount(); ++i) {
                Object stringItem = adapter.getItem(i);
                if ("asset".equals(fieldType) && ((AssetItemObject) selectedItem).getReconciliationId().equals(((AssetItemObject) stringItem).getReconciliationId())) {
                    selectedPosition = i;
                    break;
                } else {
                    continue;
                }
            }
        }
    }

    public void onSearchTextChanged(CharSequence constraint) {
        String searchCriteria = constraint.toString().trim();
        // Nothing is sent when unbound, when the text contains the Person or AssetItemObject class
        // name, when it has two characters or fewer, or when it equals the last search. Example:
        // after "smi", "smi " trims to "smi" and only refreshes, while "sm" just hides the
        // indicator.
        if (dataBinder == null || searchCriteria.contains(Person.class.getName()) || searchCriteria.contains(AssetItemObject.class.getName()) || searchCriteria.length() <= 2 || searchCriteria.equals(searchText)) {
            if (searchCriteria.equals(searchText) && searchCriteria.length() > 2) {
                updateResults();

            }
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }

        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug(TAG6 + "onTextChanged() constraint=" + constraint + ", searchText=" + searchText + ",filterCriteria=" + searchCriteria);
            }
            // Saved before sending so that a repeat of the same text is caught by the check above.
            searchText = constraint.toString().trim();

            if ("person".equals(fieldType)) {
                if (searchRequest == null) {
                    searchRequest = new PersonSearchRequest();
                }
                searchRequest.setSearchQuery(searchText);
                // A null companyName leaves the earlier company on the reused request.
                if (companyName != null) {
                    searchRequest.setCompanyName(companyName);
                }

                pendingSearch = dataBinder.getProvider().personSearch(searchRequest).executeAsync(searchListener);

            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds only when no binder is held, so reattaching after a detach binds again.
        if (dataBinder == null) {
            Intent serviceIntent = new Intent(context, DataService.class);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel search and unbind data service
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(pendingSearch);
            context.unbindService(serviceConnection);
            dataBinder = null;
        }
        // Queued messages are dropped even when unbound, so no search runs from a message posted
        // before the detach.
        if (textChangedHandler != null) {
            textChangedHandler.removeMessages(100);
        }
    }

    public static DataService.DataBinder setDataBinder(PersonAutoCompleteTextView input, DataService.DataBinder binder) {
        // Returns the binder it stored.
        input.dataBinder = binder;
        return binder;
    }

    public static void refreshResults(PersonAutoCompleteTextView input) {
        input.updateResults();
    }

}
