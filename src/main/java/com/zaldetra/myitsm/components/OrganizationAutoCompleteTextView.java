/*
 * Provides an auto-complete field for choosing an organization. It binds to the data service when
 * attached and sends a search built from the current text plus the company and role filters set
 * through its setters. The drop-down is reset by resetResults to a single "All" entry and
 * refreshed through populateSearchResults. Text changes reach scheduleFilter, which searches only
 * when the trimmed text is empty, or is at least three characters and differs from the last
 * search. performFiltering instead posts message 100 to the inherited handler after a delay. The
 * `searching` flag blocks further requests, and pendingSearch holds the request that is
 * unsubscribed before the next one and on detach. The static helpers let the connection, listener
 * and touch objects, which are built with this view, read and write its state.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.SelectableListAdapter;
import app.icon.OrganizationServiceConnection;
import app.icon.OrganizationDataListener;
import app.icon.OrganizationTouchListener;

import java.util.HashMap;

public class OrganizationAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

    /**
     * Prefix for this class's debug lines and the tag for its error logging.
     */
    public static final String TAG5 = OrganizationAutoCompleteTextView.class.getName();

    /**
     * Stored through setDataBinder and set back to null on detach; every search path and the bind
     * in onAttachedToWindow check it first.
     */
    public DataService.DataBinder dataBinder;

    /**
     * Both search paths skip any new request while this is true. This class clears it only on
     * detach; otherwise it is changed through setSearching.
     */
    public boolean searching;

    /**
     * Handle of the latest request, kept so it can be unsubscribed before a new search and on
     * detach.
     */
    public InProgress<GetFoundationsResponse[]> pendingSearch;

    /**
     * Company filters copied into every SearchItemsRequest; a null value is passed through
     * unchanged.
     */
    public String customerCompany;
    public String locationCompany;
    public String ownerCompany;
    public String primaryCompany;
    public String authorCompany;

    /**
     * Milliseconds performFiltering waits before posting the search message.
     */
    public int autoCompleteDelay = 750;

    /**
     * Only stored here and read back through getTicketItem.
     */
    public TicketItem ticketItem;

    /**
     * Choose which provider call and request type a search uses; if both are true,
     * fromAssigneeBlade wins.
     */
    public boolean fromAssigneeBlade = false;
    public boolean fromOrgWidget = false;

    /**
     * Kept apart from the inherited searchText and touched only by getSearchText and
     * setSearchText2.
     */
    public String searchText2;

    /**
     * A company whose name equals the localized "All" string, ignoring case, is sent as an empty
     * company name.
     */
    public Company company;

    /**
     * Sent as the role filter of every search.
     */
    public String assigneeRole;

    public OrganizationListener organizationListener;

    /**
     * Placeholder entry named with the localized "All" string; a typed text equal to its name is
     * searched as an empty query.
     */
    public SupportOrganization allOrganization;

    public OrganizationAutoCompleteTextView(Context context) {
        super(context);
    }

    public OrganizationAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrganizationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        // allOrganization must exist before resetResults, which adds that very object, and
        // setupAdapter then wraps the same dropDownValues list.
        super.init(context);
        //insert option All
        allOrganization = new SupportOrganization();
        allOrganization.setName(getResources().getString(R.string.all));
        resetResults();
        setupAdapter();
        attachListeners();
    }

    /**
     * Setup default adapter.
     */
    public void setupAdapter() {
        // The null guard keeps a second call from replacing the adapter. Because enoughToFilter
        // always returns true, the threshold of 3 does not stop filtering.
        if (adapter == null) {
            adapter = new SelectableListAdapter(context, 0, dropDownValues);
            setAdapter(adapter);
            setThreshold(3);
        }
    }

    public void attachListeners() {
        // The touch listener is given this view; item clicks go to the inherited
        // itemClickListener.
        setOnTouchListener(new OrganizationTouchListener(this));
        setOnItemClickListener(itemClickListener);
    }

    /**
     * Clear search results and make new search using provided criteria
     */
    public void search() {

        // The list is cut back to "All" even when no request follows, for example while unbound or
        // while a search is still running.
        resetResults();

        if (dataBinder != null && !searching) {
            // Set before the request is sent, so another call made before it is cleared sends
            // nothing.
            searching = true;

            // Example: with no company or a company named "all", the name stays empty; with a
            // company named Finance, "Finance" is sent.
            String companyName = "";
            if (company != null) {
                if (!getResources().getString(R.string.all).equalsIgnoreCase(company.getName())) {
                    companyName = company.getName();
                }
            }

            // Unlike scheduleFilter, the text is not trimmed here and searchText is not updated.
            String searchString = getText().toString();

            if (searchString.equals(allOrganization.getName())) {
                searchString = "";
            }
            // cancel previous search
            if (pendingSearch != null) {
                dataBinder.getProvider().unsubscribe(pendingSearch);
            }

            // The same criteria are built in scheduleFilter, so a change to the filters belongs in
            // both places.
            SearchItemsRequest criteria = new SearchItemsRequest();
            criteria.setCompanyName(companyName);
            criteria.setCustomerCompany(customerCompany);
            criteria.setLocationCompany(locationCompany);
            criteria.setRole(assigneeRole);
            criteria.setOwnerCompany(ownerCompany);
            criteria.setPrimaryCompany(primaryCompany);
            criteria.setAuthorCompany(authorCompany);

            // The assignee blade takes priority over the org widget; otherwise support
            // organizations are searched. All three send the current text, with the "All" name
            // sent as an empty query.
            if (fromAssigneeBlade) {
                pendingSearch = dataBinder.getProvider()
                        .getAssigneeOrganizations("supportOrganization", searchString, searchListener, null, criteria);
            } else if (fromOrgWidget) {
                FoundationRequest req = new FoundationRequest(searchString);
                req.setType("organization");
                req.setSearchOptions(criteria);
                pendingSearch = dataBinder.getProvider().getOrganizations(req, searchListener);
            } else {
                FoundationRequest req = new FoundationRequest(searchString);
                req.setType("supportOrganization");
                req.setSearchOptions(criteria);
                pendingSearch = dataBinder.getProvider().getOrganizations(req, searchListener);
            }
        }
    }

    /**
     * Reset the drop down so that it only holds the "All" option.
     */
    public final void resetResults() {
        // Clearing first leaves exactly one entry; the adapter is not notified here, only in
        // populateSearchResults.
        dropDownValues.clear();
        dropDownValues.add(allOrganization);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bind service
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
            // Dropping the binder and the flag lets the next attach bind again and lets the first
            // search after that go through.
            dataBinder = null;
            searching = false;
        }
    }

    /**
     * Always allows filtering, so that empty requests are triggered too.
     *
     * @return always true
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Show the loading indicator and schedule the search after {@code autoCompleteDelay}
     * milliseconds. The delay can be changed with {@link #setAutoCompleteDelay(int)}.
     */
    @Override
    public void performFiltering(CharSequence constraint, int mask) {
        // The indicator appears at once. Removing earlier 100 messages means only the last change
        // within the delay sends anything; for example, keys 200 ms apart with the default 750 ms
        // delay give one message, 750 ms after the last key.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(100);
        //query the dataprovider for search results
        Message msg =
                handler.obtainMessage(100, constraint);
        handler.sendMessageDelayed(msg,
                autoCompleteDelay);
    }

    public void setAssigneeRole(String assigneeRole) {
        this.assigneeRole = assigneeRole;
    }

    public void setAuthorCompany(String authorCompany) {
        this.authorCompany = authorCompany;
    }

    /**
     * Value in milliseconds, read on each performFiltering call.
     */
    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public void setFromAssigneeBlade(boolean fromAssigneeBlade) {
        this.fromAssigneeBlade = fromAssigneeBlade;
    }

    public void setFromOrgWidget(boolean fromOrgWidget) {
        this.fromOrgWidget = fromOrgWidget;
    }

    public void setLocationCompany(String locationCompany) {
        this.locationCompany = locationCompany;
    }

    public void setOrganizationAutoCompleteListener(OrganizationListener organizationListener) {
        this.organizationListener = organizationListener;
    }

    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    public void setPrimaryCompany(String primaryCompany) {
        this.primaryCompany = primaryCompany;
    }

    public void setTicketItem(TicketItem ticketItem) {
        this.ticketItem = ticketItem;
    }

    /**
     * ServiceConnection to data service
     */
    public final ServiceConnection serviceConnection = new OrganizationServiceConnection(this);

    /**
     * Listener for search result
     */
    public final DataListener<GetFoundationsResponse[]> searchListener = new OrganizationDataListener(this);


    @Override
    public void onItemChosen(Object item) {
        if (item instanceof SupportOrganization) {
            SupportOrganization selectedOrgItem = (SupportOrganization)item;
            //show the clear button
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, imgClearButton, null);
            if (organizationListener != null) {
                organizationListener.onOrganizationSelected(selectedOrgItem);

            }
        }
    }

    /**
     * Refresh drop down results with the given notification counts
     */
    public final void populateSearchResults(HashMap<String, Integer> notificationCountMap) {

        // Notifies the adapter, stores the count map as duplicateCounts, and hands it
        // dropDownValues. An empty field then reports onSearchCleared. Any exception, including
        // the cast failing, is logged only when logging is on and is otherwise swallowed.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG5 + "populateSearchResults()");
        }
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                SelectableListAdapter adapterSmartIT = (SelectableListAdapter) adapter;
                adapterSmartIT.duplicateCounts = notificationCountMap;
                adapterSmartIT.setItems(dropDownValues);
            }
            if (organizationListener != null && getText().toString().equals("")) {
                organizationListener.onSearchCleared();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG5, e);
            }
        }
    }

    @Override
    public void scheduleFilter(CharSequence constraint, int start, int before, int count) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG5 + "start=" + start + ", before=" + before + ", count=" + count);
        }
        String companyName;
        // A company named "All", ignoring case, or no company at all gives an empty name. A
        // company whose name is null yields null, which the check below treats as a reason not to
        // search.
        if (company != null && !getResources().getString(R.string.all).equalsIgnoreCase(company.getName())) {
            companyName = company.getName();
        } else {
            companyName = "";
        }
        String searchCriteria = constraint.toString().trim();
        // Worked cases with searchText "net": " net " trims to "net" and is skipped; "ne" is too
        // short; "netw" is searched; "" is always searched unless unbound or already searching.
        if (dataBinder != null && companyName != null && !searching
                && (searchCriteria.length() >= 3 && !searchCriteria.equals(searchText) || searchCriteria.length() == 0)) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug(TAG5 + " handleOnTextChanged() constraint=" + constraint + ", searchText=" + searchText
                        + ",filterCriteria=" + searchCriteria);
            }
            searching = true;
            // Saved before sending, so the same trimmed text later is recognized as already
            // searched.
            searchText = constraint.toString().trim();
            // cancel previous search
            if (pendingSearch != null) {
                dataBinder.getProvider().unsubscribe(pendingSearch);
            }

            SearchItemsRequest criteria = new SearchItemsRequest();
            criteria.setCompanyName(companyName);
            criteria.setCustomerCompany(customerCompany);
            criteria.setLocationCompany(locationCompany);
            criteria.setRole(assigneeRole);
            criteria.setOwnerCompany(ownerCompany);
            criteria.setPrimaryCompany(primaryCompany);
            criteria.setAuthorCompany(authorCompany);

            // The assignee call gets searchCriteria and the other two get searchText, which hold
            // the same trimmed value at this point.
            if (fromAssigneeBlade) {
                pendingSearch = dataBinder.getProvider()
                        .getAssigneeOrganizations("supportOrganization", searchCriteria, searchListener, null, criteria);
            } else if (fromOrgWidget) {
                FoundationRequest req = new FoundationRequest(searchText);
                req.setType("organization");
                req.setSearchOptions(criteria);
                pendingSearch = dataBinder.getProvider().getOrganizations(req, searchListener);
            } else {
                FoundationRequest req = new FoundationRequest(searchText);
                req.setType("supportOrganization");
                req.setSearchOptions(criteria);
                pendingSearch = dataBinder.getProvider().getOrganizations(req, searchListener);
            }
        }
    }

    /**
     * Reset the search results.
     *
     * @param autoCompleteTextView
     */
    public static void clearResults(OrganizationAutoCompleteTextView autoCompleteTextView) {
        // Leaves only the "All" entry without notifying the adapter.
        autoCompleteTextView.resetResults();
    }

    public static DataService.DataBinder setDataBinder(OrganizationAutoCompleteTextView input, DataService.DataBinder binder) {
        // Returns the binder it stored so the caller can use it in the same expression.
        input.dataBinder = binder;
        return binder;
    }

    public static String getSearchText(OrganizationAutoCompleteTextView input) {
        return input.searchText2;
    }

    /**
     * Refreshes the drop-down with the given counts; it does not reset the list.
     */
    public static void refreshResults(OrganizationAutoCompleteTextView input, HashMap<String, Integer> notificationCountMap) {
        // Refreshes with the given counts without calling resetResults.
        input.populateSearchResults(notificationCountMap);
    }

    public static String setSearchText2(OrganizationAutoCompleteTextView input, String searchText) {
        // Returns the value just assigned.
        return input.searchText2 = searchText;
    }

    public static TicketItem getTicketItem(OrganizationAutoCompleteTextView input) {

        return input.ticketItem;
    }

    public static boolean setSearching(OrganizationAutoCompleteTextView input, boolean isSearching) {
        // Returns the value just assigned.
        return input.searching = isSearching;
    }

    /**
     * Callback for the screen that hosts the field: onOrganizationSelected comes from
     * onItemChosen, and onSearchCleared comes from populateSearchResults when the text is empty.
     */
    public interface OrganizationListener {

        void onOrganizationSelected(SupportOrganization supportOrganization);

        void onSearchCleared();
    }

}
