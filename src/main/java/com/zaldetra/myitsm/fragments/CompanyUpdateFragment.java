/*
 * Lets the user pick a company from a server-side search list and returns the choice as a Company
 * under "extraCompany". onCreate reads the arguments and binds a DataServiceConnection, and
 * onServiceBound then runs the first search. The text watcher and touch listener take over input
 * afterwards. Each search replaces the pending request held in companiesRequest, and
 * companiesListener receives the responses. markDirty always allows saving.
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

import app.adapters.SingleChoiceAdapter;
import app.ui.listeners.CompanyClearTouchListener;
import app.ui.listeners.CompanySearchWatcher;
import app.ui.listeners.CompanyUpdateDataListener;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import java.util.ArrayList;

public class CompanyUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {
	
	public static final String TAG = CompanyUpdateFragment.class.getName();
	public Company company;
	public String searchText;
	public DataServiceConnection presenter;
	public ListView listView;
	public EditText searchEditText;
	public SingleChoiceAdapter adapter;
	public ArrayList<Company> companies;
	
	public TextView resultInfoView;
	public ProgressDialog progressDialog;
	public Drawable removeIcon;
	
	public boolean showAll;
	/**
	 * A single listener instance is reused for every request, tied to this fragment.
	 */
	public final DataListener<GetFoundationsResponse[]> companiesListener = new CompanyUpdateDataListener(this);

	/**
	 * Handle to the latest company request, kept so it can be unsubscribed when a new search
	 * starts or the view is destroyed.
	 */
	public InProgress<GetFoundationsResponse[]> companiesRequest;
	public boolean isPermitted = false;
	
	@Override
	public void markDirty() {
		// Saving is enabled unconditionally, before any row is chosen.
		saveEnabled = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			ticketId = args.getString("extraId");
			ticketType = args.getString("extraType");
			company = (Company) args.getSerializable("extraCustomerCompany");
			editOperationType = args.getString("extraEditOperationType");
			showAll = args.getBoolean("extraShowAll");
			companies = args.getParcelableArrayList("companies");
		}
		
		// isPermitted simply mirrors the layout direction reported by ViewStyler.isRtl().
		isPermitted = ViewStyler.isRtl() ? true : false;
		
		// Binding is asynchronous; searches wait for onServiceBound rather than running here.
		presenter = new DataServiceConnection(getActivity(), this);
		presenter.bind();
		setRetainInstance(true);
		
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Unsubscribing stops responses for the current request from reaching a view that no
		// longer exists.
		presenter.getProvider().unsubscribe(companiesRequest);
	}
	@Override
	public void save() {
		try {
			// Any exception while reading the selected row or delivering the result is caught,
			// logged only when loggingEnabled, and leaves the screen open.
			Foundation selectedFoundation = (Foundation) adapter.getItem(adapter.selectedPosition);
			
			// Only the foundation's name carries over into the returned Company.
			company = new Company(selectedFoundation.getName());
			Bundle result = new Bundle();
			result.putSerializable("extraCompany", company);
			finishWithResult(result, true);
			
		} catch (Exception e) {
			if(SmartItUtils.loggingEnabled){
				SmartItUtils.logger.error(TAG + " ", e);
			}
		}
	}
	
	@Override
	public View createContentView() {

		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_company_update, null, false);
		listView = (ListView) view.findViewById(R.id.companyListView);
		
		searchEditText = (EditText) view.findViewById(R.id.item_search);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnTouchListener(touchListener);
		
		resultInfoView = (TextView) view.findViewById(R.id.result_info);

		removeIcon = getResources().getDrawable(R.drawable.icon_remove);

		// In dialog mode the buttons do not exist yet; onShow calls updateSaveButton again once
		// they do.
		updateSaveButton();
		
		return view;
	}
	
	public View.OnTouchListener touchListener = new CompanyClearTouchListener(this);
	
	public final void searchCompanies() {
		
		// An earlier progress dialog is dismissed so that at most one is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Shown before the binding check, so it also appears when no request is sent.
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		if (presenter != null && presenter.isBound()) {
			String companyType = "company";
			// Dropping the older request keeps results for a previous query from arriving after
			// the newer one.
			if (companiesRequest != null) {
				presenter.getProvider().unsubscribe(companiesRequest);
			}
			searchText = searchEditText.getText().toString();
			SearchItemsRequest searchOptions = new SearchItemsRequest();
			// "approvalCompany" searches the approver support company type with the changeapprover
			// role; any other operation searches "company" with default options.
			if (editOperationType.equals("approvalCompany")) {
				searchOptions.setRole("changeapprover");
				companyType = "approverSupportCompany";
			}
			FoundationRequest request = new FoundationRequest(searchText);
			request.setType(companyType);
			request.setSearchOptions(searchOptions);
			companiesRequest = presenter.getProvider().getCompanies(request, companiesListener);
		}
	}
	
	@Override
	public void onServiceBound() {
		// The first search runs with whatever text the search field holds at bind time.
		searchCompanies();
	}
	
	public TextWatcher textWatcher = new CompanySearchWatcher(this);

}
