/*
 * Searches one level of the location and organization hierarchy (regions, site groups, sites,
 * organizations or departments) for a ticket update and hands back the chosen item. The arguments
 * set the level in viewType and the parent values used as filters: customer company, region, site
 * group and organization. performSearch is called both from createContentView and from the binding
 * callback, and it returns early until the data service is bound. Results go to dataListener, and
 * save passes the adapter's selected Foundation to finishWithResult.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.text.UiHelpers;
import app.adapters.SingleChoiceAdapter;
import app.ui.listeners.ClearTextOnTouchListener;
import app.ui.listeners.FoundationSearchListener;
import app.ui.listeners.FoundationSearchTextWatcher;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

public class FoundationSearchFragment
  extends TicketUpdateBaseFragment
  implements DataServiceConnection.BindingCallback
{
  /**
   * At most one loading dialog exists; each search dismisses the current one before showing a new
   * one, and onDestroyView dismisses it.
   */
  public ProgressDialog progressDialog;
  public DataServiceConnection serviceManager;
  public String region;
  public String siteGroup;
  public String siteName;
  public String organization;
  public String department;
  public String customerCompany;
  /**
   * The value already chosen at the level being searched, e.g. the region for a region search;
   * recorded by performSearch.
   */
  public String searchScope;
  public String searchQuery;
  public ListView resultsList;
  public SingleChoiceAdapter listAdapter;
  public EditText searchInput;
  public Drawable removeIcon;
  public TextView resultInfo;
  public InProgress<GetFoundationsResponse[]> searchInProgress;
  /**
   * The hierarchy level performSearch queries; read from the "currentview" argument and also
   * replaceable through setViewType.
   */
  public ViewType viewType;
  /**
   * Built once with the fragment and passed to every search request, whatever the level.
   */
  public final DataListener<GetFoundationsResponse[]> dataListener = new FoundationSearchListener(this);
  public TextWatcher textWatcher = new FoundationSearchTextWatcher(this);
  public View.OnTouchListener touchListener = new ClearTextOnTouchListener(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      ticketId = args.getString("extraId");
      ticketType = args.getString("extraType");
      customerCompany = args.getString("extraCustomerCompany");
      editOperationType = args.getString("extraEditOperationType");
      viewType = ((ViewType)args.getSerializable("currentview"));
      organization = args.getString("extraOrganization");
      department = args.getString("extraDepartment");
      // A Site extra supplies region, site group and site name together; without it those three
      // stay null.
      if (args.get("extraSite") != null)
      {
        Site site = (Site)args.getSerializable("extraSite");
        region = site.getRegion();
        siteGroup = site.getSiteGroup();
        siteName = site.getName();
      }
    }
    // Binding starts here, and onServiceBound then calls performSearch.
    serviceManager = new DataServiceConnection(getActivity(), this);
    serviceManager.bind();
    setRetainInstance(true);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // The pending search is dropped with the view, and a showing dialog is dismissed and cleared
    // so it does not outlive it.
    serviceManager.getProvider().unsubscribe(searchInProgress);
    if (progressDialog != null)
    {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      progressDialog = null;
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // onDestroyView has already dropped the pending search; the binding made in onCreate is released here.
    if (serviceManager.isBound()) {
      serviceManager.unbind();
    }
  }
  
  @Override
  public void save()
  {
    try
    {
      // Takes the adapter item at selectedPosition; if that throws, the exception is caught,
      // nothing is returned, and it is logged only when logging is enabled.
      Foundation foundation = (Foundation)listAdapter.getItem(listAdapter.selectedPosition);
      Bundle extras = new Bundle();
      extras.putSerializable("extraParams", foundation);
      finishWithResult(extras, true);
    }
    catch (Exception e)
    {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(" ", e);
      }
    }
  }
  
  @Override
  public View createContentView()
  {
    View fragmentContentView = UiHelpers.inflateDialogLayout(this, 
      R.layout.fragment_company_update, 
      null, 
      false);
    resultsList = ((ListView)fragmentContentView.findViewById(R.id.companyListView));
    searchInput = ((EditText)fragmentContentView.findViewById(R.id.item_search));
    searchInput.addTextChangedListener(textWatcher);
    searchInput.setOnTouchListener(touchListener);
    resultInfo = ((TextView)fragmentContentView.findViewById(R.id.result_info));
    removeIcon = getResources().getDrawable(R.drawable.icon_remove);
    // A search runs as soon as the view exists; before the service is bound it returns at once,
    // and onServiceBound repeats it.
    performSearch();
    return fragmentContentView;
  }
  
  @Override
  public void markDirty()
  {
    // Any change turns the inherited saveEnabled flag on; nothing here turns it off.
    saveEnabled = true;
  }
  
  @Override
  public void onServiceBound()
  {
    performSearch();
  }
  
  public final void performSearch()
  {
    // Guard for both callers: without a bound connection nothing is sent.
    if ((serviceManager == null) || (!serviceManager.isBound())) {
      return;
    }
    // An earlier request is unsubscribed before a new handle replaces it.
    if (searchInProgress != null) {
      serviceManager.getProvider().unsubscribe(searchInProgress);
    }
    SearchItemsRequest metadata;
    FoundationRequest foundationRequest;
    // Each view lists the foundation items one level below the current one.
    switch (viewType)
    {
    // LOCATION and COMPANY have no case, so for them the method only unsubscribes the earlier
    // search.
    case REGION: 
      if (progressDialog != null)
      {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        progressDialog = null;
      }
      progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
      // Each case records the current value at its level and the typed text, then sends them with
      // the filters of the levels above.
      searchScope = region;
      searchQuery = searchInput.getText().toString();
      
      metadata = new SearchItemsRequest();
      metadata.setCompanyName(customerCompany);
      
      foundationRequest = new FoundationRequest();
      foundationRequest.setType("region");
      foundationRequest.setSearchOptions(metadata);
      foundationRequest.setSearchQuery(searchQuery);
      searchInProgress = serviceManager.getProvider().getRegions(foundationRequest, dataListener);
      


      break;
    case SITEGROUP: 
      if (progressDialog != null)
      {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        progressDialog = null;
      }
      progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
      searchScope = siteGroup;
      searchQuery = searchInput.getText().toString();
      
      metadata = new SearchItemsRequest();
      metadata.setRegionName(region);
      metadata.setCompanyName(customerCompany);
      
      foundationRequest = new FoundationRequest();
      foundationRequest.setType("siteGroup");
      foundationRequest.setSearchOptions(metadata);
      foundationRequest.setSearchQuery(searchQuery);
      searchInProgress = serviceManager.getProvider().getSiteGroups(foundationRequest, dataListener);
      


      break;
    case SITE: 
      if (progressDialog != null)
      {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        progressDialog = null;
      }
      progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
      searchScope = siteName;
      searchQuery = searchInput.getText().toString();
      
      metadata = new SearchItemsRequest();
      metadata.setCompanyName(customerCompany);
      // For a ticket type of "person", in any letter case, sites are filtered by company only;
      // otherwise region and site group narrow them too.
      if (!"person".equalsIgnoreCase(ticketType))
      {
        metadata.setRegionName(region);
        metadata.setSiteGroupName(siteGroup);
      }
      foundationRequest = new FoundationRequest();
      foundationRequest.setType("site");
      foundationRequest.setSearchOptions(metadata);
      foundationRequest.setSearchQuery(searchQuery);
      searchInProgress = serviceManager.getProvider().getSites(foundationRequest, dataListener);
      break;
    case ORGANIZATION: 
      if (progressDialog != null)
      {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        progressDialog = null;
      }
      progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
      searchScope = organization;
      searchQuery = searchInput.getText().toString();
      
      metadata = new SearchItemsRequest();
      
      metadata.setCompanyName(customerCompany);
      
      // Here the query goes through the FoundationRequest constructor instead of setSearchQuery.
      foundationRequest = new FoundationRequest(searchQuery);
      foundationRequest.setType("organization");
      foundationRequest.setSearchOptions(metadata);
      searchInProgress = serviceManager.getProvider().getOrganizations(foundationRequest, dataListener);
      




      break;
    case DEPARTMENT: 
      // Departments are searched only once an organization is known; with organization null, no
      // dialog is shown and no request is sent.
      if (organization != null)
      {
        if (progressDialog != null)
        {
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
        searchScope = department;
        searchQuery = searchInput.getText().toString();
        
        metadata = new SearchItemsRequest();
        metadata.setCompanyName(customerCompany);
        metadata.setOrganizationName(organization);
        foundationRequest = new FoundationRequest();
        foundationRequest.setType("department");
        foundationRequest.setSearchOptions(metadata);
        foundationRequest.setSearchQuery(searchQuery);
        
        searchInProgress = serviceManager.getProvider().getDepartments(foundationRequest, dataListener);
        
        break;
      }
    }
  }
  
  // Accessors used by the listener classes.
  public static TextView getResultInfo(FoundationSearchFragment fragment)
  {
    return fragment.resultInfo;
  }
  
  public static EditText getSearchInput(FoundationSearchFragment fragment)
  {
    return fragment.searchInput;
  }
  
  public static Drawable getRemoveIcon(FoundationSearchFragment fragment)
  {
    return fragment.removeIcon;
  }
  
  public static void runSearch(FoundationSearchFragment fragment)
  {
    fragment.performSearch();
  }
  
  public static ViewType getViewType(FoundationSearchFragment fragment)
  {
    return fragment.viewType;
  }
  
  public static ListView getResultsList(FoundationSearchFragment fragment)
  {
    return fragment.resultsList;
  }
  
  public static String getSearchScope(FoundationSearchFragment fragment)
  {
    return fragment.searchScope;
  }
  
  public static String getSearchQuery(FoundationSearchFragment fragment)
  {
    return fragment.searchQuery;
  }
  
  /**
   * These setters store the value and return it unchanged.
   */
  public static ProgressDialog setProgressDialog(FoundationSearchFragment fragment, ProgressDialog progressDialog)
  {
    fragment.progressDialog = progressDialog;
    return progressDialog;
  }
  
  public static ProgressDialog getProgressDialog(FoundationSearchFragment fragment)
  {
    return fragment.progressDialog;
  }
  
  public static ViewType setViewType(FoundationSearchFragment fragment, ViewType viewType)
  {
    fragment.viewType = viewType;
    return viewType;
  }
  
  public static SingleChoiceAdapter getSearchAdapter(FoundationSearchFragment fragment)
  {
    return fragment.listAdapter;
  }
  
  public static SingleChoiceAdapter setSearchAdapter(FoundationSearchFragment fragment, SingleChoiceAdapter listAdapter)
  {
    fragment.listAdapter = listAdapter;
    return listAdapter;
  }
  
  /**
   * Levels the fragment can be opened on; performSearch has cases only for REGION through
   * DEPARTMENT.
   */
  public static enum ViewType
  {
    LOCATION, 
    COMPANY, 
    REGION, 

    SITEGROUP, 
    SITE, 




    ORGANIZATION, 
    DEPARTMENT;
    
    private ViewType() {}
  }
}
