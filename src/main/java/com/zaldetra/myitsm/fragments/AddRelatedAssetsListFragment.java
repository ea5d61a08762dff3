/*
 * Lets the user search for assets and pick several to link as related items. Results come from a
 * bound data service: applyFilter sends a filtered, name-sorted request, and onSearchChanged
 * either sends a text search or opens a QR scanner whose result returns through onActivityResult.
 * The selection lives in the adapter as a set of positions into searchResults, and selectItems
 * rebuilds both after the results are cleared. queryItems turns the selected positions into plain
 * assets or Relation objects. The results, positions and filter are saved in onSaveInstanceState
 * and restored in onViewCreated.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaldetra.myitsm.activities.AddRelatedAssetsActivity;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.adapters.AssetRelatedAdapter;
import app.ui.listeners.RelatedAssetsCallbackForwarder;
import app.ui.listeners.RelatedAssetsListener;
import app.ui.listeners.RelatedAssetsRefreshAction;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.SerializationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Search fragment for searching related items
 */
public class AddRelatedAssetsListFragment extends BaseRelatedItemsListFragment {

    /**
     * Shared empty array passed as the last argument of every WorkItemsRequest built in
     * applyFilter, so no new array is made per request.
     */
    public static final String[] EMPTY_ARRAY = new String[0];

    public DataServiceConnection serviceClient;

    public AssetRelatedAdapter adapter;

    /**
     * Handle of the latest service request. The previous handle is passed to unsubscribe before
     * each new request and again in onDestroyView.
     */
    public InProgress<AssetResponse[]> searchTask;

    public FilterModel filterModel;

    public ArrayList<AssetItemObject> searchResults;

    /**
     * Set from the "extraAction" argument, or left at 3 when there are no arguments. The value 2
     * makes QR results replace the selection; any other value merges them. The adapter also
     * receives it.
     */
    public int action;

    /**
     * Asset that a QR scan never adds to the selection, compared with equals in onActivityResult.
     */
    public AssetItemObject extraAsset;

    /**
     * Passed to the adapter as filter tags; null when the "extra_ci_ids" argument is absent.
     */
    public HashSet<String> ciIds;

    /**
     * Set to name ascending in onViewCreated and used only by applyFilter requests.
     */
    public SortInfo sortInfo = new SortInfo();

    public DataServiceConnection.BindingCallback connectionListener = new RelatedAssetsRefreshAction(
        this);

    public final DataListener<AssetResponse[]> assetsListener = new RelatedAssetsListener(this);

    /**
     * Static accessors that take the fragment as argument. Each getter returns the fragment's
     * field itself, except getSelectedItemsOf, which builds a new list.
     */
    public static FilterModel getFilterModel(AddRelatedAssetsListFragment userDefinedArgsFragment) {
        return userDefinedArgsFragment.filterModel;
    }

    public static ArrayList getSearchResults(AddRelatedAssetsListFragment userDefinedArgsFragment) {
        return userDefinedArgsFragment.searchResults;
    }

    public static ArrayList getSelectedItemsOf(AddRelatedAssetsListFragment userDefinedArgsFragment) {
        return userDefinedArgsFragment.getSelectedItems();
    }

    public static int getAction(AddRelatedAssetsListFragment addRelatedAssetsFragment) {
        return addRelatedAssetsFragment.action;
    }

    public static AssetItemObject getExtraAsset(AddRelatedAssetsListFragment addRelatedAssetsFragment) {
        return addRelatedAssetsFragment.extraAsset;
    }

    public static HashSet getCiIds(AddRelatedAssetsListFragment addRelatedAssetsFragment) {
        return addRelatedAssetsFragment.ciIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 30001 is the request code used when onSearchChanged starts QRCodeActivity, so only scan
        // results enter this branch.
        if (requestCode == 30001 && resultCode == Activity.RESULT_OK) {

            ArrayList<AssetItemObject> selectedItems = getSelectedItems();

            Bundle extras = intent.getExtras();
            // extraData stays null without extras, and the empty check below then skips all work.
            ArrayList<AssetItemObject> extraData = null;
            if (extras != null) {
                extraData = extras.getParcelableArrayList("extraData");
            }

            if (extraData != null && !extraData.isEmpty()) {

                // getSelectedItems has already resolved the selection into objects, so clearing
                // the results here does not lose the selected assets.
                searchResults.clear();
                // With action 2 the scanned assets become the whole result list, nothing stays
                // selected, and the hosting activity is told setAssetSelection(false).
                if (action == 2) {
                    selectedItems.clear();
                    searchResults.addAll(extraData);

                    if (getActivity() instanceof AddRelatedAssetsActivity) {
                        ((AddRelatedAssetsActivity) getActivity()).setAssetSelection(false);
                    }

                } else {

                    // Merge: each non-null scanned asset is added unless a selected item has the
                    // same non-null instance id, or the asset equals extraAsset. Example: selected
                    // [A(id 1)], scan [A'(id 1), B(id 2)] gives [A, B].
                    for (AssetItemObject assetItemObject : extraData) {
                        if (assetItemObject != null) {
                            boolean exist = false;
                            for (int j = 0; j < selectedItems.size(); j++) {
                                if (assetItemObject.getInstanceId() != null &&
                                    selectedItems.get(j).getInstanceId() != null) {
                                    if (assetItemObject.getInstanceId()
                                        .equals(selectedItems.get(j).getInstanceId())) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                            if (!exist && !assetItemObject.equals(extraAsset)) {
                                Collections.addAll(selectedItems, assetItemObject);
                            }
                        }
                    }
                }

                // selectItems appends the selection to the now empty searchResults and returns
                // positions 0..n-1. With action 2 the list is empty, so no position is set.
                ArrayList<Integer> positions = selectItems(selectedItems);
                adapter.setItems(searchResults);
                adapter.selectedPositions = new TreeSet<>(positions);
                adapter.setFilterTags(ciIds);
                adapter.notifyDataSetChanged();
                if (resultListener != null) {
                    resultListener.onSelectionChanged();
                }

                if (itemSelectedListener != null) {
                    // Reports the new result count, not the selection count.
                    itemSelectedListener.onItemSelected(searchResults.size());
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if still bound; onViewCreated makes a new connection each time the view is
        // created.
        if (serviceClient.isBound()) {
            serviceClient.unbind();
        }
    }

    public void onDestroyView() {
        // Detaches the pending request before the view goes away.
        if (serviceClient.isBound()) {
            serviceClient.getProvider().unsubscribe(searchTask);
        }

        super.onDestroyView();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The keys match the ones onViewCreated reads back, so results, checked positions and the
        // filter survive recreation.
        bundle.putParcelableArrayList("addlinkeditemsfragment.saved.search.results", searchResults);
        bundle.putIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions",
            new ArrayList<Integer>(adapter.selectedPositions));
        IntentDataHelper.put(bundle, filterModel, "filter.utils.extra.model");
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // connectionListener is the callback given to the new connection. Binding starts here, and
        // queryItems rebinds if the connection was lost.
        serviceClient = new DataServiceConnection(getActivity(), connectionListener);
        if (!serviceClient.isBound()) {
            serviceClient.bind();
        }

        action = 3;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when "extraAction" is missing, so the default of 3 holds only when
            // there are no arguments at all.
            action = arguments.getInt("extraAction");
            extraAsset = (AssetItemObject) arguments.getSerializable("extraAsset");
            ciIds = (HashSet<java.lang.String>) arguments.get("extra_ci_ids");
        }
        adapter = new AssetRelatedAdapter(getActivity(), action);
        adapter.selectionListener = new RelatedAssetsCallbackForwarder(this);
        setListAdapter(adapter);
        ListView listView = (ListView) getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // A non-null bundle means recreation. The saved filter must be an AssetFilterModel, and
        // the positions are applied after the saved items are set.
        if (bundle != null) {
            filterModel = (AssetFilterModel) IntentDataHelper.get(bundle, "filter.utils.extra.model");
            searchResults = bundle.getParcelableArrayList(
                "addlinkeditemsfragment.saved.search.results");

            adapter.setItems(searchResults);
            adapter.setFilterTags(ciIds);
            adapter.notifyDataSetChanged();

            adapter.selectedPositions = new TreeSet<>(
                bundle.getIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions"));

            if (reloadListener != null) {
                reloadListener.onReload();
            }
        } else {
            // On a fresh start the filter is parsed from the "filter" JSON argument; without
            // arguments it stays null.
            if (arguments != null) {
                String filterString = arguments.getString("filter");
                filterModel = SerializationUtils.GSON.fromJson(filterString,
                    AssetFilterModel.class);
            }
            searchResults = new ArrayList<AssetItemObject>();
        }

        sortInfo.setSortFieldName("name");
        sortInfo.setSortFieldOrder("ASC");
    }

    public static ArrayList selectItemsOf(AddRelatedAssetsListFragment userDefinedArgsFragment,
        ArrayList items) {
        return userDefinedArgsFragment.selectItems(items);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before onViewCreated has created the adapter.
        if (adapter == null) {
            return 0;
        }

        return adapter.selectedPositions.size();
    }

    public final ArrayList<AssetItemObject> getSelectedItems() {
        ArrayList<AssetItemObject> selectedItems = new ArrayList<>();
        AssetItemObject assetItemObject;
        // The sets this class assigns are TreeSets, so items come out in ascending position order.
        // Positions whose getItem is null are skipped.
        for (Integer position : adapter.selectedPositions) {
            assetItemObject = adapter.getItem(position);
            if (assetItemObject != null) {
                selectedItems.add(assetItemObject);
            }
        }
        return selectedItems;
    }

    @Override
    public void reset() {
        // Only the results are cleared; adapter.selectedPositions is left as it was.
        searchResults.clear();
        adapter.notifyDataSetChanged();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(searchResults.size());
        }
    }

    @Override
    public void requestItems(RelationshipType relationshipType) {
        // Nothing is fetched here. The relationship type is handed to the adapter and the list is
        // redrawn.
        if (adapter != null) {
            adapter.relationshipType = relationshipType;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList queryItems(RelationshipType relationshipType) {
        // Returns null if nothing is selected or there are no results. If the service is unbound
        // it starts binding and also returns null, so a later call can succeed.
        if (getItemCount() <= 0 || searchResults.isEmpty()) {
            return null;
        }

        Set<Integer> selectedPositions = adapter.selectedPositions;

        if (selectedPositions.isEmpty()) {
            return null;
        }

        if (!serviceClient.isBound()) {
            serviceClient.bind();
            return null;
        }

        ArrayList list;
        AssetItemObject assetItemObject;

        // With no relationship type the selected assets are returned as they are. Otherwise each
        // becomes a Relation of type ASSET keyed by its reconciliation id.
        if (relationshipType == null) {
            list = new ArrayList<>(selectedPositions.size());

            for (Integer selectedPosition : selectedPositions) {
                assetItemObject = adapter.getItem(selectedPosition);
                list.add(assetItemObject);
            }
            return list;
        }
        list = new ArrayList<>(selectedPositions.size());

        for (Integer selectedPosition : selectedPositions) {
            assetItemObject = adapter.getItem(selectedPosition);

            Relation relation = new Relation();
            relation.setId(assetItemObject.getReconciliationId());
            relation.setType(TicketType.ASSET);
            relation.setRelationshipType(relationshipType);
            relation.setDisplayId(assetItemObject.getDisplayId());
            relation.setDesc(assetItemObject.getName());

            list.add(relation);
        }
        return list;
    }

    @Override
    public void applyFilter(FilterModel filterModel, String searchText) {
        // The filter must be an AssetFilterModel. If the first keyword is empty and no item is
        // checked, the results are cleared and nothing is requested.
        AssetFilterModel assetFilterModel = (AssetFilterModel) filterModel;
        if (assetFilterModel.getKeywords() != null && TextUtils.isEmpty(
            assetFilterModel.getKeywords().get(0))
            && filterModel.getCheckedItemCount() == 0) {

            if (searchResults != null) {
                searchResults.clear();
                adapter.setItems(searchResults);
                adapter.notifyDataSetChanged();
            }
            return;
        } else {

            // Without a bound service nothing is sent and the list stays as it is. Otherwise the
            // old request is dropped, the list hides until assetsListener answers, and a
            // "cisearch" request is sent with chunk info 0, 100.
            if (serviceClient != null && serviceClient.isBound()) {
                serviceClient.getProvider().unsubscribe(searchTask);
                setListShown(false);
                searchTask = serviceClient.getProvider()
                    .assets(assetsListener,
                        new WorkItemsRequest(filterModel, new IndexChunkInfo(0, 100), sortInfo,
                            EMPTY_ARRAY), "cisearch");
            }
        }
    }

    @Override
    public void onSearchChanged(String searchText, boolean isScaned) {

        // There are three cases: empty text without a scan keeps only the selection, typed text
        // runs an asset search, and a scan opens the QR activity.
        if (TextUtils.isEmpty(searchText) && !isScaned) {

            if (searchResults != null) {
                ArrayList<AssetItemObject> selectedItems;
                ArrayList<Integer> selected_positions = new ArrayList<>();

                selectedItems = getSelectedItems();
                searchResults.clear();
                // With action 2 the selection is dropped too, so the list ends up empty with no
                // positions.
                if (action != 2) {
                    selected_positions = selectItems(selectedItems);
                }
                adapter.setItems(searchResults);
                adapter.selectedPositions = new TreeSet<>(selected_positions);
                adapter.notifyDataSetChanged();
            }
            return;
        } else if (!isScaned) {
            if (serviceClient != null && serviceClient.isBound()) {
                serviceClient.getProvider().unsubscribe(searchTask);
                setListShown(false);

                AssetSearchRequest searchRequest = new AssetSearchRequest();
                searchRequest.setSearchParam(searchText);

                TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);

                // The chunk limit comes from the global metadata's asset search query limit.
                // Without configuration parameters the request keeps its own chunk info.
                if (metadata.getConfigurationParameters() != null) {
                    searchRequest.setChunkInfo(new IndexChunkInfo(0,
                        metadata.getConfigurationParameters().getAssetSearchQueryLimit()));
                }

                searchTask = serviceClient.getProvider()
                    .assetSearch(assetsListener, searchRequest);
            }
        } else {
            Intent qrCodeIntent = new Intent(getActivity(), QRCodeActivity.class);
            // Mode 3 is passed to QRCodeActivity; the scanned assets come back in onActivityResult
            // under the "extraData" key.
            qrCodeIntent.putExtra("mode", 3);
            startActivityForResult(qrCodeIntent, 30001);
        }
    }

    /**
     * Appends each non-null item to searchResults, marks it selected, and returns positions
     * 0..size-1. These match the results only because both callers clear searchResults first.
     * Example: [X, Y] on empty results gives searchResults [X, Y] and returns [0, 1].
     */
    public final ArrayList<Integer> selectItems(ArrayList<AssetItemObject> items) {
        ArrayList<Integer> selected_positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selected_positions.add(i);

            if (items.get(i) != null) {
                items.get(i).setSelected(true);
                Collections.addAll(searchResults,
                    new AssetItemObject[] { items.get(i) });
            }
        }
        return selected_positions;
    }

    /**
     * Static wrapper giving outside code access to selectItems.
     */
    public static ArrayList<Integer> selectItemsIn(AddRelatedAssetsListFragment fragment, ArrayList<AssetItemObject> items) { return fragment.selectItems(items); }
}
