/*
 * Edits a ticket's location chain (company, region, site group, site, organization, department) on
 * one screen with two panes: a scroll view of the current values and a searchable list of
 * candidates. Tapping a value sets viewType, then either starts a company-picking activity with
 * request code 60301 or asks the bound data service for candidates, keeping the call in
 * pendingRequest. The result listener, text watcher and touch listener are built with this
 * fragment and reach its state through the static accessors. save acts on viewType: in a list mode
 * it copies the selected item into the name fields, clears the dependent child levels and returns
 * to the summary pane; in LOCATION mode it returns the whole selection. onAttach binds the data
 * service, and onDestroy unsubscribes the pending request and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.TicketHelper;
import app.adapters.SingleChoiceAdapter;
import app.ui.listeners.ChangeLocationFoundationsListener;
import app.ui.listeners.LocationSearchTextWatcher;
import app.ui.listeners.ClearTextTouchListener2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

public class ChangeLocationFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

	public final static String TAG = ChangeLocationFragment.class.getName();

	/**
	 * Current selection for each level; null means not set and is shown as the none-set label.
	 * siteId always changes together with siteName.
	 */
	public String companyName;
	public String regionName;
	public String siteGroupName;
	public String siteName;
	public String siteId;
	public String organizationName;
	public String departmentName;
	/**
	 * searchTarget holds the level's current value at the time a list is loaded, and searchQuery
	 * holds the search box text sent with that request; both are read through the static getters.
	 */
	public String searchTarget;
	public String searchQuery;
	public TextView companyView;
	public TextView regionView;
	public TextView siteGroupView;
	public TextView siteView;
	public TextView organizationView;
	public TextView departmentView;
	/**
	 * LOCATION means the summary pane is showing; any other value names the list being picked
	 * from, and save and cancel branch on it.
	 */
	public ViewType viewType;
	public SingleChoiceAdapter adapter;
	public ListView listView;
	public TextView resultInfo;
	public EditText searchEdit;
	public LinearLayout searchLayout;
	public DataServiceConnection serviceConnector;
	public ProgressDialog progressDialog;
	public Drawable removeIcon;
	public ScrollView scrollView;

	/**
	 * Replaced by each load call; only the latest one is unsubscribed in onDestroy.
	 */
	public InProgress<GetFoundationsResponse[]> pendingRequest;
	public final DataListener<GetFoundationsResponse[]> resultListener =
			new ChangeLocationFoundationsListener(this);


	/**
	 * Defaults to true and can be overridden by the "extraISEditMode" argument; it sets the final
	 * enabled state of all six value views.
	 */
	public boolean isEditMode = true;


	/**
	 * LOCATION is the summary pane, COMPANY is picked in a separate activity, and the remaining
	 * values are picked from the in-fragment list.
	 */
	public static enum ViewType {
		LOCATION,
		COMPANY,
		REGION,
		SITEGROUP,
		SITE,
		ORGANIZATION,
		DEPARTMENT
	}
	public TextWatcher searchWatcher = new LocationSearchTextWatcher(this);
	public View.OnTouchListener searchTouchListener = new ClearTextTouchListener2(this);


	
	/**
	 * Shows each name or the none-set label. The department view is enabled only while an
	 * organization is set, although createContentView later sets every view's enabled state from
	 * isEditMode.
	 */
	public void updateValueViews() {
		if (companyName != null) {
			companyView.setText(companyName);
		} else {
			companyView.setText(R.string.label_none_set);
		}

		// show the currently set region
		if (regionName != null) {
			regionView.setText(regionName);
		} else {
			regionView.setText(R.string.label_none_set);
		}

		// show the currently set site group
		if (siteGroupName != null) {
			siteGroupView.setText(siteGroupName);
		} else {
			siteGroupView.setText(R.string.label_none_set);
		}

		// show the currently set site
		if (siteName != null) {
			siteView.setText(siteName);
		} else {
			siteView.setText(R.string.label_none_set);
		}

		// show the currently set organization
		if (organizationName != null) {
			organizationView.setText(organizationName);
			departmentView.setEnabled(true);
		} else {
			organizationView.setText(R.string.label_none_set);
			departmentView.setEnabled(false);
		}

		// show the currently set department
		if (departmentName != null) {
			departmentView.setText(departmentName);
		} else {
			departmentView.setText(R.string.label_none_set);
		}
	}

	

	
	@Override
	public void markDirty() {
		// Unlike other update screens, this does not invalidate the options menu; it only sets the
		// flag.
		saveEnabled = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request 60301, including a cancelled one, returns viewType to LOCATION,
		// matching what the company click handler expects.
		if (requestCode == 60301) {
			viewType = ViewType.LOCATION;
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 60301) {

			//retrieve the company chosen on the company screen
			Bundle args = data.getExtras();

			// Only an OK result that carries a Company object is applied; the child levels are
			// cleared because they belonged to the previous company.
			if (args != null && args.get("extraCompany") instanceof Company) {
				Company company = (Company) args.get("extraCompany");
				companyName = company.getName();

				//clear all child locations
				regionName = null;
				siteGroupName = null;
				siteName = null;
				siteId = null;
				organizationName = null;
				departmentName = null;

				//update view and selection
				updateValueViews();
				showLocationPaneOnly(true);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The connector is created once and bound only if not already bound, so re-attaching a
		// retained instance reuses it.
		if (serviceConnector == null) {
			serviceConnector = new DataServiceConnection(activity, this);
		}
		if (!serviceConnector.isBound()) {
			serviceConnector.bind();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		
		// arguments may be absent
		if (args != null) {
			ticketId = args.getString("extraId");
			ticketType = args.getString("extraType");
			companyName = args.getString("extraCustomerCompany");

			editOperationType = args.getString("extraEditOperationType");

			// Region, site group, site and site id come from the Site argument; organization and
			// department are not read from the arguments and start as null.
			if (args.get("extraSite") != null) {
				Site site = (Site) args.getSerializable("extraSite");
				regionName = site.getRegion();
				siteGroupName = site.getSiteGroup();
				siteName = site.getName();
				siteId = site.getSiteId();
			}
			// Falls back to the field's current value (true) when the argument is absent.
			isEditMode = args.getBoolean("extraISEditMode", isEditMode);
		}
		// The instance and its fields, including the connector, adapter and viewType, survive
		// activity recreation, which is why createContentView only defaults viewType when it is
		// null.
		setRetainInstance(true);
	}

	/**
	 * Unbinds from the data services.
	 */
	@Override
	public void onDestroy() {
		if (serviceConnector != null) {
			// The pending request is unsubscribed before unbinding, while the provider is still
			// reachable.
			serviceConnector.getProvider().unsubscribe(pendingRequest);
			serviceConnector.unbind();
		}
		super.onDestroy();
	}

	@Override
	public void onServiceBound() {
		// noop
	}

	@Override
	public void cancel() {
		// if view is the location master view, go back to previous screen else switch to location view
		if (ViewType.LOCATION == viewType) {
			// From a list pane, cancel goes back to the summary pane without changing any name.
			if (isDialog) {
				dismiss();
			} else {
				getActivity().finish();
			}
		} else {
			// return to the primary Location screen
			showLocationPaneOnly(true);
		}
	}

	/**
	 * Submit the update as an intent back to the main form.
	 */
	@Override
	public void save() {
		try {
			//apply the selection for the current view type
			required:
			switch (viewType) {
				case DEPARTMENT:
					// Each list case reads the item at adapter.selectedPosition in the adapter
					// currently attached.
					departmentName = ((Foundation) adapter.getItem(adapter.selectedPosition)).getName();
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case ORGANIZATION:
					// A new organization clears department, since departments are loaded per
					// organization.
					organizationName =
							((Foundation) adapter.getItem(adapter.selectedPosition)).getName();
					departmentName = null; // clear department
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case SITE:
					Foundation site = (Foundation) adapter.getItem(adapter.selectedPosition);
					siteName = site.getName();
					siteId = site.getId();
					// Picking a site also fills in its region and site group from the attribute
					// map when the map is present, e.g. a site whose map names a region and a site
					// group overwrites both names.
					if (site.getAttributeMap() != null) {
						regionName = site.getAttributeMap().getRegionName();
						siteGroupName = site.getAttributeMap().getSiteGroupName();
					}
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case SITEGROUP:
					Foundation siteGroup = (Foundation) adapter.getItem(adapter.selectedPosition);
					siteGroupName = siteGroup.getName();
					// A site group fills in its region when available and clears the site and its
					// id.
					if (siteGroup.getAttributeMap() != null) {
						regionName = siteGroup.getAttributeMap().getRegionName();
					}
					siteName = null; // clear corresponding site
					siteId = null;
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case REGION:
					// A new region clears site group, site and site id, but keeps company,
					// organization and department.
					regionName = ((Foundation) adapter.getItem(adapter.selectedPosition)).getName();
					siteGroupName = null; // clear corresponding site group
					siteName = null; // clear corresponding site
					siteId = null;
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case COMPANY:
					Company company = (Company) adapter.getItem(adapter.selectedPosition);
					companyName = company.getName();

					//clear all child locations
					regionName = null;
					siteGroupName = null;
					siteName = null;
					siteId = null;
					organizationName = null;
					departmentName = null;

					//update view and selection
					updateValueViews();
					showLocationPaneOnly(true);
					break required;
				case LOCATION:
					// Organization and department are not part of the Site object, so they travel
					// as separate strings in the result bundle.
					Site updateSite = new LocationInfo();
					updateSite.setSiteId(siteId);
					updateSite.setName(siteName);
					updateSite.setRegion(regionName);
					updateSite.setCompanyName(companyName);
					updateSite.setSiteGroup(siteGroupName);

					Bundle returnExtras = new Bundle();
					returnExtras.putSerializable("extraSite", updateSite);
					returnExtras.putString("extraCompany", companyName);
					returnExtras.putString("extraOrganization", organizationName);
					returnExtras.putString("extraDepartment", departmentName);

					finishWithResult(returnExtras, true);
					break;
				default:
					break required;
			}

		// If an exception occurs during submission, stay on the screen and log the error
		} catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + " " + e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Builds the location editing view.
	 *
	 * @return the content view
	 */
	@Override
	public View createContentView() {
		View view = UiHelpers.inflateDialogLayout(this, R.layout.change_location_details, null, false);
		// Only defaulted when null; a retained instance recreated while in a list keeps its list
		// viewType and has its adapter attached again.
		if (viewType == null) {
			viewType = ViewType.LOCATION;
		}
		scrollView = (ScrollView)view.findViewById(R.id.locationScrollView);
		listView = (ListView) view.findViewById(R.id.locationListView);
		searchLayout = (LinearLayout)view.findViewById(R.id.search_layout);
		// Search bar and result info start hidden; showLocationPaneOnly below decides the final
		// pane.
		searchLayout.setVisibility(View.GONE);
		searchEdit = (EditText)view.findViewById(R.id.item_search);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnTouchListener(searchTouchListener);
		resultInfo = (TextView)view.findViewById(R.id.result_info);
		resultInfo.setVisibility(View.GONE);

		removeIcon = getResources().getDrawable(R.drawable.icon_remove);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		companyView = (TextView) view.findViewById(R.id.companyValueTextView);
		companyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// viewType is set to COMPANY before launch. Any result from the company screen
				// returns it to LOCATION in onActivityResult.
				viewType = ViewType.COMPANY;
				Bundle args = UiHelpers.createTwoEntryBundle("extraType", "change",
						"extraEditOperationType", "changeCompany");
				args.putSerializable("extraCustomerCompany", new Company(companyName));

				Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
				intent.putExtras(args);
				startActivityForResult(intent, 60301);
			}
		});
		// changeLocation locks the company field and problemLocation hides the company row; both
		// also hide the organization section further down.
		if (editOperationType.equals("changeLocation")) {
			companyView.setEnabled(false);
		} else if (editOperationType.equals("problemLocation")) {
			view.findViewById(R.id.companyLayout).setVisibility(View.GONE);
		}

		regionView = (TextView) view.findViewById(R.id.regionValueTextView);
		regionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewType = ViewType.REGION;
				loadRegions();
			}
		});

		siteGroupView = (TextView) view.findViewById(R.id.siteGroupValueTextView);
		siteGroupView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewType = ViewType.SITEGROUP;
				loadSiteGroups();
			}
		});


		siteView = (TextView) view.findViewById(R.id.siteValueTextView);
		siteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewType = ViewType.SITE;
				loadSites();
			}
		});

		organizationView = (TextView) view.findViewById(R.id.organizationTextView);
		organizationView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewType = ViewType.ORGANIZATION;
				loadOrganizations();
			}
		});

		departmentView = (TextView) view.findViewById(R.id.departmentTextView);
		departmentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The department list loads only when
				// TicketHelper.isNotPrintable(organizationName) is false; otherwise the tap does
				// nothing.
				if ( ! TicketHelper.isNotPrintable(organizationName)) {
					viewType = ViewType.DEPARTMENT;
					loadDepartments();
				}
			}
		});


		updateValueViews();

		// Organization and department are not edited for these two operation types.
		if (editOperationType.equals("changeLocation")
				|| editOperationType.equals("problemLocation")) {
			View layout = view.findViewById(R.id.changeOrganization);
			layout.setVisibility(View.GONE);
		}

		showLocationPaneOnly(viewType == ViewType.LOCATION);
		updateSaveButton();
		// Update views state by mode (editable or not)
		companyView.setEnabled(isEditMode);
		regionView.setEnabled(isEditMode);
		siteGroupView.setEnabled(isEditMode);
		siteView.setEnabled(isEditMode);
		organizationView.setEnabled(isEditMode);
		departmentView.setEnabled(isEditMode);
		return view;
	}

	/**
	 * Load a list of department from the server for the selected organization.
	 */
	public final void loadDepartments() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		// Each load shows a new loading dialog and stores it in progressDialog, which outside code
		// reaches through getProgressDialog and setProgressDialog.
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		searchTarget = departmentName;
		// The search box text goes with the request, so reloadCurrentList after typing asks again
		// with the new text.
		searchQuery = searchEdit.getText().toString();

		SearchItemsRequest searchOptions = new SearchItemsRequest();
		// Departments are scoped by both company and organization.
		searchOptions.setCompanyName(companyName);
		searchOptions.setOrganizationName(organizationName);

		FoundationRequest fr = new FoundationRequest();
		fr.setType("department");
		fr.setSearchOptions(searchOptions);
		fr.setSearchQuery(searchQuery);
		pendingRequest = serviceConnector.getProvider().getDepartments(fr, resultListener);
	}

	/**
	 * Load a list of organizations from the server for the selected company.
	 */
	public final void loadOrganizations() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		searchTarget = organizationName;
		searchQuery = searchEdit.getText().toString();

		SearchItemsRequest searchOptions = new SearchItemsRequest();
		searchOptions.setCompanyName(companyName);

		// The organization request takes its query through the constructor, while the other loads
		// use setSearchQuery; it is scoped by company only.
		FoundationRequest fr = new FoundationRequest(searchQuery);
		fr.setType("organization");
		fr.setSearchOptions(searchOptions);

		pendingRequest = serviceConnector.getProvider().getOrganizations(fr, resultListener);
	}

	/**
	 * Load a list of regions from the server for the selected company.
	 */
	public final void loadRegions() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		searchTarget = regionName;
		searchQuery = searchEdit.getText().toString();

		SearchItemsRequest searchOptions = new SearchItemsRequest();
		// Regions are scoped by company.
		searchOptions.setCompanyName(companyName);
		FoundationRequest fr = new FoundationRequest();
		fr.setType("region");
		fr.setSearchOptions(searchOptions);
		fr.setSearchQuery(searchQuery);
		pendingRequest = serviceConnector.getProvider().getRegions(fr, resultListener);
	}

	/**
	 * Load a list of site groups from the server for the selected region.
	 */
	public final void loadSiteGroups() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		searchTarget = siteGroupName;
		searchQuery = searchEdit.getText().toString();

		SearchItemsRequest searchOptions = new SearchItemsRequest();
		// Site groups are scoped by company and region.
		searchOptions.setCompanyName(companyName);
		searchOptions.setRegionName(regionName);
		FoundationRequest fr = new FoundationRequest();
		fr.setType("siteGroup");
		fr.setSearchOptions(searchOptions);
		fr.setSearchQuery(searchQuery);
		pendingRequest = serviceConnector.getProvider().getSiteGroups(fr, resultListener);
	}

	/**
	 * Load a list of sites from the server for the selected site group.
	 */
	public final void loadSites() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		searchTarget = siteName;
		searchQuery = searchEdit.getText().toString();

		SearchItemsRequest searchOptions = new SearchItemsRequest();
		// Sites are scoped by company, region and site group.
		searchOptions.setCompanyName(companyName);
		searchOptions.setRegionName(regionName);
		searchOptions.setSiteGroupName(siteGroupName);
		FoundationRequest fr = new FoundationRequest();
		fr.setType("site");
		fr.setSearchOptions(searchOptions);
		fr.setSearchQuery(searchQuery);
		pendingRequest = serviceConnector.getProvider().getSites(fr, resultListener);
	}

	// Static accessors
	public static void callShowLocationPaneOnly(ChangeLocationFragment instance, boolean showLocation) {
		// These static accessors let the listener, text watcher and touch listener built with this
		// fragment read and change its state; each setter returns the value it stored.
		instance.showLocationPaneOnly(showLocation);
	}

	public static ProgressDialog setProgressDialog(ChangeLocationFragment instance, ProgressDialog value) {
		instance.progressDialog = value;
		return instance.progressDialog;
	}

	public static ViewType setViewType(ChangeLocationFragment instance, ViewType value) {
		instance.viewType = value;
		return instance.viewType;
	}

	public static SingleChoiceAdapter setAdapter(ChangeLocationFragment instance, SingleChoiceAdapter value) {
		instance.adapter = value;
		return instance.adapter;
	}
	public static Drawable getRemoveIcon(ChangeLocationFragment instance) {
		return instance.removeIcon;
	}

	public static ListView getListView(ChangeLocationFragment instance) {
		return instance.listView;
	}

	public static TextView getResultInfo(ChangeLocationFragment instance) {
		return instance.resultInfo;
	}

	public static ViewType getViewType(ChangeLocationFragment instance) {
		return instance.viewType;
	}

	public static SingleChoiceAdapter getAdapter(ChangeLocationFragment instance) {
		return instance.adapter;
	}

	public static String getSearchTarget(ChangeLocationFragment instance) {
		return instance.searchTarget;
	}

	public static String getSearchQuery(ChangeLocationFragment instance) {
		return instance.searchQuery;
	}

	public static ProgressDialog getProgressDialog(ChangeLocationFragment instance) {
		return instance.progressDialog;
	}

	// Reloads the list for the current view type
	public static void reloadCurrentList(ChangeLocationFragment instance) {
		// COMPANY and LOCATION reload nothing, since the company is picked in another activity and
		// LOCATION has no list.
		switch (instance.viewType) {
			case SITE:
				instance.loadSites();
				return;
			case SITEGROUP:
				instance.loadSiteGroups();
				return;
			case REGION:
				instance.loadRegions();
				return;
			case ORGANIZATION:
				instance.loadOrganizations();
				return;
			case DEPARTMENT:
				instance.loadDepartments();
				return;
			default:
				return;
		}
	}

	public static EditText getSearchEdit(ChangeLocationFragment instance) {
		return instance.searchEdit;
	}

	public final void showLocationPaneOnly(boolean showLocation) {
		// true shows the summary pane, hides the list, search bar and result info, resets viewType
		// to LOCATION and empties the search box; false hides the summary pane and shows only the
		// search bar, leaving the list and result info visibility to other code.
		if (showLocation) {
			// switch back to location view.
			this.scrollView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.GONE);
			this.resultInfo.setVisibility(View.GONE);
			// reset viewtype to location
			this.viewType = ViewType.LOCATION;
			//clear the select text field for search text view
			this.searchEdit.setText("");
		} else {
			this.scrollView.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.VISIBLE);
		}
	}
}
