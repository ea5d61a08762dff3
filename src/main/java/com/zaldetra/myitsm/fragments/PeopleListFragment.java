/*
 * Shows the people linked to one ticket as titled sections, one per non-empty group, and lets
 * users with write access add or remove them. onCreate reads the ticket id, type and write flag
 * from fragment arguments and creates the service connection, which onViewCreated binds.
 * loadRelations asks the provider for PERSON relations and hands the result to
 * PeopleRelationsListener along with this fragment. updateAdapter rebuilds the sections from
 * groupedRelations. A removal must first be confirmed in a dialog, and an OK result from the add
 * screen (code 538) triggers a reload.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.PeopleListRefreshListener;
import app.ui.listeners.PeopleRelationsListener;
import app.ui.listeners.RelationRemoveClickListener;
import app.ui.listeners.RelationRemovedListener;
import app.ui.mention.spans.UserMentionSpan;
import app.filter.options.BaseItemBuilder;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.TicketTextHelper;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddPeopleActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The instance is retained, so groupedRelations, the loader and the pending calls outlive each
 * view.
 */
public class PeopleListFragment extends ListFragment implements ConfirmationDialog.ConfirmationListener<Relation> {

    /**
     * Keys become section titles and values become rows; groups with empty lists get no section.
     */
    public Map<String, ArrayList<Relation>> groupedRelations;
    public String ticketId;
    public String ticketType;
    public boolean writeAccess;

    public InProgress<RelationsResponse[]> relationsCall;
    public DataServiceConnection loader;
    public SectionAdapter adapter;
    public InProgress<StatusInfoResponse> removeCall;

    /**
     * Passed to the DataServiceConnection as its binding callback; relation results go to a
     * separate PeopleRelationsListener.
     */
    public DataServiceConnection.BindingCallback relationsListener = new PeopleListRefreshListener(this);

    // Static access to the fragment state
    public static void reloadRelations(PeopleListFragment fragment) {
        fragment.loadRelations();
    }

    public static boolean hasWriteAccess(PeopleListFragment fragment) {
        return fragment.writeAccess;
    }

    public static void refreshList(PeopleListFragment fragment) {
        fragment.updateAdapter();
    }

    public static Map setGroupedRelations(PeopleListFragment fragment, Map groupedRelations) {
        fragment.groupedRelations = groupedRelations;
        return groupedRelations;
    }

    /**
     * Only shows the confirmation; the request is sent from onConfirmed.
     */
    public static void requestRemoval(PeopleListFragment fragment, Relation relation) {
        fragment.confirmRemoval(relation);
    }

    /**
     * Takes the same confirmation path as requestRemoval.
     */
    public static void removeRelationFor(PeopleListFragment fragment, Relation relation) {
        requestRemoval(fragment, relation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add-people screen reloads, and the returned intent is not
        // read.
        if (requestCode == 538 && resultCode == Activity.RESULT_OK) {
            loadRelations();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        loader = new DataServiceConnection(getActivity(), relationsListener);

        // A missing id or type stops creation with IllegalArgumentException, while a missing
        // writeAccess defaults to false.
        ticketId = getArguments().getString("extraId");
        if (ticketId == null) throw new IllegalArgumentException("mTicketId == null ");
        ticketType = getArguments().getString("extraType");
        if (ticketType == null) throw new IllegalArgumentException("mTicketType == null ");
        writeAccess = getArguments().getBoolean("writeAccess");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_people, menu);
        menu.findItem(R.id.action_add).setIcon(SmartItUtils.createPlusIcon());
        menu.findItem(R.id.action_add).setVisible(writeAccess);
        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
    }

    @Override
    public void onDestroy() {
        // Unbinding here, before the superclass's onDestroy, keeps the connection alive across
        // view recreation of the retained fragment.
        if (loader.isBound()) {
            loader.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending calls are dropped with the view, guarded by isBound as with every provider
        // access here.
        if (loader.isBound()) {
            loader.getProvider().unsubscribe(relationsCall);
            loader.getProvider().unsubscribe(removeCall);
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(getActivity(), AddPeopleActivity.class);
            // The host activity's extras are forwarded unchanged to the add screen.
            intent.putExtras(getActivity().getIntent().getExtras());
            startActivityForResult(intent, 538);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_linked_people));
        // Retained groups are shown at once on a recreated view.
        if (groupedRelations != null) {
            updateAdapter();
        }

        if (!loader.isBound()) {
            loader.bind();
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which, Relation relation) {
        // Any other button leaves the relation in place; on the positive one, the relation is sent
        // as received, with the ticket type parsed from the arguments.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MessageToaster.showShortToastRes(R.string.removing_relation);

            final String ticketId = this.ticketId;
            final TicketType ticketType = TicketType.fromRaw(PeopleListFragment.this.ticketType);
            removeCall = loader.getProvider()
                    .removeRelation(relation, ticketId, ticketType)
                    .executeAsync(new RelationRemovedListener(this));
        }
    }

    public final void updateAdapter() {
        // Sections are rebuilt on every call, so groupedRelations must be non-null; their order
        // follows the map's iteration order.
        List<Section<?>> sections = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Relation>> entry : groupedRelations.entrySet()) {
            ArrayList<Relation> relations = entry.getValue();
            if (!relations.isEmpty()) {
                String title = entry.getKey();
                PeopleAdapter adapter = new PeopleAdapter(relations);
                Section section = new Section(title, adapter);
                sections.add(section);
            }
        }

        // The SectionAdapter is created once, and its sections list is replaced and then notified
        // on each call.
        if (adapter == null) {
            adapter = new SectionAdapter();
            setListAdapter(adapter);
        }
        adapter.sections = sections;
        adapter.notifyDataSetChanged();
    }

    public final void loadRelations() {
        // Needs a bound loader for getProvider; the PERSON filter limits the result to people.
        RelationsRequest request = new RelationsRequest(ticketType, ticketId);
        request.setFilter(new RelatedItemsFilterModel<>(TicketType.PERSON));
        relationsCall = loader.getProvider().getRelations(request, new PeopleRelationsListener(this));
    }

    public final void confirmRemoval(Relation relation) {
        // onConfirmed receives this relation back when the dialog is answered.
        ConfirmationDialog.createForFragment(this, 0, R.string.delete_question, relation).showDialog();
    }

    /**
     * Builds each person row within one section's list.
     */
    public class PeopleAdapter extends BaseItemBuilder<Relation> {

        /**
         * Lets code that holds only this adapter reach the enclosing fragment.
         */
        public final PeopleListFragment outerFragment = PeopleListFragment.this;

        public PeopleAdapter(ArrayList<Relation> items) {
            super(PeopleListFragment.this.getActivity(), items, 0);
        }

        @Override
        public View getView(int position, View convertView) {
            PeopleViewHolder holder;

            if (convertView == null) {
                // Inflated without a parent, so the row is not attached here.
                convertView = LayoutInflater.from(PeopleListFragment.this.getActivity()).inflate(R.layout.item_people_relations, null, false);
                holder = new PeopleViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (PeopleViewHolder) convertView.getTag();
            }

            final Relation relation = items.get(position);
            RealObject realObject = relation.getRealObject();
            // The thumbnail is hidden on every row.
            holder.thumb.setVisibility(View.GONE);
            holder.name.setText(realObject.getFullName());
            FoundationType type = realObject.getReqType();
            // A person with no type shows "?".
            holder.type.setText(type == null ? "?" : type.toString());
            holder.access.setText(realObject.getAccessPermitted());

            // The organization line is shown for every type other than organization and company.
            if ((FoundationType.ORGANIZATION != type) && (FoundationType.COMPANY != type)) {
                holder.organizationBlock.setVisibility(View.VISIBLE);
                holder.organization.setText(realObject.getOrganizationName());
            } else {
                holder.organizationBlock.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so it carries this row's relation.
            holder.delete.setOnClickListener(new RelationRemoveClickListener(this, relation));

            // Make the person's name clickable
            String loginId = realObject.getLoginId();
            // The clickable span covers the whole name, from 0 to its length, and is added only
            // when a login id is known.
            if (loginId != null) {
                UserMentionSpan span = new UserMentionSpan(PeopleListFragment.this.getActivity(), loginId);
                TicketTextHelper.applyClickableSpan(holder.name, 0, realObject.getFullName().length(), span);
            }

            return convertView;
        }

        private class PeopleViewHolder {

            public final ImageView thumb;
            public final TextView name;
            public final TextView type;
            public final TextView access;
            public final TextView organization;
            public final View organizationBlock;
            public final View delete;

            public PeopleViewHolder(View itemView) {
                thumb = (ImageView) itemView.findViewById(R.id.people_relationship_thumb);
                name = (TextView) itemView.findViewById(R.id.people_relationship_name);
                type = (TextView) itemView.findViewById(R.id.people_relationship_type);
                access = (TextView) itemView.findViewById(R.id.people_relationship_access);
                organization = (TextView) itemView.findViewById(R.id.people_relationship_organization);
                organizationBlock = itemView.findViewById(R.id.people_relationship_organization_block);
                delete = itemView.findViewById(R.id.people_relationship_delete);
                // Visibility is fixed from writeAccess when the row view is first inflated, and
                // recycled rows keep it.
                delete.setVisibility(hasWriteAccess(PeopleListFragment.this) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Same as refreshList.
     */
    public static void refreshAdapter(PeopleListFragment fragment) { fragment.updateAdapter(); }
}
