/*
 * Shows outage search results in a multiple-choice list and turns the checked rows into outage
 * relations for a chosen relationship type. onViewCreated binds a data-service connection, builds
 * the adapter, and then either restores results, checked positions and filter from saved state or
 * parses the filter from the "filter" argument as JSON. applyCiFilter sends a search through the
 * bound provider with searchListener and keeps the request handle, which onDestroyView
 * unsubscribes before onDestroy unbinds. queryItems reads the checked rows from the adapter's
 * selectedPositions.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.OutagesSearchFilterRequest;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.OutageResponse;

import app.adapters.OutageListAdapter;
import app.ui.listeners.AddRelatedOutagesCallback;
import app.ui.listeners.AddRelatedOutagesDataListener;
import app.ui.listeners.AddRelatedOutagesRefreshListener;
import app.util2.DataServiceConnection;
import app.util2.SerializationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class AddRelatedOutagesListFragment extends BaseRelatedItemsListFragment {

    public OutageListAdapter outageAdapter;
    public DataServiceConnection connection;
    /**
     * Handle of the latest search; each applyCiFilter call replaces it, and onDestroyView
     * unsubscribes it.
     */
    public InProgress<OutageResponse[]> searchRequest;
    /**
     * Saved to and restored from the instance state as a parcelable list; applyCiFilter may clear
     * it in place.
     */
    public ArrayList<Outage> searchResults;
    public CIAdvanceSearchFilterModel filterModel;
    /**
     * Comes from the "extra_ci_ids" argument and is null when that argument is absent; it reaches
     * the adapter as reconciliationIds only on the restore path.
     */
    public HashSet<String> ciIds;
    /**
     * Both listeners are given this fragment; the static getters at the end of the class expose
     * its ci ids, filter and results to other classes.
     */
    public final DataListener<OutageResponse[]> searchListener = new AddRelatedOutagesDataListener(this);
    public DataServiceConnection.BindingCallback connectionListener = new AddRelatedOutagesRefreshListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding is guarded by isBound so that a connection that is already unbound is not
        // unbound again.
        if (connection.isBound()) {
            connection.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        if (connection.isBound()) {
            // The provider is reached through the connection, so the pending search can only be
            // unsubscribed while bound; this runs before the base view teardown.
            connection.getProvider().unsubscribe(searchRequest);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewCreated.
        outState.putParcelableArrayList("addlinkeditemsfragment.saved.search.results", searchResults);
        // A Bundle stores Integer lists, so the checked positions are copied into an ArrayList
        // here and turned back into a TreeSet on restore.
        outState.putIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions", new ArrayList<>(outageAdapter.selectedPositions));
        IntentDataHelper.put(outState, filterModel, "filter.utils.extra.model");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A connection left from an earlier view of this same instance is unbound before the new
        // one replaces it, so only one binding is held at a time.
        if (connection != null && connection.isBound()) {
            connection.unbind();
        }
        connection = new DataServiceConnection(getActivity(), connectionListener);
        if (!connection.isBound()) {
            connection.bind();
        }

        outageAdapter = new OutageListAdapter(getActivity());
        outageAdapter.selectionListener = new AddRelatedOutagesCallback(this);
        setListAdapter(outageAdapter);
        // Multiple choice lets several outages be checked at once; queryItems builds one relation
        // per checked row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            ciIds = (HashSet) arguments.get("extra_ci_ids");
        }

        if (savedInstanceState != null) {
            filterModel = (CIAdvanceSearchFilterModel) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.model");
            searchResults = savedInstanceState.getParcelableArrayList("addlinkeditemsfragment.saved.search.results");
            outageAdapter.setOutages(searchResults);
            // reconciliationIds is handed to the adapter only when restoring from saved state.
            outageAdapter.reconciliationIds = ciIds;

            outageAdapter.notifyDataSetChanged();
            outageAdapter.selectedPositions = new TreeSet<>(savedInstanceState.getIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions"));
            // reloadListener, when set, is told that the restored rows are back in place.
            if (reloadListener != null) {
                reloadListener.onReload();
            }
        } else {
            if (arguments != null) {
                String filterString = arguments.getString("filter");
                // A missing "filter" argument gives Gson a null string, for which it returns null,
                // so filterModel stays null.
                filterModel = SerializationUtils.GSON.fromJson(filterString, CIAdvanceSearchFilterModel.class);
            }
            searchResults = new ArrayList<>();
        }
    }

    @Override
    public ArrayList<Relation> queryItems(final RelationshipType relType) {
        // getItemCount counts checked positions, so this check and the one at the checked set both
        // return null, not an empty list, when nothing is checked.
        if (getItemCount() <= 0) {
            return null;
        }

        if (searchResults.isEmpty()) {
            return null;
        }

        final Set<Integer> checked = outageAdapter.selectedPositions;
        if (checked.isEmpty()) {
            return null;
        }

        // If the service is not bound yet, binding starts and null is returned; the caller has to
        // ask again once the service is bound.
        if (!connection.isBound()) {
            connection.bind();
            return null;
        }

        final ArrayList<Relation> relations = new ArrayList<>(checked.size());

        for (final int position : checked) {

            // Each position indexes the adapter's outages. For example, a single checked position
            // 2 yields one Relation of type OUTAGE that carries that outage's id, display id and
            // description and the relType that was passed in.
            final Outage item = outageAdapter.outages.get(position);

            final Relation relation = new Relation();
            relation.setId(item.getId());
            relation.setType(TicketType.OUTAGE);
            relation.setRelationshipType(relType);
            relation.setDisplayId(item.getDisplayId());
            relation.setDesc(item.getDesc());
            relations.add(relation);
        }

        return relations;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until onViewCreated has built the adapter.
        return outageAdapter == null ? 0 : outageAdapter.selectedPositions.size();
    }

    @Override
    public void requestItems(final RelationshipType relType) {
        if (outageAdapter != null) {
            // Only records the relationship type on the adapter and redraws the list; nothing is
            // fetched.
            outageAdapter.relationshipType = relType;
            outageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void applyCiFilter(final CIAdvanceSearchFilterModel filterModel, final String nameText) {
        // While unbound, the call is dropped completely and the new filter is not stored.
        if (connection == null || !connection.isBound()) return;
        this.filterModel = filterModel;
        // For a PROBLEM host with blank name text, no request is sent; the results are cleared in
        // place and the list shows empty, while the new filter is still kept for saved state.
        if (this.getExtraType().equals(TicketType.PROBLEM.getRaw()) && TextUtils.isEmpty(nameText)) {
            if (searchResults != null) {
                searchResults.clear();
                outageAdapter.setOutages(searchResults);
                outageAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The search text is written onto the passed model, which is now also this.filterModel.
        filterModel.setSearchText(nameText);

        final CIAdvanceSearchFilterModel searchFilter = filterModel.getNewSlectedFilter(getString(R.string.all_related));
        // The extra id and type identify the host item that the search is run for.
        final OutagesSearchFilterRequest request = new OutagesSearchFilterRequest(searchFilter, getExtraId(), getExtraType());
        searchRequest = connection.getProvider().outageSearchFilter(searchListener, request);
    }

    public static HashSet<String> getCiIds(AddRelatedOutagesListFragment fragment) { return fragment.ciIds; }
    public static CIAdvanceSearchFilterModel getFilterModel(AddRelatedOutagesListFragment fragment) { return fragment.filterModel; }
    public static ArrayList<Outage> getSearchResults(AddRelatedOutagesListFragment fragment) { return fragment.searchResults; }
}
