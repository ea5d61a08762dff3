/*
 * Drives a site picker: typed text becomes a site search sent through a bound DataService, and the
 * results fill the drop-down that the user picks from. Attaching to a window binds the service,
 * and detaching unbinds it, clears the binder and resets the in-progress flag. searchSites and
 * scheduleFilter each start a search only when a binder is held and no search is running. Each one
 * unsubscribes from the previous request and passes company, region and site group as filters.
 * populateSearchResults pushes dropDownValues into the adapter, and onItemChosen hands a picked
 * Site to the registered listener.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.AttributeSet;
import android.view.View;

import app.adapters.SelectableListAdapter;
import app.icon.SiteDataListener;
import app.icon.SiteServiceConnection;
import app.icon.SiteTouchListener;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

public class SiteAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

	public static final String TAG = SiteAutoCompleteTextView.class.getName();

	/**
	 * Filters sent with every site search. scheduleFilter starts nothing while company is null,
	 * but region and siteGroup may be null.
	 */
	public String company;
	public String region;
	public String siteGroup;
	public OnSiteSelectedListener siteListener;
	/**
	 * Guard against overlapping searches. It is set true when a search starts, and in this class
	 * only onDetachedFromWindow and the static setSearchInProgress set it back; while it is true,
	 * no new search is sent.
	 */
	public boolean searchInProgress;
	/**
	 * Handle of the last search. It is unsubscribed before the next one is sent and again on
	 * detach.
	 */
	public InProgress<GetFoundationsResponse[]> searchRequest;

	public interface OnSiteSelectedListener {
		void onSiteSelected(Site site);
		void clearSite();
	}

	public DataService.DataBinder dataBinder;
	/**
	 * One instance is kept for the view's lifetime, because unbindService must receive the same
	 * connection object that was passed to bindService.
	 */
	public final ServiceConnection serviceConnection = new SiteServiceConnection(this);

	/**
	 * Read and written only through the static getPendingRequests and setPendingRequests; nothing
	 * else here changes it.
	 */
	public int pendingRequests = 0;

	public SiteAutoCompleteTextView(final Context context) {
		super(context);
	}

	public SiteAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SiteAutoCompleteTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public final DataListener<GetFoundationsResponse[]> resultsListener = new SiteDataListener(this);

	/**
	 * Each static helper reads or writes one field, or calls one method, of the given view; the
	 * setters return the value they stored.
	 */
	public static DataService.DataBinder setDataBinder(final SiteAutoCompleteTextView view,
			final DataService.DataBinder dataBinder) {
		view.dataBinder = dataBinder;
		return dataBinder;
	}

	public static int getPendingRequests(final SiteAutoCompleteTextView view) {
		return view.pendingRequests;
	}

	public static int setPendingRequests(final SiteAutoCompleteTextView view, final int pendingRequests) {
		view.pendingRequests = pendingRequests;
		return pendingRequests;
	}

	public static boolean setSearchInProgress(final SiteAutoCompleteTextView view, final boolean searchInProgress) {
		view.searchInProgress = searchInProgress;
		return searchInProgress;
	}

	public static void clearDropDownValues(final SiteAutoCompleteTextView view) {
		view.dropDownValues.clear();
	}

	public static void showResults(final SiteAutoCompleteTextView view) {
		view.populateSearchResults();
	}

	public void setSiteAutoCompleteListener(
			final OnSiteSelectedListener siteAutoCompleteListener) {
		siteListener = siteAutoCompleteListener;
	}

	@Override
	public void init(final Context context) {
		super.init(context);
		// Starts from an empty list so the adapter built next holds no stale entries.
		dropDownValues.clear();
		initAdapter();
		initListeners();
		setupTouchListener();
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
		setOnTouchListener(new SiteTouchListener(this));
		setOnItemClickListener(itemClickListener);
	}

	/**
	 * Runs a site search for the full current text, untrimmed and with no minimum length. The list
	 * is cleared first, so the drop-down empties even when the guard skips the search. Unlike
	 * scheduleFilter, it leaves searchText unchanged.
	 */
	public void searchSites() {
		dropDownValues.clear();
		if (dataBinder != null && !searchInProgress) {
			searchInProgress = true;
			final String myContraint = getText().toString();

			// Unsubscribes from the previous search before the handle is replaced, so only the
			// newest request stays subscribed.
			if (searchRequest != null) {
				dataBinder.getProvider().unsubscribe(searchRequest);
			}

            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCompanyName(company);
            searchItemsRequest.setRegionName(region);
            searchItemsRequest.setSiteGroupName(siteGroup);

			final FoundationRequest request = new FoundationRequest();
			request.setType("site");
			request.setSearchOptions(searchItemsRequest);
			request.setSearchQuery(myContraint);
			request.setChunkInfo(new IndexChunkInfo(0, 80));
			searchRequest = dataBinder.getProvider().getSites(request, resultsListener);
		}
	}

	/**
	 * Starts a search for the trimmed text when it is empty, or when it has at least 3 characters
	 * and differs from searchText. For example, "ab" sends nothing and "abc" searches once; typing
	 * " abc " after that is skipped, because it trims to the same text.
	 */
	@Override
	public void scheduleFilter(final CharSequence constraint, final int start, final int before,
			final int count) {
		if(SmartItUtils.loggingEnabled)
			SmartItUtils.logger.debug(TAG + "start=" + start + ", before=" + before + ", count=" + count);
		final String filterCriteria = constraint.toString().trim();
		if (dataBinder != null && company != null && !searchInProgress
				&& ((filterCriteria.length() >= 3
				&& !filterCriteria.equals(searchText)) ||
				filterCriteria.length() == 0)) {
			if (SmartItUtils.loggingEnabled)
				SmartItUtils.logger.debug(
						TAG + "onTextChanged() constraint=" + constraint + ", searchText=" + searchText + ",filterCriteria=" + filterCriteria);

			// The flag and searchText are set before sending, so a second call during the same
			// search, or with the same text, is rejected.
			searchInProgress = true;
			searchText = constraint.toString().trim();
			if (searchRequest != null) {
				dataBinder.getProvider().unsubscribe(searchRequest);
			}

            SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
            searchItemsRequest.setCompanyName(company);
            searchItemsRequest.setRegionName(region);
            searchItemsRequest.setSiteGroupName(siteGroup);

			final FoundationRequest request = new FoundationRequest();
			request.setType("site");
			request.setSearchOptions(searchItemsRequest);
			request.setSearchQuery(searchText);
			request.setChunkInfo(new IndexChunkInfo(0, 80));
			searchRequest = dataBinder.getProvider().getSites(request, resultsListener);

		} else {
			// No request was started, so the indicator is hidden here.
			if (loadingIndicator != null) {
				loadingIndicator.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Always reports enough text, so the widget filters even below its threshold of 3, and
	 * scheduleFilter applies its own length rule.
	 */
	@Override
    public boolean enoughToFilter() {
        return true;
    }

	public void setAutoCompleteDelay(final int autoCompleteDelay) {
		// site searches ignore the delay
	}

	/**
	 * Runs after results land in dropDownValues. It hides the loading indicator, gives the list to
	 * the adapter, and tells the listener to clear its site when the field is empty. Any exception
	 * is caught and only logged, and only when logging is enabled.
	 */
	public final void populateSearchResults() {
		if( SmartItUtils.loggingEnabled )
			SmartItUtils.logger.debug(TAG + "populateSearchResults()");

		try {
			if (loadingIndicator != null) {
				loadingIndicator.setVisibility(View.GONE);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
				((SelectableListAdapter) adapter).setItems(dropDownValues);
			}

			if (siteListener != null && getText().toString().equals("")) {
				siteListener.clearSite();
			}

		} catch (final Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG, e);
			}
		}
	}

	@Override
	public void onItemChosen(final Object item) {
		// Items that are not a Site are ignored.
		if (item instanceof Site) {
			final Site site = (Site) item;
			// set clear decorator
			this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, imgClearButton, null);
			// The listener is optional; without one, a pick only shows the clear button.
			if (siteListener != null) {
				siteListener.onSiteSelected(site);
			}
		}
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds only when no binder is held; detach clears it, so a re-attach binds again.
        if (dataBinder == null) {
            final Intent intent = new Intent(context, DataService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a held binder is released. Afterwards the null binder lets onAttachedToWindow bind
        // again, and the reset flag lets a new search start.
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(searchRequest);
            context.unbindService(serviceConnection);
            dataBinder = null;
            searchInProgress = false;
        }
    }

	/**
	 * Must be set before typing can trigger searches, because scheduleFilter requires a company.
	 */
	public void setCompany(final String company) {
		this.company = company;
	}

	public void setRegion(final String region) {
		this.region = region;
	}

	public void setSiteGroup(final String siteGroup) {
		this.siteGroup = siteGroup;
	}
}
