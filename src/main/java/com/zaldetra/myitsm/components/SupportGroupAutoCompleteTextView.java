/*
 * Drives a support group picker whose drop-down is reset to a single "All" entry before each
 * search; results then come from searches sent through a bound DataService. performFiltering
 * debounces keystrokes. scheduleFilter and searchSupportGroups build search options from the
 * company, organization, role and several company name fields, and treat an "All" company or
 * organization as no filter. When fromAssigneeBlade is set, the assignee support group search is
 * used; otherwise a foundation request runs with executeAsync. Attaching binds the service and
 * detaching unbinds it; picking a real group notifies the listener, while picking the
 * too-many-results entry clears the text.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.AttributeSet;
import android.view.View;

import app.adapters.SelectableListAdapter;
import app.icon.SupportGroupDataListener;
import app.icon.SupportGroupDropDownRunnable;
import app.icon.SupportGroupServiceConnection;
import app.icon.SupportGroupTouchListener;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class SupportGroupAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

	public static final String TAG = SupportGroupAutoCompleteTextView.class.getName();

	/**
	 * A company or organization whose name equals the localized "All" string, ignoring case, is
	 * not sent as a filter: the company name becomes empty and the organization name null.
	 */
	public Company company;
	public SupportOrganization organization;
	/**
	 * These are copied unchanged into every search request, null included.
	 */
	public String assigneeRole;
	public String customerCompany;
	public String locationCompany;
	public String ownerCompany;
	public String primaryCompany;
	public String authorCompany;

	/**
	 * Debounce time used by performFiltering; setAutoCompleteDelay changes it.
	 */
	public int autoCompleteDelay = 750; //miliseconds
	public OnSupportGroupSelectedListener listener;
	/**
	 * Set true when a search starts. Here only onDetachedFromWindow and the static
	 * setSearchInProgress reset it, and while it is true no new search is sent.
	 */
	public boolean searchInProgress;
	public InProgress<SupportGroupsResponse[]> searchRequest;
	/**
	 * Written by setSupportGroup and the static setter, and read by the static getter; the search
	 * code here does not use it.
	 */
	public String supportGroupName;
	/**
	 * The "All" entry is built in init and placed in the list by resetSuggestions. Its name also
	 * marks text that searchSupportGroups turns into an empty query.
	 */
	public SupportGroup supportGroup;
	/**
	 * Chooses which provider call the searches go through.
	 */
	public boolean fromAssigneeBlade = false;
	public TicketItem ticketItem;

	public DataService.DataBinder dataBinder;
	/**
	 * The same instance is passed to bindService and unbindService, which Android requires.
	 */
	public final ServiceConnection serviceConnection = new SupportGroupServiceConnection(this);

	public interface OnSupportGroupSelectedListener {
		public void onSupportGroupSelected(SupportGroup supportGroup);
		public void clearSupportGroup();
	}

	public SupportGroupAutoCompleteTextView(final Context context) {
		super(context);
	}

	public SupportGroupAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SupportGroupAutoCompleteTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public final DataListener<SupportGroupsResponse[]> resultsListener = new SupportGroupDataListener(this);

	/**
	 * Each static helper sets, reads or calls one member of the given view; the setters return the
	 * value they stored.
	 */
	public static DataService.DataBinder setDataBinder(final SupportGroupAutoCompleteTextView view,
			final DataService.DataBinder dataBinder) {
		view.dataBinder = dataBinder;
		return dataBinder;
	}

	public static String getSupportGroupName(final SupportGroupAutoCompleteTextView view) {
		return view.supportGroupName;
	}

	public static String setSupportGroupName(final SupportGroupAutoCompleteTextView view, final String name) {
		view.supportGroupName = name;
		return name;
	}

	public static TicketItem getTicketItem(final SupportGroupAutoCompleteTextView view) {
		return view.ticketItem;
	}

	public static boolean setSearchInProgress(final SupportGroupAutoCompleteTextView view,
			final boolean searchInProgress) {
		view.searchInProgress = searchInProgress;
		return searchInProgress;
	}

	public static void resetDropDown(final SupportGroupAutoCompleteTextView view) {
		view.resetSuggestions();
	}

	public static void showResults(final SupportGroupAutoCompleteTextView view) {
		view.populateSearchResults();
	}

	public void setSupportGroupAutoCompleteListener(
			final SupportGroupAutoCompleteTextView.OnSupportGroupSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void init(final Context context) {
		super.init(context);
		// The "All" entry must exist before resetSuggestions runs, because that method adds it to
		// the list.
		supportGroup = new SupportGroup();
		supportGroup.setName(getResources().getString(R.string.all));
		resetSuggestions();
		initAdapter();
		initListeners();
	}

	public void initAdapter() {
		// Create a new adapter
		if (adapter == null) {
			adapter = new SelectableListAdapter(context, 0,
					dropDownValues);
			setAdapter(adapter);
			setThreshold(3);
		}
	}

	public void initListeners() {
		setOnTouchListener(new SupportGroupTouchListener(this));
		setOnItemClickListener(itemClickListener);
	}

	// leaves only the "All" entry in the drop down
	public final void resetSuggestions() {
		dropDownValues.clear();
		dropDownValues.add(supportGroup);
	}

	/**
	 * Searches with the current text, except that text equal to the "All" entry's name becomes an
	 * empty query. The list is reset to just "All" first, even when a search is already running or
	 * no binder is held. Unlike scheduleFilter, there is no length rule, and searchText is left
	 * unchanged.
	 */
	public void searchSupportGroups() {
        resetSuggestions();
		if (dataBinder != null && !searchInProgress) {
			searchInProgress = true;
            String name = "";
            // A company named like the "All" string, in any letter case, leaves name empty, so no
            // company filter is sent.
            if (company != null && !getResources().getString(R.string.all).equalsIgnoreCase(
                    company.getName())) {
                name = company.getName();
            }
            String organizationName = null;
            if (organization != null && !getResources().getString(R.string.all).equalsIgnoreCase(
                    organization.getName())) {
                organizationName = organization.getName();
            }
            final String myContraint = getText().toString().equals(supportGroup.getName()) ? "" : getText().toString();

			// Only the newest request stays subscribed.
			if (searchRequest != null) {
				dataBinder.getProvider().unsubscribe(searchRequest);
			}
            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCompanyName(name);
            searchItemsRequest.setOrganization(organizationName);
            searchItemsRequest.setRole(assigneeRole);
            searchItemsRequest.setCustomerCompany(customerCompany);
            searchItemsRequest.setLocationCompany(locationCompany);
            searchItemsRequest.setOwnerCompany(ownerCompany);
            searchItemsRequest.setPrimaryCompany(primaryCompany);
            searchItemsRequest.setAuthorCompany(authorCompany);
            // The assignee path sends the query and options directly. The other path builds its
            // own options and wraps them in a FoundationRequest.
            if( fromAssigneeBlade )
                searchRequest = dataBinder.getProvider().getAssigneeSupportGroups( myContraint, resultsListener, null, searchItemsRequest );
            else {
                searchItemsRequest = new SearchItemsRequest();
                searchItemsRequest.setCompanyName(name);
                searchItemsRequest.setOrganizationName(organizationName);
                searchItemsRequest.setRole(assigneeRole);
                searchItemsRequest.setCustomerCompany(customerCompany);
                searchItemsRequest.setLocationCompany(locationCompany);
                searchItemsRequest.setOwnerCompany(ownerCompany);
                searchItemsRequest.setPrimaryCompany(primaryCompany);
                searchItemsRequest.setAuthorCompany(authorCompany);
                final FoundationRequest request = new FoundationRequest();
                request.setSearchOptions(searchItemsRequest);
                request.setSearchQuery(myContraint);
                request.setChunkInfo(new IndexChunkInfo(0, 80));
                searchRequest = dataBinder.getProvider().getSupportGroups(request).executeAsync(resultsListener);
            }
		}
	}

	/**
	 * Sends a search for the trimmed text when it is empty, or when it has at least 3 characters
	 * and differs from searchText. For example, after a search for "net", typing "net " is skipped
	 * because it trims to "net", but "netw" searches again.
	 */
	@Override
	public void scheduleFilter(final CharSequence constraint, final int start, final int before,
			final int count) {
		if(SmartItUtils.loggingEnabled)
			SmartItUtils.logger.debug(TAG + "start=" + start + ", before=" + before + ", count=" + count);

        String name = "";
		if (company != null && !getResources().getString(R.string.all).equalsIgnoreCase(
                company.getName())) {
			name = company.getName();
		}
        String organizationName = null;
        if (organization != null && !getResources().getString(R.string.all).equalsIgnoreCase(
                organization.getName())) {
            organizationName = organization.getName();
        }
		final String filterCriteria = constraint.toString().trim();
		if (dataBinder != null && name != null && !searchInProgress
				&& ((filterCriteria.length() >= 3
				&& !filterCriteria.equals(searchText)) ||
				filterCriteria.length() == 0)) {
			if (SmartItUtils.loggingEnabled)
				SmartItUtils.logger.debug(
						TAG + "onTextChanged() constraint=" + constraint + ", searchText=" + searchText + ",filterCriteria=" + filterCriteria);

			// The flag and searchText are updated before sending, so a repeat call during this
			// search, or with the same text, is rejected.
			searchInProgress = true;
			searchText = constraint.toString().trim();

			// Unsubscribes the previous request so only the newest one stays subscribed.
			if (searchRequest != null) {
				dataBinder.getProvider().unsubscribe(searchRequest);
			}

            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCompanyName(name);
            searchItemsRequest.setOrganizationName(organizationName);
            searchItemsRequest.setRole(assigneeRole);
            searchItemsRequest.setCustomerCompany(customerCompany);
            searchItemsRequest.setLocationCompany(locationCompany);
            searchItemsRequest.setOwnerCompany(ownerCompany);
            searchItemsRequest.setPrimaryCompany(primaryCompany);
            searchItemsRequest.setAuthorCompany(authorCompany);
            if( fromAssigneeBlade )
                searchRequest = dataBinder.getProvider().getAssigneeSupportGroups( searchText, resultsListener, null, searchItemsRequest );
            else {
                searchItemsRequest = new SearchItemsRequest();
                searchItemsRequest.setCompanyName(name);
                searchItemsRequest.setOrganizationName(organizationName);
                searchItemsRequest.setRole(assigneeRole);
                searchItemsRequest.setCustomerCompany(customerCompany);
                searchItemsRequest.setLocationCompany(locationCompany);
                searchItemsRequest.setOwnerCompany(ownerCompany);
                searchItemsRequest.setPrimaryCompany(primaryCompany);
                searchItemsRequest.setAuthorCompany(authorCompany);
                final FoundationRequest request = new FoundationRequest();
                request.setSearchOptions(searchItemsRequest);
                request.setSearchQuery(searchText);
                request.setChunkInfo(new IndexChunkInfo(0, 80));
                searchRequest = dataBinder.getProvider().getSupportGroups(request).executeAsync(resultsListener);
            }
		}
	}

	@Override
	public boolean enoughToFilter() {
		// we want to always filter no matter how many characters there are. We handle it ourseleves
		return true;
	}

	/**
	 * Debounces typing. It shows the loading indicator, drops any pending message 100 and queues a
	 * new one that carries the latest constraint after autoCompleteDelay ms. With the default of
	 * 750, typing "a", "ab" and "abc" 200 ms apart leaves only the "abc" message, which is
	 * delivered 750 ms after the last key.
	 */
	@Override
	public void performFiltering(final CharSequence constraint, final int keyCode) {
		if (loadingIndicator != null) {
			loadingIndicator.setVisibility(View.VISIBLE);
		}
		handler.removeMessages(100);
		handler.sendMessageDelayed(
				handler.obtainMessage(100, constraint),
				autoCompleteDelay);
	}

	/**
	 * Runs after results land in dropDownValues. It gives the list to the adapter and, when the
	 * field is empty, tells the listener to clear its support group. Exceptions are caught and
	 * logged only when logging is enabled.
	 */
	public final void populateSearchResults() {
		if(SmartItUtils.loggingEnabled)
			SmartItUtils.logger.debug(TAG + "populateSearchResults()");

		try {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				((SelectableListAdapter)adapter).setItems(dropDownValues);
			}

			if (listener != null && getText().toString().equals("")) {
				listener.clearSupportGroup();
			}
			
		} catch (final Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG, e);
			}
		}
	}

	@Override
	public void onItemChosen(final Object item) {
		if (item instanceof SupportGroup) {
			final SupportGroup selectedData = (SupportGroup) item;
			// An entry named with the too-many-results message is a notice, not a real group, so
			// picking it clears the text instead of selecting anything.
			if (selectedData.getName()
					.equals(getContext().getString(R.string.info_message_too_many_results))) {
				// textWatcher is detached while the text is cleared, so this setText does not
				// reach it; the watcher is attached again right after.
				removeTextChangedListener(textWatcher);
				setText("");
				addTextChangedListener(textWatcher);
				// Posting the runnable makes it run after the current click has been handled.
				post(new SupportGroupDropDownRunnable(this));
			} else {
				// set clear decorator
				this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, imgClearButton, null);

				// The listener is optional; without one, a pick only shows the clear button.
				if (listener != null) {
					listener.onSupportGroupSelected(selectedData);
				}
			}
		}
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds only while no binder is held; detach clears the binder, so each re-attach binds
        // again.
        if (dataBinder == null) {
            final Intent intent = new Intent(context, DataService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the subscription and the service, then resets the binder and the flag so a
        // later attach can bind and search again.
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(searchRequest);
            context.unbindService(serviceConnection);
            dataBinder = null;
            searchInProgress = false;
        }
    }

	/**
	 * Takes effect on the next performFiltering call; a message already queued keeps its old
	 * delay.
	 */
	public void setAutoCompleteDelay(final int autoCompleteDelay) {
		this.autoCompleteDelay = autoCompleteDelay;
	}

	/**
	 * Passing a company whose name equals the "All" string searches without a company filter.
	 */
	public void setCompany(final Company company) {
		this.company = company;
	}

	public void setOrganization(final SupportOrganization organization) {
		this.organization = organization;
	}

	public void setAssigneRole(final String assigneeRole) {
		this.assigneeRole = assigneeRole;
	}

	public void setCustomerCompany(final String customerCompany) {
		this.customerCompany = customerCompany;
	}

	public void setLocationCompany(final String locationCompany) {
		this.locationCompany = locationCompany;
	}

	public void setOwnerCompany(final String ownerCompany) {
		this.ownerCompany = ownerCompany;
	}

	public void setPrimaryCompany(final String primaryCompany) {
		this.primaryCompany = primaryCompany;
	}

	public void setAuthorCompany(final String authorCompany) {
		this.authorCompany = authorCompany;
	}

    /**
     * Stores the name only; it neither changes the text nor starts a search.
     */
    public void setSupportGroup(final String name) {
        supportGroupName = name;
    }

    public void setFromAssigneeBlade(boolean fromAssigneeBlade) {
        this.fromAssigneeBlade = fromAssigneeBlade;
    }

    public void setTicketItem(TicketItem item) {
        this.ticketItem = item;
    }
}
