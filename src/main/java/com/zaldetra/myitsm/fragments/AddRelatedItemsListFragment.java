/*
 * Searches tickets of one chosen type through the bound data service and lists the results in a
 * multi-choice TicketRelatedAdapter. The adapter's selectedPositions set is the selection, and
 * queryItems turns it into Relation objects for the host. Results arrive through
 * AddRelatedItemsSearchListener. Search results and checked positions survive recreation through
 * saved state, after which the host is told to reload.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.adapters.TicketRelatedAdapter;
import app.ui.listeners.AddRelatedItemsCallbackForwarder;
import app.ui.listeners.AddRelatedItemsSearchListener;
import app.util2.DataServiceConnection;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AddRelatedItemsListFragment extends BaseRelatedItemsListFragment {
    public TicketRelatedAdapter adapter;
    public ArrayList<Ticket> searchResults;
    public DataServiceConnection serviceHelper;
    public final DataListener<GlobalSearchResponse[]> searchListener = new AddRelatedItemsSearchListener(this);
    public InProgress<GlobalSearchResponse[]> searchRequest;

    public static ArrayList getSearchResults(AddRelatedItemsListFragment fragment) {
        return fragment.searchResults;
    }

    @Override
    public int getItemCount() {
        // Counts checked positions, not listed results, and returns 0 before onViewCreated creates
        // the adapter.
        return this.adapter == null ? 0 : this.adapter.selectedPositions.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.serviceHelper.isBound()) {
            this.serviceHelper.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        if (this.serviceHelper.isBound()) {
            // Unsubscribes the search request when the view goes away; the connection itself is
            // unbound in onDestroy.
            this.serviceHelper.getProvider().unsubscribe(this.searchRequest);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("addlinkeditemsfragment.saved.search.results", this.searchResults);
        // Positions are saved as a list and restored into a TreeSet, so queryItems visits them in
        // ascending order.
        outState.putIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions", new ArrayList(this.adapter.selectedPositions));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.serviceHelper == null) {
            this.serviceHelper = new DataServiceConnection(getActivity());
        }
        if (!this.serviceHelper.isBound()) {
            this.serviceHelper.bind();
        }
        this.adapter = new TicketRelatedAdapter(getActivity());
        this.adapter.selectionListener = new AddRelatedItemsCallbackForwarder(this);
        setListAdapter(this.adapter);
        // Mode 2 is ListView.CHOICE_MODE_MULTIPLE, which allows several rows to be checked.
        getListView().setChoiceMode(2);
        if (savedInstanceState != null) {
            this.searchResults = savedInstanceState.getParcelableArrayList("addlinkeditemsfragment.saved.search.results");
            this.adapter.setItems(this.searchResults);
            this.adapter.notifyDataSetChanged();
            this.adapter.selectedPositions = new TreeSet(savedInstanceState.getIntegerArrayList("addlinkeditemsfragment.saved.checked.items.positions"));
            // Lets the host refresh its header and link action after the checked positions have
            // been restored.
            if (this.reloadListener != null) {
                this.reloadListener.onReload();
                return;
            }
            return;
        }
        this.searchResults = new ArrayList();
    }

    @Override
    public ArrayList<Relation> queryItems(RelationshipType relationshipType) {
        // Returns null when nothing is checked or no results exist. When the service is not bound,
        // it starts binding and returns null, so no relations come back from that call.
        if (getItemCount() <= 0 || this.searchResults.size() <= 0) {
            return null;
        }
        Set<Integer> itemsIdxs = this.adapter.selectedPositions;
        if (itemsIdxs.size() <= 0) {
            return null;
        }
        if (!this.serviceHelper.isBound()) {
            this.serviceHelper.bind();
            return null;
        }
        ArrayList<Relation> relations = new ArrayList(itemsIdxs.size());
        // The parent display id comes from the "extraData" argument, which differs from the
        // "extraId" argument the host sets.
        String parentDisplayId = getArguments().getString("extraData");
        for (Integer itemIdx : itemsIdxs) {
            // Positions index the adapter's items, so they stay valid only while those items are
            // unchanged.
            Ticket ticket = this.adapter.items.get(itemIdx.intValue());
            Relation relation = new Relation();
            relation.setId(ticket.getId());
            relation.setType(ticket.getType());
            relation.setRelationshipType(relationshipType);
            relation.setTag(ticket.getTag());
            relation.setDisplayId(ticket.getDisplayId());
            relation.setDesc(ticket.getTitle());
            relation.setParentDisplayId(parentDisplayId);
            relations.add(relation);
        }
        return relations;
    }

    @Override
    public void requestItems(RelationshipType relationshipType) {
        if (this.adapter != null) {
            this.adapter.relationshipType = relationshipType;
            // DUPLICATE_OF allows one selection: for example, checked {1, 4} with pendingPosition
            // 4 becomes {4}, and with no pending position the selection is empty.
            if (relationshipType == RelationshipType.DUPLICATE_OF) {
                this.adapter.selectedPositions.clear();
                if (this.adapter.pendingPosition != null) {
                    this.adapter.selectedPositions.add(this.adapter.pendingPosition);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void filterByTicket(TicketType ticketType, Company company, String needle) {
        // An empty query clears the listed results instead of searching.
        if (TextUtils.isEmpty(needle)) {
            if (this.searchResults != null) {
                this.searchResults.clear();
                this.adapter.setItems(this.searchResults);
                this.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        // Searches only while the service is bound; otherwise the call does nothing. The list is
        // hidden behind its progress state until the search listener responds.
        if (this.serviceHelper != null && this.serviceHelper.isBound()) {
            setListShown(false);
            List<TicketType> types = new ArrayList();
            types.add(ticketType);
            GlobalSearchFilterModel filterModel = new GlobalSearchFilterModel();
            filterModel.setAllowSpecialCharacters(true);
            GlobalSearchRequest request = new GlobalSearchRequest(needle, 0, 50, types, filterModel);
            // Knowledge article searches also ask the server for suggested matches.
            if (ticketType.equals(TicketType.KNOWLEDGE_ARTICLE)) {
                request.shouldSuggestSearch(true);
            }
            this.searchRequest = this.serviceHelper.getProvider().globalSearch(this.searchListener, request);
        }
    }
}
