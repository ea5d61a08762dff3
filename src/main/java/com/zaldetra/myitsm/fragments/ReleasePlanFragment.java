/*
 * Shows the items linked in a release plan as titled sections and removes a link after the user
 * confirms. The data service connection calls loadReleasePlan once bound, and the result goes to a
 * ReleasePlanRelationsListener. rebuildGroups turns groupedRelations into one RelationAdapter
 * section for each non-empty group. Groups are saved under a shared key prefix and read back on
 * recreation, so the sections return without a reload. Removal goes through a ConfirmationDialog,
 * and a positive answer sends the unlink request to a ReleasePlanUnlinkListener.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsChangeRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;

import app.text.UiHelpers;
import app.filter.options.SelectionListener;
import app.filter.options.RelationAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.ReleasePlanRelationListener;
import app.ui.listeners.ReleasePlanUnlinkListener;
import app.ui.listeners.ReleasePlanRelationsListener;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReleasePlanFragment extends AppBaseFragment
        implements ConfirmationDialog.ConfirmationListener {

    /**
     * Relations keyed by section title; the TreeMap keeps the sections in sorted title order.
     */
    public Map<String, ArrayList<Relation>> groupedRelations;
    public List<Section<?>> groupItems;
    public TicketType ticketType;
    /**
     * When false, sections are built with an empty array of related ticket types.
     */
    public boolean showTicketTypes = true;
    public String displayId;
    public SectionAdapter adapter;
    public String releaseId;
    public ProgressDialog progressDialog;
    public InProgress<RelationsResponse[]> releasePlanCall;
    /**
     * Saved and restored together with the groups.
     */
    public boolean changesSaved;
    public DataServiceConnection relationsHelper;

    public final SelectionListener<Relation> relationListener = new ReleasePlanRelationListener(this);

    /**
     * Binding callback that starts the load once the connection is bound.
     */
    public final DataServiceConnection.BindingCallback refreshListener = this::loadReleasePlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The retained instance keeps its fields across configuration changes, and the connection
        // is bound once here.
        setRetainInstance(true);

        groupedRelations = new TreeMap<>();
        groupItems = new ArrayList<>();
        relationsHelper = new DataServiceConnection(getActivity(), refreshListener);
        releaseId = getArguments().getString("extraId");
        ticketType = TicketType.fromRaw(getArguments().getString("extraType"));
        displayId = getArguments().getString("extraDisplayId");

        relationsHelper.bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_release_plan, null);
        final ListView listView = (ListView) v.findViewById(android.R.id.list);
        final View emptyView = v.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        adapter = new SectionAdapter();
        listView.setAdapter(adapter);

        if (savedInstanceState == null) {
            // If binding has not finished, this call just calls bind again and returns, leaving
            // the load to refreshListener.
            loadReleasePlan();
        } else {
            groupedRelations.clear();
            String groupKey;
            for(String key : savedInstanceState.keySet())
                if (key.startsWith("linkedItemsFragment.savedGroups.")) {
                    groupKey = key.length() <= 32 ? "" : key.substring(32, key.length());
                    groupedRelations.put(groupKey, savedInstanceState.getParcelableArrayList(key));
                }

            changesSaved = savedInstanceState.getBoolean("was changed saved state");
            rebuildGroups();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (relationsHelper.isBound()) {
            relationsHelper.getProvider().unsubscribe(releasePlanCall);
            relationsHelper.unbind();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                // Other items are not handled here, so the method returns false.
                return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each group is stored as its own parcelable list under the prefix plus its title, which
        // matches the parsing in onCreateView.
        for (final Map.Entry<String, ArrayList<Relation>> entry : groupedRelations.entrySet())
            outState.putParcelableArrayList(UiHelpers.newStringBuilder("linkedItemsFragment.savedGroups.").append(entry.getKey()).toString(), entry.getValue());
        outState.putBoolean("was changed saved state", changesSaved);
    }

    public final void confirmRemove(final Relation relation) {
        // The relation is passed as the dialog parameter and comes back in onConfirmed.
        ConfirmationDialog dialog = ConfirmationDialog.createForFragment(this, 0, R.string.linked_items_remove_confirmation, relation);
        dialog.showDialog();
    }

    public Intent newIntent() {
        return new Intent();
    }

    ///////////// data loading ////////////////

    public final void loadReleasePlan() {

        // Returns after binding, and refreshListener calls back into this method once bound. A
        // visible dialog and any earlier call are cleared first, so only one load is active at a
        // time.
        if (!relationsHelper.isBound()) {
            relationsHelper.bind();
            return;
        }

        RelationsRequest request = new RelationsRequest(ticketType, releaseId);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        relationsHelper.getProvider().unsubscribe(releasePlanCall);
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
        releasePlanCall = relationsHelper.getProvider().getReleasePlan(request, new ReleasePlanRelationsListener(this));
    }

    /**
     * Rebuilds the list sections from the grouped relations.
     */
    public final void rebuildGroups() {

        // Groups with empty lists get no section. The adapter's sections are replaced and the list
        // is redrawn.
        groupItems.clear();

        final TicketType[] relatedTypes;
        if (showTicketTypes) {
            relatedTypes = TicketHelper.getSortedRelatedTypes(ticketType);
        } else {
            relatedTypes = new TicketType[0];
        }

        RelationAdapter section;

        for (final Map.Entry<String, ArrayList<Relation>> entry : groupedRelations
                .entrySet()) {
            final String title = entry.getKey();
            final ArrayList<Relation> relations = entry.getValue();
            if (!relations.isEmpty()) {
                section = new RelationAdapter(getActivity(), relations,
                        relatedTypes, relationListener);

                groupItems.add(new Section<>(title, section));
            }
        }
        adapter.sections = groupItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfirmed(final DialogInterface dialog, final int which, final Parcelable param) {

        // The dialog is dismissed for every button. The unlink request is sent only for the
        // positive button; it is built from the relation's id, type and relationship type plus the
        // release display id, and sent to the relation's parent id.
        dialog.dismiss();

        final Relation relation = (Relation) param;
        final ArrayList<RelationsChangeRequest> data = new ArrayList<>();

        data.add(new RelationsChangeRequest(relation.getId(), relation.getType(), relation.getRelationshipType().getRaw(), displayId));

        // remove the relation
        if (which == DialogInterface.BUTTON_POSITIVE) {
            relationsHelper.getProvider().deleteChangeFromReleasePlan(relation.getParentId(), data, new ReleasePlanUnlinkListener(this, relation));
        }
    }
}
