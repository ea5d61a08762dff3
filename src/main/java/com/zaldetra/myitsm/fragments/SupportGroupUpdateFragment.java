/*
 * Lets the user pick one support group from a searchable list and hands it back as the result of a
 * ticket update. onCreate reads the ticket, company and organization arguments and binds the data
 * service connection. The list is loaded both when the content view is built and when the service
 * binds, but loadSupportGroups only sends a request once the connection is bound, and it drops any
 * earlier subscription first. Results, search text changes and clear-icon touches go to separate
 * listener objects, which reach this fragment's fields through the static accessors. save takes
 * the adapter's selected item and finishes with it in a bundle.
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
import app.text.UiHelpers;
import app.ui.listeners.ClearTextTouchListener3;
import app.ui.listeners.SupportGroupSearchWatcher;
import app.ui.listeners.SupportGroupsDataListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

public class SupportGroupUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

	public static final String TAG = SupportGroupUpdateFragment.class.getName();

	public String companyName;
	public String organizationName;
	public TextView resultInfo;
	public EditText searchInput;
	public ListView supportGroupList;
	public SingleChoiceAdapter adapter;
	public String searchText;
	public InProgress<SupportGroupsResponse[]> supportGroupsRequest;
	public DataServiceConnection serviceConnector;
	public ProgressDialog progressDialog;
	public Drawable removeIcon;
	public SupportGroup supportGroup;

	/**
	 * Static accessors give the separate listener classes read and write access to this fragment's
	 * views, adapter and search state.
	 */
	public static TextView getResultInfo(SupportGroupUpdateFragment fragment) {
		return fragment.resultInfo;
	}

	public static SingleChoiceAdapter getAdapter(SupportGroupUpdateFragment fragment) {
		return fragment.adapter;
	}

	public static SupportGroup getSupportGroup(SupportGroupUpdateFragment fragment) {
		return fragment.supportGroup;
	}

	public static ListView getSupportGroupList(SupportGroupUpdateFragment fragment) {
		return fragment.supportGroupList;
	}

	public static ProgressDialog getProgressDialog(SupportGroupUpdateFragment fragment) {
		return fragment.progressDialog;
	}

	public static String getSearchText(SupportGroupUpdateFragment fragment) {
		return fragment.searchText;
	}

	public static void reloadSupportGroups(SupportGroupUpdateFragment fragment) {
		fragment.loadSupportGroups();
	}

	public static EditText getSearchInput(SupportGroupUpdateFragment fragment) {
		return fragment.searchInput;
	}

	public static Drawable getRemoveIcon(SupportGroupUpdateFragment fragment) {
		return fragment.removeIcon;
	}

	public static SingleChoiceAdapter setAdapter(SupportGroupUpdateFragment fragment, SingleChoiceAdapter adapter) {
		fragment.adapter = adapter;
		return adapter;
	}

	@Override
	public void markDirty() {
		// Only enables saving; no other state changes here.
		saveEnabled = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			ticketId = arguments.getString("extraId");
			ticketType = arguments.getString("extraType");
			companyName = arguments.getString("extraCompany");
			organizationName = arguments.getString("extraOrganization");
			// This is the group passed in; save replaces it with whatever row is selected.
			supportGroup = (SupportGroup) arguments.getSerializable("extraSupportGroup");
			editOperationType = arguments.getString("extraEditOperationType");
		}
		serviceConnector = new DataServiceConnection(getActivity(), this);
		serviceConnector.bind();
		// A retained instance keeps the service connection and request handle across configuration
		// changes instead of rebinding.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribes when the views go away, so later results are not delivered into destroyed
		// views.
		serviceConnector.getProvider().unsubscribe(supportGroupsRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onCreate.
		serviceConnector.unbind();
	}

	@Override
	public void save() {
		try {
			// Any exception here, for example before an adapter has been set, is caught and only
			// logged when logging is enabled, so the fragment stays open without a result.
			supportGroup = (SupportGroup) this.adapter.getItem(adapter.selectedPosition);
			Bundle resultBundle = new Bundle();
			resultBundle.putSerializable("extraSupportGroup", supportGroup);
			finishWithResult(resultBundle, true);
		}catch (Exception e) {
			if(SmartItUtils.loggingEnabled){
				SmartItUtils.logger.error(TAG + " ", e);
			}
		}

	}

	@Override
	public View createContentView() {
		View result = UiHelpers.inflateDialogLayout(this, R.layout.fragment_support_group_update, null, false);
		supportGroupList = (ListView) result.findViewById(R.id.supportGroupListView);
		searchInput = (EditText) result.findViewById(R.id.item_search);
		// searchInput must be assigned before loadSupportGroups runs, because that method reads
		// its text.
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setOnTouchListener(searchTouchListener);
		resultInfo = (TextView) result.findViewById(R.id.result_info);
		removeIcon = getResources().getDrawable(R.drawable.icon_remove);
		// Covers the case where the service is already bound when the view is built; otherwise
		// onServiceBound triggers the load.
		loadSupportGroups();
		return result;
	}

	@Override
	public void onServiceBound() {
		loadSupportGroups();
	}

	public final void loadSupportGroups() {
		// Dismisses any dialog still showing, so repeated loads do not stack dialogs.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Shown before the bind check, so it appears even when no request can be sent yet.
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		if (serviceConnector != null && serviceConnector.isBound()) {
			if (supportGroupsRequest != null) {
				// Drops the previous subscription so results of an older search cannot arrive
				// after the new one.
				serviceConnector.getProvider().unsubscribe(supportGroupsRequest);
			}
			// Kept in a field so the listeners can read the query that produced the current
			// results.
			searchText = searchInput.getText().toString();
			SearchItemsRequest searchRequest = new SearchItemsRequest();
			searchRequest.setCompanyName(companyName);
			searchRequest.setOrganizationName(organizationName);
			// Every search uses this fixed role.
			searchRequest.setRole("changeapprover");
			supportGroupsRequest = serviceConnector.getProvider().getSupportGroups(searchRequest, searchText,
					supportGroupsListener);
		}
	}

	/**
	 * Field initializers run at construction, so these listeners exist before onCreate and each
	 * holds a reference to this fragment.
	 */
	public final DataListener<SupportGroupsResponse[]> supportGroupsListener = new SupportGroupsDataListener(
			SupportGroupUpdateFragment.this);

	public TextWatcher searchWatcher = new SupportGroupSearchWatcher(SupportGroupUpdateFragment.this);
	public View.OnTouchListener searchTouchListener = new ClearTextTouchListener3(SupportGroupUpdateFragment.this);
}
