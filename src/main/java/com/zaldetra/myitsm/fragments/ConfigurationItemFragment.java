/*
 * Lets the user run asset searches, choose assets from each search's results under a relationship
 * type, and save the choices as relations on a change ticket. Once the data service binds,
 * refreshContent runs. Filters come back from the filter dialog or activity, or from the QR
 * scanner, and become rows whose search runs in the background. Tapping a row opens the
 * select/edit activity, and onActivityResult merges what comes back into two places: that row's
 * linkedItems and the fragment-wide selectedAssets. The save action sends the contents of
 * selectedAssets, so the two must be kept in step. A row built from a template is looked for only
 * at index 0.
 */
package com.zaldetra.myitsm.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.BundleCallback;
import app.text.UiHelpers;
import app.ui.listeners.AssetSearchTask;
import app.ui.listeners.ConfigurationItemPersonListener;
import app.ui.listeners.ConfigurationItemRelationsListener;
import app.ui.listeners.ConfigurationSaveListener;
import app.ui.listeners.ScannedCodesTask;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CISelectEditActivity;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements the filter dialog's callbacks, a bundle result used for template loading, and the
 * service binding callback; ticketId and ticket are inherited and are read here, not declared.
 */
public class ConfigurationItemFragment extends ChangeOptionsBaseFragment implements
        FilterDialog.FilterCallback, FilterDialog.CodeScanListener,
        BundleCallback, DataServiceConnection.BindingCallback {

    public static final String TAG = ConfigurationItemFragment.class.getName();

    public View emptyView;

    public View contentView;

    public ProgressShowToggle progressToggle;

    /**
     * Static, so it is shared by every instance; it holds the tapped row index so that the 1233
     * result and the edit launch in openSelectActivity address the same filter after the round
     * trip.
     */
    public static int selectedPosition;

    public boolean hasMessage;

    public String classId;

    public DataServiceConnection apiManager;

    /**
     * Handle of the pending support-group request, kept so onDestroy can unsubscribe it.
     */
    public InProgress<PersonResponse[]> supportGroupRequest;

    /**
     * Union of the assets chosen across all filters, keyed by relationship type; the save action
     * sends it and countLinkedItems counts it; null until the first selection is added.
     */
    public HashMap<RelationshipType, Set<AssetItemObject>> selectedAssets;

    /**
     * No method here assigns it; while it is null, openFilterSearch only shows a wait message and
     * refreshContent asks for it again.
     */
    public Person supportGroup;

    /**
     * The same list object backs every FilterAdapter built here, so adding or removing entries
     * followed by notifyDataSetChanged is how rows appear and disappear.
     */
    public ArrayList<FilterItem> filters = new ArrayList<>();

    public FilterAdapter adapter;

    public InProgress<AssetResponse[]> assetRequest;

    public ListView listView;

    public interface SelectionListener {
        void onSelectionChanged(HashSet<AssetItemObject> items);
    }

    public SelectionListener listener;

    @SuppressWarnings("deprecation")
    public final void updateLinkedCount() {
        @SuppressLint("StringFormatMatches")
        String title = getString(
                R.string.linked_cis_count,
                getString(
                        R.string.count_with_brackets,
                        countLinkedItems()));

        TextView linkedCountView = (TextView) getView().findViewById(R.id.configuration_item_filter_linked);
        linkedCountView.setText(title);
    }

    /**
     * Swaps the empty placeholder for the list; FilterAdapter.getCount switches back when filters
     * becomes empty.
     */
    public final void showList() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public InProgress<StatusInfoResponse[]> bulkUpdateRequest;

    public InProgress<RelationsResponse[]> relationsRequest;

    public boolean fromTemplate = false;

    /**
     * Runs once the service binds; it either asks for the support group or rebuilds the adapter
     * over the filters retained in this instance, so rows from before a recreation show again.
     */
    public void refreshContent() {
        if (supportGroup == null || filters == null) {
            supportGroupRequest = apiManager.getProvider().supportGroupPerson(
                    new ConfigurationItemPersonListener(this),
                    MyITSMApplication.settings.getLoginId());
        } else {
            adapter = new FilterAdapter(getActivity(), filters);
            listView.setAdapter(adapter);
            if (!filters.isEmpty()) {
                showList();
            }
            // The label is only rewritten when at least one item is linked.
            if (countLinkedItems() > 0) {
                updateLinkedCount();
            }
        }
    }

    /**
     * Both paths start from a blank AssetFilterModel and pass the support group, which is why a
     * null support group blocks the search.
     */
    public void openFilterSearch() {
        if (supportGroup == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        FilterType type = FilterType.ADVANCED_CI_SEARCH_WITH_CODESCAN;
        if (SmartItUtils.isTablet(getActivity())) {
            // On tablets the dialog targets this fragment with request code 10; this fragment
            // implements the dialog's FilterCallback and CodeScanListener.
            BaseDialogFragment dialog = FilterTitlesDialog.newInstanceWithArguments(
                    new AssetFilterModel(),
                    type,
                    supportGroup,
                    null,
                    null);
            dialog.setTargetFragment(this, 10);
            SmartItUtils.showClearAllDialog(this, dialog);
        } else {
            // On phones the filter screen is a separate activity whose result arrives as request
            // 1001.
            Intent filterIntent = new Intent(getActivity(), FilterTitlesActivity.class);
            IntentDataHelper.put(filterIntent, new AssetFilterModel(), "filter.utils.extra.model");
            filterIntent.putExtra("filter.utils.extra.type", type);
            IntentDataHelper.put(filterIntent, supportGroup, "filter.utils.extra.supportgroup");
            startActivityForResult(filterIntent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored; an OK result with no extras only refreshes the
        // linked label.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || data.getExtras() == null) {
            updateLinkedCount();
            return;
        }
        switch (requestCode) {
            // Both codes return the edited map under extraAsset: 1277 comes from the linked label
            // (the whole selection) and 1234 from tapping a template row.
            case 1277:
            case 1234:
                HashMap<RelationshipType, Set<AssetItemObject>> returnedAssets =
                        (HashMap<RelationshipType, Set<AssetItemObject>>)
                                data.getExtras().getSerializable("extraAsset");
                if (requestCode == 1277) {
                    // all linked items were edited
                    if (countItems(returnedAssets) != countItems(selectedAssets)) {
                        FilterItem tmpFilter = null;
                        for (FilterItem f : filters) {
                            if (f.linkedItems == null) {
                                continue;
                            }
                            for (RelationshipType type : f.linkedItems.keySet()) {
                                Iterator<AssetItemObject> it = f.linkedItems.get(type).iterator();
                                while (it.hasNext()) {
                                    AssetItemObject item = it.next();
                                    if (!returnedAssets.get(type).contains(item)) {
                                        it.remove();
                                    }
                                }
                            }
                            // Only the last emptied template filter is remembered; it is removed
                            // after the loop because removing from filters while iterating over it
                            // would throw ConcurrentModificationException.
                            if (f.fromTemplate && countItems(f.linkedItems) == 0) {
                                tmpFilter = f;
                            }
                        }
                        if (tmpFilter != null) {
                            filters.remove(tmpFilter);
                        }
                        selectedAssets = returnedAssets;
                        adapter.notifyDataSetChanged();
                        updateLinkedCount();
                        refreshOptionsMenu();
                    }
                } else if (filters != null && !filters.isEmpty() && filters.get(0).fromTemplate) {
                    // items linked from the template were edited
                    FilterItem templateFilter = filters.get(0);
                    // Items missing from the returned set are removed from both the template
                    // filter and selectedAssets; the template row's links are then replaced by the
                    // returned map, and the row is dropped if that map is empty.
                    if (countItems(returnedAssets) != countItems(templateFilter.linkedItems)) {
                        if (templateFilter.linkedItems != null) {
                            for (RelationshipType type : templateFilter.linkedItems.keySet()) {
                                Iterator<AssetItemObject> it =
                                        templateFilter.linkedItems.get(type).iterator();
                                while (it.hasNext()) {
                                    AssetItemObject item = it.next();
                                    if (returnedAssets != null && returnedAssets.get(type) != null
                                            && !returnedAssets.get(type).contains(item)) {
                                        it.remove();
                                        selectedAssets.get(type).remove(item);
                                    }
                                }
                            }
                        }
                        templateFilter.linkedItems = returnedAssets;
                        if (countItems(templateFilter.linkedItems) == 0) {
                            filters.remove(templateFilter);
                        }
                        adapter.notifyDataSetChanged();
                        updateLinkedCount();
                        refreshOptionsMenu();
                    }
                }
                // After either edit the listener gets the selection de-duplicated by id.
                if (listener != null) {
                    listener.onSelectionChanged(
                            getUniqueSelectedItems());
                }
                break;
            case 1001:
                // The filter screen can ask for a scan instead of returning a model, and in that
                // case the QR scanner is launched; otherwise the returned model becomes a new
                // search row.
                if (data.getSerializableExtra("filter.utils.extra.preferense") != null
                        && data.getSerializableExtra("filter.utils.extra.preferense")
                        .equals("initScan")) {
                    onCodeScan(new Object());
                    break;
                }
                addFilter((AssetFilterModel) IntentDataHelper.get(data, "filter.utils.extra.result"));
                break;
            case 30001:
                // Codes scanned by the QR activity; with none, the method returns before the
                // closing label update.
                ArrayList codes =
                        data.getExtras().getParcelableArrayList("extraData");
                if (codes == null || codes.isEmpty()) {
                    return;
                }
                // The search is started before the row is added; the adapter shows the row as
                // searching while its assets are null.
                ScannedCodesTask task =
                        new ScannedCodesTask(
                                this,
                                new AssetFilterModel(),
                                codes);
                task.search();
                filters.add(task);
                adapter.notifyDataSetChanged();
                showList();
                // Invalidates the menu directly, without the hasMessage check used by
                // refreshOptionsMenu.
                getActivity().invalidateOptionsMenu();
                break;
            // Result of editing one non-template filter, which selectedPosition identifies.
            case 1233:
                Bundle extras = data.getExtras();
                FilterItem item = filters.get(selectedPosition);
                // If the criteria changed, this filter's old links belong to stale results; they
                // are removed from selectedAssets first, since removeLinkedItems needs the map's
                // contents, and only then cleared.
                if (extras.getBoolean("extraWereFiltersChanged")) {
                    if (item.linkedItems != null) {
                        removeLinkedItems(item.linkedItems);
                        item.linkedItems.clear();
                    }
                }
                item.filterModel = (AssetFilterModel) IntentDataHelper
                        .get(extras, "filter.utils.extra.model");
                item.assets = (ArrayList) extras.getSerializable("extraParams");
                RelationshipType relationshipType =
                        (RelationshipType) extras.getSerializable("RelationshipType");
                // A relationship type comes back only if assets were chosen; those assets are
                // merged into the row's links and into the global selection.
                if (relationshipType != null) {
                    Set<AssetItemObject> items =
                            (Set<AssetItemObject>) extras.getSerializable("extraAsset");
                    item.linkedItems = mergeLinkedItems(
                            item.linkedItems,
                            items,
                            relationshipType);
                    // addSelectedItems copies the set for a new type while mergeLinkedItems stores
                    // it as is, so the row and selectedAssets do not share that set.
                    addSelectedItems(relationshipType, items);
                }
                if (listener != null) {
                    listener.onSelectionChanged(
                            getUniqueSelectedItems());
                }
                adapter.notifyDataSetChanged();
                refreshOptionsMenu();
                break;
        }
        updateLinkedCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps filters, selections and apiManager across configuration
        // changes; onDestroyView and onCreateView rebind around the change.
        setRetainInstance(true);
        String message = null;
        if (getArguments() != null) {
            message = getArguments().getString("extraMessage");
            // ticketId becomes the change id that every saved relation is attached to; classId
            // becomes each relation's parent id.
            ticketId = getArguments().getString("extraId");
            classId = getArguments().getString("classId");
            // The options menu, with its save action, exists only when an extraMessage argument is
            // given. refreshOptionsMenu follows the same flag.
            hasMessage = (message != null);
            fromTemplate = getArguments().getBoolean("from_template");
        }
        setHasOptionsMenu(hasMessage);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_cis, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Both filter buttons open the search; the linked label opens the whole-selection editor,
        // which shows a toast instead when nothing is linked.
        View view = inflater.inflate(R.layout.configuration_item_fragment,
                container, false);
        view.findViewById(R.id.configuration_item_filter)
                .setOnClickListener(clickedView -> openFilterSearch());
        view.findViewById(R.id.configuration_item_filter_add)
                .setOnClickListener(clickedView -> openFilterSearch());
        view.findViewById(R.id.configuration_item_filter_linked)
                .setOnClickListener(clickedView -> openSelectActivity(false, 1277));
        // Starts on content; the save action switches it to progress.
        progressToggle = new ProgressShowToggle(
                getActivity(),
                view.findViewById(R.id.cis_linking_loading),
                view.findViewById(R.id.cis_content),
                ProgressShowToggle.State.CONTENT);
        emptyView = view.findViewById(R.id.ci_filter_empty_layout);
        contentView = view.findViewById(R.id.cis_listview_content);
        listView = (ListView) view.findViewById(R.id.ci_assets_filter);
        // A new adapter over the retained filters list, so rows kept across recreation are shown
        // again.
        adapter = new FilterAdapter(getActivity(), filters);
        listView.setAdapter(adapter);
        // Rows still searching only show a toast; template rows open the linked-items view (1234),
        // and other rows open the filter editor, whose result is 1233.
        listView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (!filters.get(position).searching) {
                selectedPosition = position;
                openSelectActivity(!filters.get(position).fromTemplate, 1234);
            } else {
                Toast.makeText(getActivity(), R.string.search_progress, Toast.LENGTH_LONG).show();
            }
        });

        // A fresh binding is made for each view; onServiceBound then calls refreshContent.
        apiManager = new DataServiceConnection(getActivity(), this);
        apiManager.bind();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds only during a configuration change, because a retained fragment gets no
        // onDestroy then and the next onCreateView binds again.
        if (getActivity() != null && getActivity().isChangingConfigurations()
                && apiManager != null && apiManager.isBound()) {
            apiManager.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Final teardown: pending requests are unsubscribed before unbinding.
        if (apiManager.isBound()) {
            apiManager.getProvider().unsubscribe(supportGroupRequest);
            apiManager.getProvider().unsubscribe(assetRequest);
            apiManager.getProvider().unsubscribe(bulkUpdateRequest);
            apiManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // With nothing selected the action is consumed and nothing is sent.
            if (selectedAssets == null || selectedAssets.isEmpty()) {
                return true;
            }
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            // Every relation goes onto this single change id.
            Id[] ids = {
                    new Id(ticketId, TicketType.CHANGE)

            };
            ArrayList<Relation> relations = new ArrayList<>();
            // One Relation for each asset under each type: with 2 assets under one type and 1
            // under another, 3 relations are sent, and an asset listed under two types is sent
            // twice.
            for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry
                    : selectedAssets.entrySet()) {
                Set<AssetItemObject> values = entry.getValue();
                RelationshipType key = entry.getKey();
                for (AssetItemObject assetItem : values) {
                    Relation relation = new Relation();
                    relation.setId(assetItem.getReconciliationId());
                    relation.setType(TicketType.ASSET);
                    relation.setTag("linkeditem");
                    relation.setRelationshipType(key);
                    relation.setParentId(classId);
                    Relation.Details details = new Relation.Details(classId);
                    relation.setDetails(details);
                    relations.add(relation);
                }
            }
            BulkupdateRelationsRequest request = new BulkupdateRelationsRequest(
                    ids,
                    relations.toArray(new Relation[]{}));
            // ConfigurationSaveListener handles the response; the handle is kept so onDestroy can
            // unsubscribe it.
            bulkUpdateRequest = apiManager.getProvider().bulkupdateRelations(
                    request,
                    new ConfigurationSaveListener(this));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem action = menu.findItem(R.id.action_select);
        // Save is disabled while nothing is linked; invalidateOptionsMenu calls this again after
        // the selection changes.
        if (countLinkedItems() == 0) {
            action.setEnabled(false);
        } else {
            action.setEnabled(true);
        }
    }

    /**
     * De-duplicates by getId rather than by equality, because one asset can sit under several
     * relationship types; the first one met wins, in HashMap iteration order.
     */
    public final HashSet<AssetItemObject> getUniqueSelectedItems() {
        HashSet<AssetItemObject> result = new HashSet<>();
        if (selectedAssets == null || selectedAssets.isEmpty()) {
            return result;
        }
        ArrayList<String> uniqueIds = new ArrayList<>();
        for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry
                : selectedAssets.entrySet()) {
            for (AssetItemObject item : entry.getValue()) {
                if (!uniqueIds.contains(item.getId())) {
                    result.add(item);
                    uniqueIds.add(item.getId());
                }
            }
        }
        return result;
    }

    /**
     * Counts entries, not distinct assets: one asset under two types counts 2, which matches
     * countItems(selectedAssets).
     */
    public int countLinkedItems() {
        int result = 0;
        if (selectedAssets == null || selectedAssets.isEmpty()) {
            return result;
        }
        for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry
                : selectedAssets.entrySet()) {
            result += entry.getValue().size();
        }
        return result;
    }

    public HashMap<RelationshipType, Set<AssetItemObject>> getSelectedAssets() {
        return selectedAssets;
    }

    /**
     * No-op without an options menu, which exists only when hasMessage is set.
     */
    public final void refreshOptionsMenu() {
        if (hasMessage) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Caches a row's view lookups; stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        public TextView foundTitle;
        public TextView foundLabel;
        public TextView linkedLabel;
        public TextView linkedTitle;
        public ProgressBar progressBar;
        public TextView searchingText;
        public TextView tagsText;
        public FontIconTextView removeButton;
        public View contentLayout;

        public ViewHolder(View view) {
            foundTitle = (TextView) view.findViewById(R.id.ci_asset_title_found);
            foundLabel = (TextView) view.findViewById(R.id.cis_found);
            linkedLabel = (TextView) view.findViewById(R.id.linked);
            linkedTitle = (TextView) view.findViewById(R.id.ci_asset_title_linked);
            progressBar = (ProgressBar) view.findViewById(R.id.ci_search_pb);
            searchingText = (TextView) view.findViewById(R.id.ci_asset_searching_text);
            tagsText = (TextView) view.findViewById(R.id.cis_tags);
            contentLayout = view.findViewById(R.id.cis_asset_content);
            removeButton = (FontIconTextView) view.findViewById(R.id.cis_remove);
        }
    }

    @Override
    public void onResult(String tag, Bundle data) {
        // If the template flag is off, nothing happens; if the template row is already at index 0
        // it is not fetched again.
        fromTemplate = data.getBoolean("from_template");
        if (fromTemplate) {
            if (filters != null && !filters.isEmpty() && filters.get(0).fromTemplate) {
                return;
            } else {
                RelationsRequest request = new RelationsRequest(
                        TicketType.CHANGE,
                        ticket.getId());
                // Cancels any earlier relations request before starting a new one for the current
                // ticket; ticket must be non-null here.
                apiManager.getProvider().unsubscribe(relationsRequest);
                relationsRequest = apiManager.getProvider().getRelations(
                        request,
                        ticket.getDisplayId(),
                        new ConfigurationItemRelationsListener(this));
            }
        }
    }

    @Override
    public void onServiceBound() {
        refreshContent();
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        // Filter models of other kinds are ignored.
        if (model instanceof AssetFilterModel) {
            addFilter((AssetFilterModel) model);
        }
    }

    @Override
    public void onCodeScan(Object model) {
        // The model argument is not read; the scanner's codes come back as request 30001.
        Intent qrIntent = new Intent(getActivity(), QRCodeActivity.class);
        qrIntent.putExtra("mode", 3);
        this.startActivityForResult(qrIntent, 30001);
    }

    @Override
    public void onSaveFilters() {
    }

    @Override
    public void onClearFilters() {
    }

    /**
     * With delete true, opens the filter editor for the selected row (result 1233); otherwise
     * opens the linked-items view with the given code; in that view mode nothing opens while no
     * items are linked.
     */
    public final void openSelectActivity(boolean delete, int requstCode) {
        if (!delete) {
            if (countLinkedItems() == 0) {
                Toast.makeText(getActivity(), R.string.no_linked_CIs, Toast.LENGTH_LONG).show();
                return;
            }
        }
        Intent intent = new Intent(getActivity(),
                CISelectEditActivity.class);
        Bundle adapterBundle = new Bundle();
        if (adapter != null) {
            adapterBundle.putInt("extraCurrentVal", adapter.currentIndex);
        }
        // item is null only for the 1277 whole-selection view; every other path needs
        // selectedPosition to index into filters.
        FilterItem item = (!delete && requstCode == 1277) ? null : filters.get(selectedPosition);
        if (delete) {
            adapterBundle.putString("extraAssetType", "edit");
            IntentDataHelper.put(adapterBundle, item.filterModel, "filter.utils.extra.model");
            adapterBundle.putParcelableArrayList("extraParams", item.assets);
            IntentDataHelper.put(adapterBundle, supportGroup, "filter.utils.extra.supportgroup");
            intent.putExtras(adapterBundle);
            startActivityForResult(intent, 1233);
        } else {
            // The whole-selection view and non-template rows get all of selectedAssets; a template
            // row gets only its own links.
            if (requstCode == 1277
                    || !item.fromTemplate) {
                adapterBundle.putSerializable("extraAsset", selectedAssets);
            } else {
                adapterBundle.putSerializable("extraAsset", item.linkedItems);
            }
            adapterBundle.putInt("extra_title", R.string.linked_cis);
            // Forwards the new-ticket and write-access flags from the hosting activity's intent.
            Bundle parentExtras = getActivity().getIntent().getExtras();
            if (parentExtras != null) {
                adapterBundle.putBoolean("extraIsNewTicket",
                        parentExtras.getBoolean("extraIsNewTicket"));
                adapterBundle.putBoolean(
                        "writeAccess", parentExtras.getBoolean(
                                "writeAccess"));
            }
            adapterBundle.putString("extraTicket", ticketId);
            if (ticket != null) {
                adapterBundle.putString("extraDisplayId", ticket.getDisplayId());
            }
            intent.putExtras(adapterBundle);
            startActivityForResult(intent, requstCode);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sums the set sizes over all types; null or empty input gives 0.
     */
    public final int countItems(HashMap<RelationshipType, Set<AssetItemObject>> input) {
        int result = 0;
        if (input == null || input.isEmpty()) {
            return result;
        }
        for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry
                : input.entrySet()) {
            result += entry.getValue().size();
        }
        return result;
    }

    /**
     * One row per FilterItem, built from its assets, links and tags.
     */
    public class FilterAdapter extends ArrayAdapter<FilterItem> {

        public int currentIndex;

        public FilterAdapter(Context context,
                ArrayList<FilterItem> filters) {
            super(context, 0, filters);
        }

        @SuppressLint("SetTextI18n")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = UiHelpers.inflateAdapterLayout(this, R.layout.ci_found_assets,
                        parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final FilterItem item = getItem(position);

            // Null assets mean the search has not finished yet: a spinner and searching text are
            // shown in place of counts.
            if (item.assets == null) {
                holder.removeButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.searchingText.setVisibility(View.VISIBLE);
                holder.foundTitle.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
            } else {
                // Template rows can't be removed; their title shows the linked count and the
                // found/linked labels are hidden.
                if (item.fromTemplate) {
                    holder.removeButton.setVisibility(View.GONE);
                    holder.foundTitle.setText(getString(R.string.related_cis_from_template,
                            countItems(item.linkedItems)));
                    holder.foundLabel.setVisibility(View.GONE);
                    holder.linkedTitle.setVisibility(View.GONE);
                    holder.linkedLabel.setVisibility(View.GONE);
                } else {
                    holder.removeButton.setVisibility(View.VISIBLE);
                    // Removes the row and subtracts its links from the global selection;
                    // removeLinkedItems notifies the adapter and refreshes the label.
                    holder.removeButton.setOnClickListener(clickedView -> {
                        filters.remove(position);
                        removeLinkedItems(item.linkedItems);
                        if (listener != null) {
                            listener.onSelectionChanged(
                                    getUniqueSelectedItems());
                        }
                    });
                    // Non-template rows show the number of assets found and, below, the number
                    // linked.
                    holder.foundTitle.setText(String.format(Locale.getDefault(), "%d",
                            item.assets.size()));
                    holder.foundLabel.setVisibility(View.VISIBLE);
                    holder.linkedTitle.setVisibility(View.VISIBLE);
                    holder.linkedLabel.setVisibility(View.VISIBLE);
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.searchingText.setVisibility(View.GONE);
                holder.foundTitle.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.linkedTitle.setText(String.format(Locale.getDefault(), "%d",
                        countItems(item.linkedItems)));
            }

            // The row's own tags take priority; otherwise the filter model's tags are shown.
            if (item.tags != null && !item.tags.isEmpty()) {
                holder.tagsText.setText(buildTagsText(item.tags));
            } else {
                holder.tagsText.setText(buildTagsText(item.filterModel.getTags()));
            }

            return view;
        }

        @Override
        public int getCount() {
            // Side effect: when the last row is gone this shows the empty placeholder, the reverse
            // of showList.
            if (filters.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
            return super.getCount();
        }
    }

    /**
     * Appends the tags one after another, each highlighted with a background and a text colour.
     */
    public final SpannableStringBuilder buildTagsText(ArrayList<String> tags) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        int last = 0;
        for (String tag : tags) {
            BackgroundColorSpan bgSpan =
                    new BackgroundColorSpan(getResources().getColor(R.color.alto));
            @SuppressWarnings("deprecation")
            ForegroundColorSpan fgSpan =
                    new ForegroundColorSpan(getResources().getColor(R.color.dove_gray));
            // Each span covers all of a tag's characters except its last, and last then advances
            // by the full length; for tags of lengths 4 and 3 the spans are [0,3) and [4,6).
            int tagSize = tag.length() - 1;
            result.append(tag);
            result.setSpan(bgSpan, last, last + tagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(fgSpan, last, last + tagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = last + tagSize + 1;
        }
        return result;
    }

    /**
     * Base type of each row; AssetSearchTask and ScannedCodesTask instances are added to filters
     * and have search() called on them. assets stays null until results arrive.
     */
    public abstract static class FilterItem {

        public ArrayList<AssetItemObject> assets;
        public AssetFilterModel filterModel;
        public boolean searching;
        public HashMap<RelationshipType, Set<AssetItemObject>> linkedItems;
        public boolean fromTemplate;
        public ArrayList<String> tags = new ArrayList<>();

        public FilterItem(AssetFilterModel model) {
            this.filterModel = model;
        }

        public void search() {
        }
    }

    public final void addFilter(AssetFilterModel model) {
        // Does nothing while the service is unbound or the model is empty.
        if (!apiManager.isBound()) {
            return;
        }
        if (!model.isEmpty()) {
            // The same model is passed for both constructor arguments.
            AssetSearchTask task = new AssetSearchTask(this, model, model);
            showList();
            task.search();
            filters.add(task);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the map on first use; a new type gets a copy of the set, while an existing type's
     * set is extended in place.
     */
    public final void addSelectedItems(RelationshipType type, Set<AssetItemObject> assets) {
        if (selectedAssets == null) {
            selectedAssets = new HashMap<>();
        }
        if (selectedAssets.containsKey(type)) {
            selectedAssets.get(type).addAll(assets);
        } else {
            selectedAssets.put(type, new HashSet<>(assets));
        }
    }

    public final void removeLinkedItems(
            HashMap<RelationshipType, Set<AssetItemObject>> linkedItems) {
        // For each type, drops the selected items that appear in linkedItems under the same type;
        // a null map, or a type missing from it, removes nothing for that type.
        if (!(selectedAssets == null || selectedAssets.isEmpty())) {
            for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry
                    : selectedAssets.entrySet()) {
                RelationshipType key = entry.getKey();
                for (Iterator<AssetItemObject> iter = entry.getValue().iterator();
                     iter.hasNext(); ) {
                    AssetItemObject item = iter.next();
                    if (linkedItems == null || linkedItems.get(key) == null) {
                        continue;
                    }
                    if (linkedItems.get(key).contains(item)) {
                        iter.remove();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            updateLinkedCount();
            refreshOptionsMenu();
        }
        // The adapter is notified even when there was no selection to change.
        adapter.notifyDataSetChanged();
    }

    /**
     * Mutates and returns linkedItemsByType, creating it when null. For a new type, addedItems itself is stored,
     * not a copy, so the caller and the map share that set.
     */
    public final HashMap<RelationshipType, Set<AssetItemObject>> mergeLinkedItems(
            HashMap<RelationshipType, Set<AssetItemObject>> linkedItemsByType,
            Set<AssetItemObject> addedItems, RelationshipType type) {
        if (linkedItemsByType == null) {
            linkedItemsByType = new HashMap<>();
        }
        // addAll extends the stored set in place, and a set stored on an earlier call may still be
        // shared with that call's caller.
        if (linkedItemsByType.containsKey(type)) {
            linkedItemsByType.get(type).addAll(addedItems);
        } else {
            linkedItemsByType.put(type, addedItems);
        }
        return linkedItemsByType;
    }

}
