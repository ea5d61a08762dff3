/*
 * Searches companies through a bound DataService and shows the results in an autocomplete
 * drop-down. The service is bound when the view attaches and unbound on detach, where the
 * outstanding request is also unsubscribed; the binder and the results come back through
 * connection and listener objects defined elsewhere that use the static accessors. Typing goes
 * through performFiltering, which restarts a delayed handler message on each keystroke, and a
 * touch on the field loads the default list. Both paths build the same SearchItemsRequest from the
 * company filters given to the setters and call either the assignee-company or the company query,
 * depending on fromAssigneeBlade.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.SelectableListAdapter;
import app.icon.CompanyListener;
import app.icon.CompanyServiceConnection;

public class CompanyAutoCompleteTextView extends BaseCustomAutoCompleteTextView {
    public static final String TAG4 = CompanyAutoCompleteTextView.class.getName();
    public DataService.DataBinder dataBinder;
    /**
     * Handle of the latest request; it is unsubscribed before a new request is sent and on detach.
     */
    public InProgress<GetFoundationsResponse[]> pendingRequest;
    /**
     * Set true whenever a request is sent; further searches are skipped until it is cleared
     * through setSearching or on detach.
     */
    public boolean searching;

    public CompanyAutoCompleteListener companyListener;
    public TicketItem ticketItem;
    public String customerCompany;
    public String locationCompany;
    public String assigneeRole;
    public String ownerCompany;
    public String primaryCompany;
    public String companyType;
    public String authorCompany;

    public String pendingText;

    /**
     * Entry named with the "all" string resource, put first in the list by resetItems(false) when
     * showAll is set.
     */
    public Company allCompany;

    public boolean fromAssigneeBlade = false;
    public boolean showAll = true;
    /**
     * Sent with each request and stamped onto the company the user picks.
     */
    public String searchType = "company";
    /**
     * Delay in milliseconds between the last keystroke and the delayed message.
     */
    public int autoCompleteDelay = 750;

    /**
     * Final so the same connection instance is passed to bindService and later to unbindService.
     */
    public final ServiceConnection serviceConnection = new CompanyServiceConnection(this);
    public final DataListener<GetFoundationsResponse[]> resultListener = new CompanyListener(this);

    public CompanyAutoCompleteTextView(Context context) {
        super(context);
    }

    public CompanyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static DataService.DataBinder setDataBinder(CompanyAutoCompleteTextView view, DataService.DataBinder dataBinder) {
        view.dataBinder = dataBinder;
        return dataBinder;
    }

    public static TicketItem getTicketItem(CompanyAutoCompleteTextView view) {
        return view.ticketItem;
    }

    public static void refreshResults(CompanyAutoCompleteTextView view) {
        view.populateSearchResults();
    }

    public static void resetItems(CompanyAutoCompleteTextView view, boolean clearedItems) {
        view.resetItems(clearedItems);
    }

    public static boolean setSearching(CompanyAutoCompleteTextView view, boolean searching) {
        view.searching = searching;
        return searching;
    }

    public static String getPendingText(CompanyAutoCompleteTextView view) {
        return view.pendingText;
    }

    public static String setPendingText(CompanyAutoCompleteTextView view, String pendingText) {
        view.pendingText = pendingText;
        return pendingText;
    }

    @Override
     public void init(Context context) {
        super.init(context);
        allCompany = new Company();
        allCompany.setName(getResources().getString(R.string.all));
        // Starting with an empty list keeps the first touch from being skipped by loadCompanies'
        // already-loaded check.
        resetItems(true);
        createAdapter();
        setupListeners();
    }

     public void createAdapter(){
        // The adapter is created only once; later calls keep the existing one.
        if(adapter == null){
            adapter = new SelectableListAdapter(context, 0, dropDownValues);
            setAdapter(adapter);
            setThreshold(3);
        }
    }

     public void setupListeners() {

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In right-to-left layouts the clear icon sits at the start edge, in left-to-right
                // layouts at the right edge; any other touch opens the drop-down and loads defaults.
                // Returning false keeps normal touch handling such as focus and cursor.
                if (rightToLeft) {
                    // The clear icon sits at the start edge here, e.g. paddingStart 16 and icon
                    // width 48 clear on x strictly between 16 and 64.
                    if (event.getX() > getPaddingStart() && event.getX() < (getPaddingStart() + imgClearButton.getIntrinsicWidth())) {
                        reset();
                    } else if (getAdapter() != null) {
                        showDropDown();
                        // Passing true means nothing is fetched if the list already has entries.
                        loadCompanies(true);
                    }
                } else {
                    // Left-to-right: e.g. width 500, paddingRight 16 and icon width 48 clear on
                    // any x above 436.
                    if (event.getX() > getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                        reset();
                    } else if (getAdapter() != null) {
                        showDropDown();
                        loadCompanies(true);
                    }
                }

                // Returning false keeps the normal touch handling, such as focus and cursor
                // placement.
                return false;
            }
        });
        setOnItemClickListener(itemClickListener);
    }

    @Override
     public void onItemChosen(Object selectedItem) {
        if (selectedItem instanceof Company) {
            Company company = (Company)selectedItem;
            // The clear icon is put at the end so the choice can be reset by touching it.
            company.setType(searchType);
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, imgClearButton, null);
            if (companyListener != null) {
                companyListener.onCompanySelected(company);
            }
        }
    }

    public final void populateSearchResults(){
        if(SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG4 + "populateSearchResults()");
        }
        try{
            if(adapter != null) {
                adapter.notifyDataSetChanged();
                ((SelectableListAdapter)adapter).setItems(dropDownValues);
            }
            // Empty text after a refresh reports that the search was cleared.
            if(companyListener != null && getText().toString().equals("")){
                companyListener.onCompanySearchCleared();
            }
        }catch(Exception e){
            // Exceptions are only logged, and only when logging is enabled; otherwise they are
            // dropped.
            if(SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG4, e);
            }
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
     public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // dataBinder stays null until assigned through setDataBinder, so no search is sent before
        // then.
        if (dataBinder == null) {
            Intent intent = new Intent(context, DataService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
     public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing searching here lets a view that is attached again start a new search.
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(pendingRequest);
            context.unbindService(serviceConnection);
            dataBinder = null;
            searching = false;
        }
    }

    @Override
     public void scheduleFilter(CharSequence text, int start, int before, int count) {
        // Skipped when unbound or while a request is in flight; the text is not queued for later.
        if (dataBinder != null & !searching) {
            searching = true;
            // Stored trimmed in the inherited searchText field; loadCompanies sends the untrimmed
            // text instead.
            searchText = text.toString().trim();
            if (pendingRequest != null) {
                dataBinder.getProvider().unsubscribe(pendingRequest);
            }
            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCustomerCompany(customerCompany);
            searchItemsRequest.setLocationCompany(locationCompany);
            searchItemsRequest.setRole(assigneeRole);
            searchItemsRequest.setOwnerCompany(ownerCompany);
            searchItemsRequest.setPrimaryCompany(primaryCompany);
            searchItemsRequest.setCompanyType(companyType);
            searchItemsRequest.setAuthorCompany(authorCompany);
            // The assignee path passes type and text directly; the other wraps the text in a
            // FoundationRequest that carries the filters as search options.
            if(fromAssigneeBlade) {
                pendingRequest = dataBinder.getProvider().getAssigneeCompanies(searchType,searchText, resultListener, null, searchItemsRequest);
            }else {
                FoundationRequest foundationRequest = new FoundationRequest(searchText);
                foundationRequest.setType(searchType);
                foundationRequest.setSearchOptions(searchItemsRequest);
                pendingRequest = dataBinder.getProvider().getCompanies(foundationRequest, resultListener);
            }
        }
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        if(loadingIndicator != null)
            loadingIndicator.setVisibility(VISIBLE);
        // Removing the pending message restarts the delay, e.g. keystrokes at 0 and 500 ms with
        // the 750 ms delay deliver only one message, at 1250 ms.
        handler.removeMessages(100);
        handler.sendMessageDelayed(handler.obtainMessage(100, text), autoCompleteDelay);
    }

    /**
     * true leaves the list empty; false adds only the "all" entry, and only when showAll is set,
     * e.g. false with showAll off also gives an empty list.
     */
    public final void resetItems(boolean clearedItems) {
        dropDownValues.clear();
        if(!clearedItems) {
            if (showAll) {
                dropDownValues.add(allCompany);
            }
        }
    }

    public void loadCompanies(boolean loadDefaults) {
        // With defaults requested, any existing entry, even the "all" entry alone, counts as
        // already loaded.
        if(loadDefaults && dropDownValues.size() > 0) {
            if(SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug(TAG4 + "Skipping acutal loading of data  as data is already loaded " );
            }
            return;
        }
        // The list is reset before the binder check, so even when no request can be sent it ends
        // up holding only the "all" entry.
        resetItems(false);
        if (dataBinder != null & !searching) {
            searching = true;
            String searchText = getText().toString();
            if (pendingRequest != null) {
                dataBinder.getProvider().unsubscribe(pendingRequest);
            }
            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCustomerCompany(customerCompany);
            searchItemsRequest.setLocationCompany(locationCompany);
            searchItemsRequest.setRole(assigneeRole);
            searchItemsRequest.setOwnerCompany(ownerCompany);
            searchItemsRequest.setPrimaryCompany(primaryCompany);
            searchItemsRequest.setCompanyType(companyType);
            searchItemsRequest.setAuthorCompany(authorCompany);
            if(fromAssigneeBlade) {
                pendingRequest = dataBinder.getProvider().getAssigneeCompanies(searchType,searchText, resultListener, null, searchItemsRequest);
            } else {
                FoundationRequest foundationRequest = new FoundationRequest(searchText);
                foundationRequest.setType(searchType);
                foundationRequest.setSearchOptions(searchItemsRequest);
                pendingRequest = dataBinder.getProvider().getCompanies(foundationRequest, resultListener);
            }
        }
    }

    /**
     * onCompanySelected fires after a company is picked; onCompanySearchCleared fires when results
     * are refreshed while the text is empty.
     */
    public interface CompanyAutoCompleteListener {
        void onCompanySelected(Company company);

        void onCompanySearchCleared();
    }

    public void setCompanyAutoCompleteListener(CompanyAutoCompleteListener listener) {
        companyListener = listener;
    }

    public void setAssigneeRole(String assigneeRole) {
        this.assigneeRole = assigneeRole;
    }

    public void setTicketItem(TicketItem ticketItem) {
        this.ticketItem = ticketItem;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public void setLocationCompany(String locationCompany) {
        this.locationCompany = locationCompany;
    }

    public void setOwnerCompany(String ownerCompany) { this.ownerCompany = ownerCompany; }

    public void setPrimaryCompany(String primaryCompany) { this.primaryCompany = primaryCompany; }

    public void setAuthorCompany(String authorCompany) { this.authorCompany = authorCompany; }

    public void setFromAssigneeBlade(boolean fromAssigneeBlade) {
        this.fromAssigneeBlade = fromAssigneeBlade;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public void setShowALL(boolean showAll) {
        this.showAll = showAll;
    }

    public void setSearchType(String type) {
        this.searchType = type;
    }

    /**
     * Read on each keystroke, so a new value applies from the next one.
     */
    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

}
