/*
 * Lists the outages linked to one asset ticket and lets the user open, record, filter and remove
 * them, keeping the list in step with what those screens return. The ticket id, asset and write
 * flag come from the host activity's intent in onCreate. The DataServiceConnection must be bound
 * before applyFilter can fetch relations, and results arrive through listener objects that are
 * handed this fragment. The outages list backs the adapter, allRelations is the set the local
 * status filter reads from, and request codes 2316 and 2317 route returning screens in
 * onActivityResult.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.listeners.OutagesListDataListener;
import app.ui.listeners.OutagesListRefreshListener;
import app.ui.listeners.OutagesRemovedListener;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.activities.details.OutageActivity;
import com.zaldetra.myitsm.activities.edit.OutageCreateActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OutageType;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The instance is retained across configuration changes (see onCreate), so outages, the adapter,
 * the loader and the pending calls survive activity recreation while only the view is rebuilt.
 */
public class OutagesListFragment extends ListFragment implements FilterDialog.FilterCallback, ConfirmationDialog.ConfirmationListener<Relation> {

    /**
     * Shared by every instance and every row; each onCreate rewrites its AM/PM strings on this one
     * shared format.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    public String ticketId;

    public AssetItemObject asset;

    public ArrayList<Relation> outages;
    public ArrayList<Relation> allRelations;
    public InProgress<RelationsResponse[]> relationsCall;
    public DataServiceConnection loader;

    /**
     * Set once in onCreate; it decides whether the record-outage menu item and each row's remove
     * button are shown.
     */
    public boolean writeAccess;
    /**
     * Holds what the filter screens edit and display, so reopening them shows the previous
     * choices; defaultFilter below stays empty.
     */
    public RelatedItemsFilterModel<OutageType> filterModel;
    public RelatedItemsFilterModel<OutageType> defaultFilter;
    public OutageAdapter adapter;
    /**
     * Kept so onDestroyView can unsubscribe the pending removal.
     */
    public InProgress<StatusInfoResponse> removeCall;

    /**
     * Both listeners are created with the fragment and last as long as it does; relationsListener
     * receives each getRelations result.
     */
    public final DataListener<RelationsResponse[]> relationsListener = new OutagesListDataListener(this);
    public final DataServiceConnection.BindingCallback loaderListener = new OutagesListRefreshListener(this);

    // Static access to the fragment state
    public static ArrayList getOutages(OutagesListFragment fragment) {
        return fragment.outages;
    }

    /**
     * Returns its argument so callers can assign and use the list in one expression.
     */
    public static ArrayList setAllRelations(OutagesListFragment fragment, ArrayList allRelations) {
        fragment.allRelations = allRelations;
        return allRelations;
    }

    public static void refreshList(OutagesListFragment fragment) {
        fragment.updateAdapter();
    }

    public static RelatedItemsFilterModel getDefaultFilter(OutagesListFragment fragment) {
        return fragment.defaultFilter;
    }

    /**
     * The adapter is built around whichever list this field holds at the first updateAdapter call;
     * later calls only notify it.
     */
    public static ArrayList setOutages(OutagesListFragment fragment, ArrayList outages) {
        fragment.outages = outages;
        return outages;
    }

    public static boolean hasWriteAccess(OutagesListFragment fragment) {
        return fragment.writeAccess;
    }

    /**
     * Sends the removal at once with no confirmation dialog, since onConfirmed does nothing here.
     */
    public static void requestRemoval(OutagesListFragment fragment, Relation relation) {
        fragment.removeRelation(relation);
    }

    public static void reloadWithFilter(OutagesListFragment fragment, RelatedItemsFilterModel model) {
        fragment.applyFilter(model);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished activity may return no intent, so extras are read only from a non-null one.
        Bundle bundle = data != null ? data.getExtras() : null;

        // For every request code, cancelled results and results without extras are ignored.
        if (bundle == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        // 2316: an outage was recorded
        if (requestCode == 2316) {
            MessageToaster.showSuccess(getActivity(), bundle.getString("extraMessage"));
            // Reloads with the empty default filter, which fetches every relation, so the newly
            // recorded outage appears.
            applyFilter(defaultFilter);
            return;
        }

        // 2317: back from the outage details; without an adapter the result is read as a filter
        if (requestCode == 2317 && adapter != null) {
            // The row position sent as classId by onListItemClick comes back here; for example,
            // tapping row 2 sends classId 2, and an OK result with extras removes the relation at
            // adapter index 2.
            int classIndex = data.getIntExtra("classId", -1);
            Relation clickedRelation = adapter.getItem(classIndex);
            removeRelation(clickedRelation);
            return;
        }

        // Any other OK result with extras, such as the phone filter screen's, is read as the
        // chosen filter, stored so the next filter screen starts from it, then applied.
        filterModel = (RelatedItemsFilterModel<OutageType>) IntentDataHelper.get(bundle, "filter.utils.extra.result");
        applyFilter(filterModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance is why onViewCreated can show already loaded outages on a
        // recreated view.
        setRetainInstance(true);
        DateFormatUtils.applyAmPmStrings(dateFormat);

        // Both filters start with no linked item types, which applyFilter treats as a request for
        // every relation.
        defaultFilter = new RelatedItemsFilterModel<>();
        filterModel = new RelatedItemsFilterModel<>();

        // Created once per retained instance; it is bound in onViewCreated and unbound only in
        // onDestroy.
        loader = new DataServiceConnection(getActivity(), loaderListener);

        // Extras come from the host activity's intent, not from fragment arguments; without
        // extras, ticketId and asset stay null and writeAccess stays false.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            ticketId = bundle.getString("extraId");
            asset = (AssetItemObject) bundle.getParcelable("extraAsset");
            writeAccess = bundle.getBoolean("writeAccess");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.outages_list, menu);
        menu.findItem(R.id.record_outage).setIcon(SmartItUtils.createPlusIcon());
        // The item is hidden rather than removed, so it still exists for onOptionsItemSelected.
        menu.findItem(R.id.record_outage).setVisible(writeAccess);

        MenuItem actionSort = menu.findItem(R.id.action_show_sort_linked_item);
        // findItem returns null when the inflated menu has no such item.
        if (actionSort != null) {
            actionSort.setIcon(SmartItUtils.createFilterIcon());
        }

        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding only here keeps the service connection of a retained fragment alive while its
        // view is recreated.
        if (loader.isBound()) {
            loader.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending calls are dropped with the view, and only while the connection is bound, as with
        // every provider access in this class.
        if (loader.isBound()) {
            loader.getProvider().unsubscribe(relationsCall);
            loader.getProvider().unsubscribe(removeCall);
        }
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent(getActivity(), OutageActivity.class);
        // The position indexes outages, which is also the adapter's backing list, so the id and
        // the classId name the same relation.
        intent.putExtra("extraId", outages.get(position).getId());
        intent.putExtra("classId", position);
        startActivityForResult(intent, 2317);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.record_outage) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), OutageCreateActivity.class);
            // The ticket id and asset are passed to the create screen; its OK result comes back
            // under 2316 and reloads the list.
            intent.putExtra("extraId", ticketId);
            bundle.putParcelable("extraAsset", asset);
            intent.putExtra("outage_create", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2316);
            return true;

        } else if (item.getItemId() == R.id.action_show_sort_linked_item) {
            FilterUtils.FilterType filterType = FilterUtils.FilterType.OUTAGE_ITEM;
            // The dialog and the activity both start from the current filterModel.
            FilterTitlesDialog dialog = FilterTitlesDialog.newInstance(filterType, filterModel);

            // On tablets the dialog answers through this fragment's FilterCallback methods; on
            // phones the filter activity's result lands in the last branch of onActivityResult.
            if (SmartItUtils.isTablet(getActivity())) {
                SmartItUtils.showClearAllDialog(this, dialog);
            } else {
                Class activityClass = FilterTitlesActivity.class;
                boolean needResult = true;
                SmartItUtils.startFilterActivity(this, filterModel, filterType, activityClass, needResult);
            }
        }

        // The filter branch does not return true, so its result is whatever the superclass
        // returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_linked_outages));
        // A retained instance that already holds outages shows them at once on the new view.
        if (outages != null) {
            updateAdapter();
        }

        // On a retained fragment the connection may still be bound when the view is recreated.
        if (!loader.isBound()) {
            loader.bind();
        }
    }

    @Override
    public void onSaveFilters() {
        // do nothing
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // The generic model is cast, so callers must pass a RelatedItemsFilterModel.
        this.filterModel = (RelatedItemsFilterModel<OutageType>) filterModel;
        applyFilter(this.filterModel);
    }

    @Override
    public void onClearFilters() {
        // The edited filter is reset to empty and everything is reloaded through the default
        // filter.
        filterModel = new RelatedItemsFilterModel<>();
        applyFilter(defaultFilter);
    }

    public final void applyFilter(RelatedItemsFilterModel<OutageType> filterModel) {
        // When unbound, this call only starts binding and sends no request.
        if (loader.isBound()) {
            RelationsRequest request = new RelationsRequest("asset", ticketId);

            ArrayList<String> filters = new ArrayList<>();
            // With no chosen types, all relations of the asset ticket are fetched and the result
            // goes to relationsListener.
            if (filterModel.getLinkedItemTypes().isEmpty()) {
                relationsCall = loader.getProvider().getRelations(request, relationsListener);

            } else {
                for (int i = 0; i < filterModel.getLinkedItemTypes().size(); i++) {
                    filters.add(filterModel.getLinkedItemTypes().get(i).getRaw());
                }
                request.setCriteria(filters.toArray(new String[filters.size()]));

                // Filter the already loaded relations locally by status
                adapter.clear();
                // The clear above also empties outages, because an ArrayAdapter built from a list
                // edits that list. Each chosen value is compared case-insensitively with every
                // loaded relation's status value, looping over values first, so matches are
                // grouped in value order: values [A, B] over r1 (status b) and r2 (status a) give
                // [r2, r1].
                ArrayList<String> intersection = filters;
                List<Relation> dest = new ArrayList<>();
                for (String filter : intersection) {
                    for (int idx = 0; idx < allRelations.size(); ++idx) {
                        if (allRelations.get(idx).getRealObject().getStatus().getValue().equalsIgnoreCase(filter)) {
                            dest.add(allRelations.get(idx));
                        }
                    }
                }
                adapter.addAll(dest);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Binding is started instead, and no request is sent on this call.
            loader.bind();
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which, Relation relation) {
        // do nothing
    }

    /**
     * The first call wraps the current outages list; later calls only notify, so data changes must
     * be made in that same list.
     */
    public final void updateAdapter() {
        if (adapter == null) {
            adapter = new OutageAdapter(outages);
            setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a trimmed copy that carries over only the id and type, fixes the relationship type to
     * RELATED_TO and takes the parent id from the affected asset's reconciliation id, always under
     * the asset ticket type. The result goes to OutagesRemovedListener, and the call is kept in
     * removeCall.
     */
    public final void removeRelation(final Relation relation) {
        MessageToaster.showShortToastRes(R.string.removing_outage);

        final String ticketId = this.ticketId;
        final TicketType ticketType = TicketType.fromRaw("asset");
        Relation relationCopy = new Relation();
        relationCopy.setId(relation.getId());
        relationCopy.setRelationshipType(RelationshipType.RELATED_TO);
        relationCopy.setType(relation.getType());
        relationCopy.setParentId(relation.getRealObject().getAffectedAsset().getReconciliationId());
        removeCall = loader.getProvider().removeRelation(relationCopy, ticketId, ticketType).executeAsync(new OutagesRemovedListener(this));
    }

    /**
     * Renders each outage row with a view holder and shows codes as metadata labels.
     */
    private class OutageAdapter extends ArrayAdapter<Relation> {

        public OutageAdapter(List<Relation> items) {
            super(OutagesListFragment.this.getActivity(), R.layout.item_list_outage, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OutageViewHolder holder;
            if (convertView == null) {
                // New rows store their holder as the tag and recycled rows reuse it, so every
                // field is set again on each call.
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.item_list_outage, parent, false);
                holder = new OutageViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (OutageViewHolder) convertView.getTag();
            }

            final Relation relation = getItem(position);
            // A null item leaves the row as it was.
            if (relation == null) {
                return convertView;
            }

            final RealObject outage = relation.getRealObject();
            holder.description.setText(outage.getDesc());

            // The type and status codes are shown through the outage metadata's label-or-name
            // lookup.
            String type = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(TicketType.OUTAGE.toString()).getTypes(), outage.getType());
            holder.type.setText(type);

            String status = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(TicketType.OUTAGE.toString()).getStatuses(), outage.getStatus().getValue());
            holder.status.setText(status + ": ");

            String startStr = null;
            GregorianCalendar startDate = outage.getScheduledStartDate();
            if (startDate != null) {
                startStr = getString(R.string.start_template, dateFormat.format(startDate.getTime()));
            }
            // A missing date gives empty text, so a recycled row does not keep an older date.
            holder.start.setText(startStr != null ? startStr : "");

            String endStr = null;
            GregorianCalendar endDate = outage.getScheduledEndDate();
            if (endDate != null) {
                endStr = getString(R.string.end_template, dateFormat.format(endDate.getTime()));
            }
            holder.end.setText(endStr != null ? endStr : "");

            // A row is urgent unless the shown status text equals the raw SCHEDULED or RESTORED
            // value; urgent rows get a red flag, all others a green calendar.
            boolean urgent = !TicketStatus.SCHEDULED.getRaw().equals(status) && !TicketStatus.RESTORED.getRaw().equals(status);
            if (urgent) {
                holder.icon.setIcon(R.string.ic_flag);
                holder.icon.setIconColorResId(R.color.red_regular);
                holder.status.setTextColor(getResources().getColor(R.color.red_regular));
            } else {
                holder.icon.setIcon(R.string.ic_calendar);
                holder.icon.setIconColorResId(R.color.green_regular);
                holder.status.setTextColor(getResources().getColor(R.color.green_regular));
            }

            // Without write access the button is made invisible, which keeps its space in the row
            // layout.
            if (hasWriteAccess(OutagesListFragment.this)) {
                holder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeRelation(relation);
                    }
                });
            } else {
                holder.remove.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class OutageViewHolder {

            public final FontIconTextView icon;
            public final TextView type;
            public final TextView description;
            public final TextView status;
            public final TextView start;
            public final TextView end;
            public final View remove;

            public OutageViewHolder(View itemView) {
                icon = (FontIconTextView) itemView.findViewById(R.id.outage_item_icon);
                type = (TextView) itemView.findViewById(R.id.outage_item_type);
                description = (TextView) itemView.findViewById(R.id.outage_item_description);
                status = (TextView) itemView.findViewById(R.id.outage_item_status);
                start = (TextView) itemView.findViewById(R.id.outage_item_start);
                end = (TextView) itemView.findViewById(R.id.outage_item_end);
                remove = itemView.findViewById(R.id.outage_item_remove);
            }
        }
    }
    /**
     * Static form of applyFilter for callers that hold only a fragment reference.
     */
    public static void applyFilter(OutagesListFragment fragment, RelatedItemsFilterModel<OutageType> filterModel) { fragment.applyFilter(filterModel); }
}
