/*
 * Shows the relations of one asset as titled list sections, loaded through a data service that
 * this fragment binds and unbinds itself. Arguments and saved state set the ids, filter model and
 * write access in onCreate. Relation loads, removals and support-group lookups are asynchronous
 * provider requests whose results go to listener objects built with this fragment; the static
 * helpers at the end expose its fields and actions to outside callers. Groups live in a
 * title-keyed map that is written to the saved bundle under a key prefix and rebuilt into the
 * section adapter when the view is created. Filter changes from a dialog, an activity or a clear
 * action all end in loadRelations.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddRelatedAssetsActivity;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.provider.NetworkProvider;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import app.filter.options.SelectionListener;
import app.filter.options.AssetRelationAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.LinkedAssetRelationsListener;
import app.ui.listeners.LinkedAssetVisualizationListener;
import app.ui.listeners.LinkedAssetItemListener;
import app.ui.listeners.LinkedAssetStatusListener;
import app.ui.listeners.LinkedAssetPersonListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LinkedAssetItemsFragment extends AppBaseFragment implements
		FilterDialog.FilterCallback,
		ConfirmationDialog.ConfirmationListener<AssetRelation> {

	/**
	 * Request codes let onActivityResult tell a filter result from the return of the add-relations
	 * screen.
	 */
	private static final int FILTER_REQUEST_CODE = 1001;
	private static final int RELATIONS_ADD_REQUEST_CODE = 2001;
	// Bundle key prefix under which each relation group is saved
	private static final String SAVED_GROUPS_PREFIX = "linkedItemsFragment.savedGroups.";

	public SectionAdapter adapter;
	public DataServiceConnection connectionHelper;
	public String parentId, itemType, reconciliationId;
	public AssetItemObject asset;
	public String instanceId;
	/**
	 * Created in onCreate as a TreeMap, so sections appear sorted by group title; setRelations can
	 * swap in any other map.
	 */
	public Map<String, ArrayList<AssetRelation>> savedGroups;
	public final String[] emptyStrings = new String[] {};
	/**
	 * List clicks do nothing here; per-row actions go through relationActionListener, which each
	 * row adapter receives.
	 */
	public final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	public AssetFilterModel filterModel;
	/**
	 * Kept so a newer load or onDestroy can unsubscribe a request that is still pending.
	 */
	public InProgress<AssetRelationsResponse[]> relationsRequest;
	public SortInfo sortInfo = new SortInfo();
	// Used for toolbar text
	public String title;
	public AssetConsoleConfiguration consoleConfiguration;
	public String customerCompany;
	public Person supportGroup;
	/**
	 * Starts true, but when arguments exist onCreate overwrites it with Bundle.getBoolean, which
	 * yields false if the "writeAccess" key is absent.
	 */
	public boolean hasWriteAccess = true;

	public final DataListener<AssetRelationsResponse[]> relationsListener = new LinkedAssetRelationsListener(this);

	public final DataServiceConnection.BindingCallback serviceListener = new LinkedAssetVisualizationListener(this);

	public final SelectionListener<AssetRelation> relationActionListener = new LinkedAssetItemListener(this);
	/**
	 * Created with the fragment; its queued callbacks are dropped in onDetach.
	 */
	public Handler handler = new Handler();
	public InProgress<StatusInfoResponse> removeRequest;
	public final DataListener<StatusInfoResponse> removeListener = new LinkedAssetStatusListener(this);
	public ProgressDialog progressDialog;
	public InProgress<PersonResponse[]> supportGroupPersonsRequest;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the add-relations screen reloads whatever its result code was, then stops
		// at the next check because the code differs from the filter code.
		if (RELATIONS_ADD_REQUEST_CODE == requestCode) {
			loadRelations(filterModel);
		}
		if (requestCode != FILTER_REQUEST_CODE) {
			return;
		}
		// Only an OK result carries a new filter; a cancel still reloads below with the current
		// model.
		if (resultCode == Activity.RESULT_OK) {
			onFilterApplied(IntentDataHelper.get(data,
					"filter.utils.extra.result"));
		}
		loadRelations(filterModel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps the map, pending requests and service connection across
		// configuration changes.
		setRetainInstance(true);
		connectionHelper = new DataServiceConnection(getActivity(), serviceListener);
		savedGroups = new TreeMap<String, ArrayList<AssetRelation>>();
		Bundle args = getArguments();
		if (args != null) {
			parentId = args.getString("extraId");
			asset = (AssetItemObject) args
					.getSerializable("extraAsset");
			instanceId = args.getString("extraInstanceId");
			reconciliationId = args.getString("extraReconId");
			title = args.getString("extraTitle");
			itemType = args.getString("extraType");
			supportGroup = args.getParcelable("extraSupportGroup");
			filterModel = IntentDataHelper.get(args, "filter.utils.extra.model");
			hasWriteAccess = args.getBoolean("writeAccess");
			customerCompany = args.getString("extraCustomerCompany");
		}
		// When an asset object was passed, its ids take precedence over the separate id arguments.
		if (asset != null) {
			instanceId = asset.getInstanceId();
			reconciliationId = asset.getReconciliationId();
		}
		// A filter model from saved state wins over the one passed in the arguments.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("filter.utils.extra.model")) {
			filterModel = IntentDataHelper.get(savedInstanceState,
					"filter.utils.extra.model");
		}
		// Binding comes last so every field is set before the service callback can use it.
		connectionHelper.bind();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
	    // With no back stack entries this is the top-level screen: the add action is shown only
	    // with write access, and the create-ticket item gets its submenu but stays hidden.
	    if (getFragmentManager().getBackStackEntryCount() < 1) {
	        inflater.inflate( R.menu.fragment_related_items, menu );
	        inflater.inflate(
					R.menu.asset_relationship,
					menu.findItem(R.id.linked_items_create_ticket_mi)
							.getSubMenu());
	        menu.findItem(R.id.action_add).setIcon(SmartItUtils.createPlusIcon());
	        menu.findItem(R.id.action_add).setVisible(hasWriteAccess);
	        menu.findItem(R.id.linked_items_create_ticket_mi).setVisible(false);
	    } else {
	        // On a nested screen both the add and create-ticket items are hidden.
	        inflater.inflate( R.menu.fragment_related_items, menu );
	        menu.findItem(R.id.action_add).setVisible(false);
	        menu.findItem(R.id.linked_items_create_ticket_mi).setVisible(false);
	    }
		MenuItem sortView = menu
				.findItem(R.id.action_show_sort_linked_item);
		if (sortView != null) {
			sortView.setIcon(SmartItUtils.createFilterIcon());
		}
		MenuIconHelper.tintMenuIcons(menu, getResources().getColor(
				R.color.actionBarTextColorHex), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_related_items, null);
		ListView listView = (ListView) layout.findViewById(android.R.id.list);
		View emptyView = layout.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(onItemClickListener);
		TextView titleTextView = (TextView) getActivity().findViewById(R.id.action_bar_title_label);
		adapter = new SectionAdapter();
		listView.setAdapter(adapter);
		// Rebuilds the groups from bundle keys carrying the prefix, e.g.
		// "linkedItemsFragment.savedGroups.Servers" gives the title "Servers"; a key equal to the
		// prefix gives an empty title.
		if (savedInstanceState != null) {
			savedGroups.clear();
			for (String key : savedInstanceState.keySet()) {
				if (key.startsWith(SAVED_GROUPS_PREFIX)) {
					String groupTitle = key.length() <= SAVED_GROUPS_PREFIX
							.length() ? "" : key
							.substring(SAVED_GROUPS_PREFIX
									.length());
					ArrayList<AssetRelation> relations = savedInstanceState
							.getParcelableArrayList(key);
					savedGroups.put(groupTitle, relations);
				}
			}
			updateAdapter();

		}

		// Only the tablet layout gets a click handler on the filter button; phones use the options
		// menu item.
		if(SmartItUtils.isTablet(getActivity())){
			layout.findViewById(R.id.show_timeline_filter).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFilterDialog();
				}
			});
		}
		// A back stack entry means this list was opened from another one, so the breadcrumb text
		// is shown.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			TextView breadCrumbMessage = (TextView) layout.findViewById(R.id.breadcrumb_message);
			breadCrumbMessage.setVisibility(View.VISIBLE);
		}
		// The toolbar title from the arguments is applied only when no asset was passed.
		if(asset == null) {
			titleTextView.setText(title);
		}
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing and unbinding run only while bound, because the provider is reached
		// through the connection.
		if (connectionHelper.isBound()) {
			connectionHelper.getProvider().unsubscribe(removeRequest);
			connectionHelper.getProvider().unsubscribe(supportGroupPersonsRequest);
			connectionHelper.getProvider().unsubscribe(relationsRequest);
			connectionHelper.unbind();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (handler != null) {
			// Passing null removes every pending callback and message, so none of them runs
			// against a detached fragment.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
        case android.R.id.home:
            // Home leaves a nested list by popping the back stack and closes the activity at top
            // level.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
            return true;
            case R.id.action_add:
				// The add screen receives the current groups, and its return triggers a reload in
				// onActivityResult.
				Intent intent = new Intent(getActivity(), AddRelatedAssetsActivity.class)
						.putExtra("extraType", itemType)
						.putExtra("extraId", parentId)
						.putExtra("extraAsset", (Serializable) asset)
						.putExtra("extraData", (Serializable) savedGroups)
						.putExtra("extraCustomerCompany", customerCompany);
				IntentDataHelper.put(intent, supportGroup, "extraSupportGroup");
				startActivityForResult(intent,RELATIONS_ADD_REQUEST_CODE );
            return true;
		// Consumed with no action so the superclass does not handle it.
		case R.id.explore_asset_relationship:
			return true;
		case R.id.action_show_sort_linked_item:
			showFilterDialog();
			return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}

	public void loadSupportGroup() {
		// When the service is not bound yet this call only binds, and no lookup is sent.
		if (connectionHelper.isBound()) {
			// Any dialog still showing is dismissed before a new one is shown, so at most one
			// stays on screen.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(getActivity(),
					"", getString(R.string.please_wait));
			supportGroupPersonsRequest = connectionHelper
					.getProvider().supportGroupPerson(
							new LinkedAssetPersonListener(LinkedAssetItemsFragment.this),
							MyITSMApplication.settings
									.getLoginId());
		} else {
			connectionHelper.bind();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each group is stored under prefix plus title, the form onCreateView parses on restore.
		for (Map.Entry<String, ArrayList<AssetRelation>> entry : savedGroups
				.entrySet()) {
			outState.putParcelableArrayList(
					SAVED_GROUPS_PREFIX + entry.getKey(),
					entry.getValue());
		}
	}

	public TicketType[] getAllowedTicketTypes() {
		// Rows may offer the asset ticket type only when an asset exists and its access mappings
		// give write permission on asset relations; otherwise the empty array offers none.
		if(asset != null
				&& AccessMapping.hasWritePermissionDefaultYes(asset.getAccessMappings(), AccessMappingId.ASSETRELATIONS)) {
			return new TicketType[] {TicketType.ASSET};
		}
		return new TicketType[] {};
	}

	public final void showFilterDialog() {
		FilterUtils.FilterType filterType = FilterUtils.FilterType.ADVANCED_CI_SEARCH_VISUALIZATION;
		// Tablets get a dialog whose result returns through the FilterCallback methods; phones get
		// an activity whose result comes back in onActivityResult under FILTER_REQUEST_CODE.
		if (SmartItUtils.isTablet(getActivity())) {
			SmartItUtils.showClearAllDialog(
					LinkedAssetItemsFragment.this,
					FilterTitlesDialog.newInstanceWithArguments(filterModel,
							filterType, supportGroup, null, null));

		} else {
			Intent intent = new Intent(getActivity(), FilterTitlesActivity.class);
			IntentDataHelper.put(intent, filterModel,
                    "filter.utils.extra.model");
			intent.putExtra("filter.utils.extra.type", filterType);
			IntentDataHelper.put(intent, supportGroup, "filter.utils.extra.supportgroup");
			startActivityForResult(intent, FILTER_REQUEST_CODE);
		}
	}

	public final void updateAdapter() {
		// Without write access the rows get no ticket types, whatever the asset's mappings allow.
		TicketType[] ticketTypes = hasWriteAccess ? getAllowedTicketTypes() : new TicketType[] {};
		List<Section<?>> sections = new ArrayList<Section<?>>();
		for (Map.Entry<String, ArrayList<AssetRelation>> group : savedGroups
				.entrySet()) {
			// Empty groups get no section, so a group whose relations were all removed disappears
			// from the list.
			if (!group.getValue().isEmpty()) {
				AssetRelationAdapter itemAdapter = new AssetRelationAdapter(getActivity(),
						group.getValue(), ticketTypes,
						relationActionListener, asset == null);
				sections.add(new Section(group.getKey(), itemAdapter));
			}
		}
		// The whole section list is replaced, then the list is told to redraw.
		adapter.sections = sections;
		adapter.notifyDataSetChanged();
	}

	public final void loadRelations(FilterModel model) {
		if (connectionHelper.isBound()) {
			// Dropping the previous subscription means only the latest load reaches
			// relationsListener.
			connectionHelper.getProvider().unsubscribe(relationsRequest);
			// A dialog already showing, for example from loadSupportGroup, is reused instead of
			// stacking a second one.
			if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(getActivity(),
                        "", getString(R.string.please_wait));
            }
				// Asks for the first chunk only: 100 items starting at index 0, sorted by
				// sortInfo.
				relationsRequest = connectionHelper
						.getProvider()
						.getAssetRelations(
								relationsListener,
								new WorkItemsRequest(
                                        model,
										new IndexChunkInfo(0, 100), sortInfo,
										emptyStrings));
		} else {
			// When unbound this call only binds; the requested model is not loaded here.
			connectionHelper.bind();
		}
	}

	public final void confirmRemoveRelation(AssetRelation relation) {
		ConfirmationDialog.createForFragment(this, 0,
				R.string.linked_items_remove_confirmation, relation).showDialog();
	}

	/**
	 * Builds one relation record whose direction depends on whether the selected object is a
	 * parent, then sends it for removal.
	 */
	@Override
	public void onConfirmed(DialogInterface dialog, int which,
			AssetRelation data) {
        // Only the positive button with a non-null relation and related object triggers removal.
        if (which == DialogInterface.BUTTON_POSITIVE && data != null
                && data.getRealObject() != null) {
            NetworkProvider provider = connectionHelper.getProvider();

            // The instance id set in onCreate, from the asset when one was passed.
            String itemTo = instanceId;

            ArrayList<AssetRelation> relations = new ArrayList<AssetRelation>();
            AssetRelation tempRelation = new AssetRelation();
            boolean parentRel = data.getRealObject() != null
                    && data.getRealObject().getIsParent();
            // Example: if this asset is X and the selected object Y is a parent, the record has id
            // X and parent Y; otherwise id Y and parent X.
            if (parentRel) {
                tempRelation.setId(itemTo);
                tempRelation.setParentId(data.getRealObject()
                        .getInstanceId());
            } else {
                tempRelation.setId(data.getRealObject()
                        .getInstanceId());
                tempRelation.setParentId(itemTo);
            }

            tempRelation.setType(TicketType.fromRaw(data.getType()));
            tempRelation.setRelationshipType(data.getRelationshipClassId());
            relations.add(tempRelation);

            // The removal is keyed by this asset's reconciliation id, and its result goes to
            // removeListener.
            removeRequest = provider.removeRelations(relations,
                    reconciliationId, TicketType.ASSET).executeAsync(removeListener);
        }
	}

	@Override
	public void onClearFilters() {
		// Clearing does not return to the argument model; it starts a new model scoped only to
		// this asset's instance id.
		filterModel = new AssetFilterModel();
		filterModel.setInstanceId(instanceId);
		loadRelations(filterModel);
	}

	@Override
	public void onFilterApplied(FilterModel model) {
		// The cast assumes an asset filter model; any other FilterModel subtype throws
		// ClassCastException here.
		filterModel = (AssetFilterModel) model;
		// The console configuration is kept in step with the applied model only when one has been
		// set.
		if (consoleConfiguration != null) {
			consoleConfiguration.setModel(model);
		}
		loadRelations(filterModel);
	}

	/*NOP*/@Override
	public void onSaveFilters() {}

    /**
     * Static access to fields and actions for callers that hold a fragment reference, such as the
     * listener objects built in the field initialisers.
     */
    public static Handler getHandler(LinkedAssetItemsFragment fragment) { return fragment.handler; }
    public static String getInstanceId(LinkedAssetItemsFragment fragment) { return fragment.instanceId; }
    public static ProgressDialog getProgressDialog(LinkedAssetItemsFragment fragment) { return fragment.progressDialog; }
    public static String getTitle(LinkedAssetItemsFragment fragment) { return fragment.title; }
    public static void handleMissingPerson(LinkedAssetItemsFragment fragment) { fragment.loadSupportGroup(); }
    public static void loadLinkedItems(LinkedAssetItemsFragment fragment, FilterModel model) { fragment.loadRelations(model); }
    public static void refreshItems(LinkedAssetItemsFragment fragment) { fragment.updateAdapter(); }
    public static void selectRelation(LinkedAssetItemsFragment fragment, AssetRelation relation) { fragment.confirmRemoveRelation(relation); }
    /**
     * Replaces the map reference itself, so its ordering comes from the caller's map; refreshItems
     * is needed afterwards to show it.
     */
    public static void setRelations(LinkedAssetItemsFragment fragment, Map<String, ArrayList<AssetRelation>> value) { fragment.savedGroups = value; }

    /**
     * Performs the same load as loadLinkedItems.
     */
    public static void showVisualization(LinkedAssetItemsFragment fragment, FilterModel model) { fragment.loadRelations(model); }
}
