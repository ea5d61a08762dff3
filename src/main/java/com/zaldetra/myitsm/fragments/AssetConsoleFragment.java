/*
 * Shows a paged, filterable and sortable list of assets, with multi-select actions, inside a host
 * activity. Binding the data service runs refreshCallback, which calls loadSupportGroup; once a
 * support group is known, loadConfiguration builds the filter configuration and presets, then
 * loadAssets requests pages that the listener classes hand back. Those listeners reach back into
 * this fragment through its public fields and the static accessors, sharing items, adapter,
 * actionsMap, menu, actionMode and pendingCount. The filter configuration is kept in the
 * application-wide tracker between visits. Results of the profile, sort, filter and bulk-action
 * screens arrive in onActivityResult by request code.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.SmartItUtils;

import app.adapters.EndlessScrollListener;
import app.adapters.FilterPresetAdapter;
import app.callbacks.FilterPreset;
import app.console.filter.ConsoleFilterState;
import app.text.UiHelpers;
import app.ui.listeners.AssetActionsListener;
import app.ui.listeners.AssetConsoleActionModeCallback;
import app.ui.listeners.AssetConsoleItemClickListener;
import app.ui.listeners.AssetConsoleListener;
import app.ui.listeners.AssetConsolePersonListener;
import app.ui.listeners.AssetFilterSelectListener;
import app.ui.listeners.AssetListListener2;
import app.ui.listeners.AssetPagingLoader;
import app.ui.listeners.AssetPreferencesListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.zaldetra.myitsm.activities.SortOrderAssetActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.AssetStatus;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AdditionalStatusInfo;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.data.model.response.Product;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetConsoleFragment extends AppBaseFragment implements FilterDialog.FilterCallback {
    /**
     * Bundle key read in onCreate to restore actionsMap, the configurable actions already fetched
     * for assets.
     */
    private static final String            STATE_KEY               = "configurable action map";

    /**
     * Page size for the first load and for the check in showAssetList that decides whether more
     * pages may follow.
     */
    private static final int               PAGE_COUNT              = 30;
    /**
     * Shared empty array passed as the last WorkItemsRequest argument, so each asset request does
     * not allocate a new one.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Backing list for the adapter. It stays null until a response fills it, and loadConfiguration
     * treats non-null as "data already loaded" and skips reloading.
     */
    public ArrayList<AssetItemObject>      items                   = null;

    public AssetListAdapter                adapter;
    public ConfigurableActionsMap          actionsMap;
    public DataServiceConnection           dataService;
    public DashboardMyAssignmentsFragment.ConsoleLayoutPref layoutPref = DashboardMyAssignmentsFragment.ConsoleLayoutPref.ASSET_CONSOLE;
    public EndlessScrollListener           scrollListener;
    public ListView                        listView;
    public Menu                            menu;
    public SwipeRefreshLayout              swipeRefreshLayout;
    public CheckBox                        selectAllCheckBox;
    public ProgressShowToggle              progressToggle;
    public Spinner                         presetSpinner;
    public ArrayList<FilterPreset>         presets;
    public FilterPresetAdapter             presetAdapter;
    public final AdapterView.OnItemClickListener   itemClickListener        = new AssetConsoleItemClickListener(this);
    public Person                          supportGroup;

    public LinearLayout headerRow;
    public ArrayList<String> languageLabels;

    public TextView                        ciIdHeader;
    public TextView                        ciNameHeader;
    public TextView                        siteHeader;
    public TextView                        nameHeader;
    public TextView                        statusHeader;
    public TextView serialNumberHeader;
    public TextView scanCodeView;
    /**
     * Counter read and bumped by the listener classes through getPendingCount and
     * incrementPendingCount. Nothing in this class resets it.
     */
    public int                             pendingCount     = 0;
    public AdapterView.OnItemSelectedListener   presetSelectedListener = new AssetFilterSelectListener(this);
    /**
     * Runs when the data service is bound, and also directly from onCreateView when it is already
     * bound, so every fresh view starts the load chain.
     */
    public DataServiceConnection.BindingCallback refreshCallback  = this::loadSupportGroup;
    public FilterBarFragment               filterBar;
    public ActionMode                      actionMode;
    public AbsListView.MultiChoiceModeListener multiChoiceListener = new AssetConsoleActionModeCallback(this);
    public AssetConsoleConfiguration consoleConfiguration;
    public InProgress<AssetResponse[]>     assetsInProgress;
    public InProgress<CustomPreferenceResponse[]> preferencesInProgress;
    public InProgress<GetActionsResponse[]> actionsInProgress;
    public AssetFilterModel filterModel;
    /**
     * Preset position that findPresetIndex falls back to when no English name matches. The
     * listener classes read and write it through the static accessors.
     */
    public int defaultIndex            = 0;
    /**
     * Current sort field and direction sent with every asset request. It is changed by header
     * clicks, by the sort-order screen, and by initSortInfo on creation.
     */
    public SortInfo sortInfo;

    /**
     * Caches a row's child views so recycled rows skip the lookups. Some views are absent in some
     * layouts, so applyItem checks most of them for null before use.
     */
    private static class ViewHolder {
        public CheckBox checkBox;
        public TextView ciIdText;
        public TextView ciNameText;
        public TextView typeText;

        public LinearLayout itemLayout;

        public TextView serialNumberText;
        public TextView statusText;
        public TextView siteText;
        public TextView nameText;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            ciIdText = (TextView) view.findViewById(R.id.asset_ci_id);
            ciNameText = (TextView) view.findViewById(R.id.asset_ci_name);
            typeText = (TextView) view.findViewById(R.id.asset_type);
            nameText = (TextView) view.findViewById(R.id.asset_name);
            statusText = (TextView) view.findViewById(R.id.asset_status);
            serialNumberText = (TextView) view.findViewById(R.id.assets_serial_number);
            siteText = (TextView) view.findViewById(R.id.assets_site);
            itemLayout = (LinearLayout) view.findViewById(R.id.list_item_layout);

        }
    }

    /**
     * Adapter over the items list that can switch to a checkbox selection mode. Selections are
     * tracked by list position, not by asset identity.
     */
    public class AssetListAdapter extends ArrayAdapter<AssetItemObject> {
        /**
         * Read by onCreateOptionsMenu to drop the "select" item while rows are selectable.
         */
        public boolean                       selectionMode = false;
        /**
         * Maps a row position to its selected asset. A position is present only while its checkbox
         * is ticked; turning selection mode off empties the map.
         */
        public Map<Integer, AssetItemObject> selectedItems = new HashMap<>();

        public AssetListAdapter(List<AssetItemObject> items) {
            super(getActivity(), 0, items);
        }

        /**
         * Leaving selection mode clears every selection, so a later selection starts empty.
         * Entering it keeps whatever is already selected.
         */
        public void setSelectionMode(boolean enabled) {
            selectionMode = enabled;
            if (!selectionMode) {
                selectedItems.clear();
            }
        }

        public int getSelectedCount() {
            return selectedItems.size();
        }

        /**
         * Fills the text columns from one asset. A missing value becomes an empty string, so a
         * recycled row never shows the previous asset's text. Type and status go through the asset
         * metadata lists rather than being shown raw.
         */
        protected void applyItem(ViewHolder viewHolder, AssetItemObject item) {
            if (item.getName() != null) {
                viewHolder.ciNameText.setText(item.getName());
            } else {
                viewHolder.ciNameText.setText("");
            }
            if (viewHolder.siteText != null) {
                if (item.getSite() != null) {
                    viewHolder.siteText.setText(item.getSite().toString());
                } else {
                    viewHolder.siteText.setText("");
                }

            }
            if (viewHolder.nameText != null) {
                Product product = item.getProduct();
                if (product != null && product.getName() != null) {
                    viewHolder.nameText.setText(product.getName());
                } else {
                    viewHolder.nameText.setText("");
                }
            }
            // Looked up once per bind and shared by the type and status columns. The code assumes
            // asset metadata is already loaded, because it is dereferenced when either column is
            // present and has a value.
            TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.ASSET);

            if(viewHolder.typeText != null) {
                if(item.getType() != null) {
                    viewHolder.typeText.setText(MetadataRepository.getLabelOrName(metadata.getAssetTypes(), item.getType()));
                } else {
                    viewHolder.typeText.setText("");
                }
            }
            if (viewHolder.statusText != null) {
                if(item.getStatus() != null) {
                    // The status is an object here, so its raw value is what is looked up among
                    // the metadata statuses.
                    viewHolder.statusText.setText(MetadataRepository.getLabelOrName(metadata.getStatuses(), item.getStatus().getValue()));
                } else {
                    viewHolder.statusText.setText("");
                }
            }
            if (viewHolder.serialNumberText != null) {
                if (item.getSerialNumber() != null) {
                    viewHolder.serialNumberText.setText(item.getSerialNumber());
                } else {
                    viewHolder.serialNumberText.setText("");
                }
            }
        }

        /**
         * Binds one row. It inflates and tags a holder only when no recycled view is given, then
         * sets selection visuals, then fills columns according to device type. A null item returns
         * the row after only the selection state has been set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = UiHelpers.inflateAdapterLayout(this, R.layout.asset_fav_list_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final AssetItemObject item = getItem(position);
            // In selection mode each row's checkbox shows the stored state for this position, and
            // its click handler keeps selectedItems, the action mode title and the "show more"
            // actions in step.
            if (selectionMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                AssetItemObject selectedItem = selectedItems.get(position);
                // The old handler, bound to another position when the row is recycled, is removed
                // before the checked state is restored, then a handler for this position is
                // attached.
                viewHolder.checkBox.setOnClickListener(null);
                viewHolder.checkBox.setChecked(selectedItem != null);
                viewHolder.checkBox.setOnClickListener(clickedView -> {
                    if (((CheckBox) clickedView).isChecked()) {
                        selectedItems.put(position, item);
                    } else {
                        selectedItems.remove(position);
                    }
                    // The title shows the live count, for example "2 selected" after ticking two
                    // rows. This assumes an action mode is active whenever selection mode is on.
                    getActionMode(AssetConsoleFragment.this).setTitle(
                            getString(R.string.count_selected, selectedItems.size()));
                    // Actions are fetched only when a menu exists and none are loaded yet.
                    // updateShowMoreMenu then fills the submenu if they are already present.
                    if (getMenu(AssetConsoleFragment.this) != null && getActionsMap(AssetConsoleFragment.this) == null) {
                        refreshActions(AssetConsoleFragment.this);
                    }
                    updateShowMoreMenu(AssetConsoleFragment.this);
                });

                // While selecting, a tap on the row body still opens the asset's profile. The item
                // is re-read from the adapter at tap time.
                viewHolder.itemLayout.setClickable(true);
                viewHolder.itemLayout.setOnClickListener (clickedView -> {
                    AssetItemObject finalItem = (AssetItemObject) adapter.getItem(position);
                    openAssetProfile(finalItem);
                });

            } else {
                // Outside selection mode the row body is made non-clickable, so its leftover
                // listener from a recycled view does not fire and taps go to the list's item click
                // listener.
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.itemLayout.setClickable(false);
            }

            if (item == null) {
                return view;
            }

            // Tablets show the reconciliation id with a status column. Phones show the asset's
            // styled tags in that slot and hide status, though applyItem still fills the status
            // text.
            if (SmartItUtils.isTablet(getActivity())) {
                viewHolder.ciIdText.setText(item.getReconciliationId());
                if(viewHolder.statusText != null) {
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                }

            } else {
            viewHolder.ciIdText.setText(CISelectFragment.styleTags(getResources(), item.getTags()));
                if(viewHolder.statusText != null) {
                    viewHolder.statusText.setVisibility(View.GONE);
                }
            }
            applyItem(viewHolder, item);
            return view;
        }

        /**
         * Returns a new list, so callers may modify it without touching the selection map. The
         * order follows the HashMap, not the list positions.
         */
        public List<AssetItemObject> getSelectedItems() {
            return new ArrayList<>(selectedItems.values());
        }
    }

    // Accessors used by the listener classes
    public static int getPendingCount(AssetConsoleFragment fragment) {
        return fragment.pendingCount;
    }

    /**
     * Post-increment: the caller gets the value before the bump. For example, if pendingCount is 0
     * the call returns 0 and leaves the field at 1.
     */
    public static int incrementPendingCount(AssetConsoleFragment fragment) {
        return fragment.pendingCount++;
    }

    public static ActionMode getActionMode(AssetConsoleFragment fragment) {
        return fragment.actionMode;
    }

    public static EndlessScrollListener getScrollListener(AssetConsoleFragment fragment) {
        return fragment.scrollListener;
    }

    public static void refreshActions(AssetConsoleFragment fragment) {
        fragment.loadConfigurableActions();
    }

    public static Menu getMenu(AssetConsoleFragment fragment) {
        return fragment.menu;
    }

    public static CheckBox getSelectAllCheckBox(AssetConsoleFragment fragment) {
        return fragment.selectAllCheckBox;
    }

    /**
     * Fills the "show more" submenu with the actions for the selected asset types,
     * or empties it when nothing is selected.
     */
    public static void updateShowMoreMenu(AssetConsoleFragment fragment) {
        if (fragment.menu != null) {
            AssetListAdapter adapter = fragment.adapter;
            // With a menu and at least one selected row, actions are filtered by the asset types
            // of the selection. For example, selecting two rows whose types are A and B passes [A,
            // B].
            if (adapter != null && adapter.getSelectedCount() > 0) {
                MenuItem item = fragment.menu.findItem(R.id.asset_console_show_more_mi);
                if (item != null && fragment.actionsMap != null) {
                    SubMenu subMenu = item.getSubMenu();
                    List<AssetItemObject> selected = fragment.adapter.getSelectedItems();
                    List<String> assetTypes = new ArrayList<>();
                    for (AssetItemObject object : selected) {
                        assetTypes.add(object.getAssetType());
                    }
                    // The submenu is refilled only when actions are loaded. Otherwise the method
                    // returns without changes and the click handler in getView requests the
                    // actions.
                    fragment.actionsMap.addFieldFilteredToMenu(subMenu, assetTypes, "");
                }
                return;
            }
        }
        // Reached when there is no adapter or nothing is selected. Group 0 of the "show more"
        // submenu is removed so no asset actions remain offered.
        Menu menu = fragment.menu;
        if (menu != null) {
            menu.findItem(R.id.asset_console_show_more_mi).getSubMenu().removeGroup(0);
        }
    }

    public static ConfigurableActionsMap getActionsMap(AssetConsoleFragment fragment) {
        return fragment.actionsMap;
    }

    public static ListView getListView(AssetConsoleFragment fragment) {
        return fragment.listView;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(AssetConsoleFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static int getDefaultIndex(AssetConsoleFragment fragment) {
        return fragment.defaultIndex;
    }

    /**
     * Each setter returns the value it stored, so a listener can assign and use the result in one
     * expression.
     */
    public static ActionMode setActionMode(AssetConsoleFragment fragment, ActionMode mode) {
        fragment.actionMode = mode;
        return mode;
    }

    public static int setDefaultIndex(AssetConsoleFragment fragment, int index) {
        fragment.defaultIndex = index;
        return index;
    }

    public static Menu setMenu(AssetConsoleFragment fragment, Menu menu) {
        fragment.menu = menu;
        return menu;
    }

    public static ConfigurableActionsMap setActionsMap(AssetConsoleFragment fragment, ConfigurableActionsMap map) {
        fragment.actionsMap = map;
        return map;
    }

    /**
     * Writes the result count onto the preset selected in the spinner and redraws the dropdown.
     * presetAdapter and presetSpinner must already exist.
     */
    public static void updateSelectedPresetCount(AssetConsoleFragment fragment, int count) {
        FilterPreset preset = fragment.presetAdapter.getItem(fragment.presetSpinner.getSelectedItemPosition());
        if (preset != null) {
            preset.setCount(count);
        }
        fragment.presetAdapter.notifyDataSetChanged();
    }

    /**
     * Asynchronous fetch of the actions configured for assets. AssetActionsListener receives them,
     * and the handle is kept so onDestroyView can unsubscribe.
     */
    public final void loadConfigurableActions() {
        actionsInProgress = dataService.getProvider().getConfigurableActions(TicketType.ASSET)
                .executeAsync(new AssetActionsListener(this));
    }

    /**
     * Returns false only when data is null and the view still exists; in that case the whole
     * global layout is made invisible. A null value with no view returns true.
     */
    public boolean isDataAvailable(Object data) {
        if (data == null && getView() != null) {
            UiHelpers.setViewVisibility(AssetConsoleFragment.this, R.id.global_layout, View.INVISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Restarts from the first page: hides the select-all box and ends any action mode first,
     * because the row positions that selections depend on are about to change.
     */
    public void loadFirstPageOfAssets() {
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setVisibility(View.GONE);
        }
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        // Requests rows 0 to PAGE_COUNT, that is the first 30. AssetListListener2 handles the
        // response.
        loadAssets(new IndexChunkInfo(0, PAGE_COUNT), new AssetListListener2(this));
    }

    /**
     * Builds the built-in preset "managed by my team": the logged-in user as manager, the computer
     * system and hardware asset types, and the deployed status. It becomes the only preset until
     * custom presets arrive from the server.
     */
    public void createDefaultPreset() {
        PreferenceResponseCI def = new PreferenceResponseCI();
        String name = getActivity().getString(R.string.assets_managed_by_my_team);
        def.setName(name);
        def.setEngName("Hardware Managed By Me");
        def.setDefaultpreset(true);
        AssetFilterModel assetFilterModel = new AssetFilterModel();
        Person person = new Person(MyITSMApplication.settings.getLoginId());
        person.setId(MyITSMApplication.settings.getLoginId());
        FoundationWrapper foundationWrapper = new FoundationWrapper();
        foundationWrapper.setPerson(person);
        // The manager filter holds a single foundation entry for the login id, which is used as
        // both the person's id and name argument.
        assetFilterModel.setManagedBy(Collections.singletonList(foundationWrapper));

        // Only metadata entries whose names match the enum raw values are kept, ignoring case, so
        // the filter uses the server's exact spelling. If metadata has neither type, the list
        // stays empty.
        TicketMetadata assetTicketMeta = MetadataRepository.getTicketMetadataByType("asset");
        List<TicketMetadataItem> ticketMetaListItem = assetTicketMeta.getAssetTypes();
        List<String> assetTypes = new ArrayList<>();
        String computerSystem = AssetType.COMPUTER_SYSTEM.getRaw();
        String hardware = AssetType.HARDWARE.getRaw();
        for (TicketMetadataItem metadataItem: ticketMetaListItem) {
            String typeName = metadataItem.getName();
            if(typeName.equalsIgnoreCase(computerSystem) || typeName.equalsIgnoreCase(hardware)) {
                assetTypes.add(typeName);
            }
        }

        assetFilterModel.setAssetTypes(assetTypes);

        List<TicketMetadataItem> ticketMetaListItemStatus = assetTicketMeta.getStatuses();
        List<String> statuses = new ArrayList<>();
        // Only the first status that matches deployed is kept, ignoring case; the loop stops
        // there.
        String deployedStatus = AssetStatus.DEPLOYED.getRaw();
        for (TicketMetadataItem fieldLabel: ticketMetaListItemStatus) {
            String typeName = fieldLabel.getName();
            if(deployedStatus.equalsIgnoreCase(typeName)) {
                statuses.add(typeName);
                break;
            }
        }

        assetFilterModel.setTicketSpecificStatuses(statuses);
        // This replaces the console configuration's current model with the default filter, so
        // consoleConfiguration must already be set, as loadConfiguration ensures before calling
        // here.
        consoleConfiguration.setModel(assetFilterModel);
        def.setCriteria((consoleConfiguration.getModel()));

        // Set preference data
        presets = new ArrayList<>();
        presets.add(def);
        // The spinner is given the new adapter and listener before custom presets are requested,
        // so the default preset is selectable at once.
        presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout, presets, presetSpinner);
        presetSpinner.setAdapter(presetAdapter);
        presetSpinner.setOnItemSelectedListener(presetSelectedListener);
        loadCustomPreferences(); // Load custom presets from the server
    }

    /**
     * Drops the previous asset request before starting a new one, so only the latest listener
     * receives data. The request carries the current filter model, the row range and the sort.
     */
    public void loadAssets(final IndexChunkInfo chunkInfo, final DataListener<AssetResponse[]> listener) {
        dataService.getProvider().unsubscribe(assetsInProgress);
        assetsInProgress = dataService.getProvider().assets(listener,
                new WorkItemsRequest(consoleConfiguration.getModel(), chunkInfo, sortInfo, EMPTY_STRINGS), null);
    }

    /**
     * Loads the support group if it isn't known yet, else the configuration; then loads the configurable actions.
     */
    public void loadSupportGroup() {
        if (supportGroup != null) {
            loadConfiguration();
        } else {
            // Language labels come from the asset metadata when it is present. If they stay null,
            // isDataAvailable hides the layout and the filter bar gets no languages.
            if (MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw()) != null) {
                languageLabels = MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw()).getLanguageLabels();
            }

            if (isDataAvailable(languageLabels)) {
                filterBar.setLanguages(languageLabels);
            }

            // Asks the server for the support group of the logged-in user.
            // AssetConsolePersonListener receives the answer.
            dataService.getProvider().supportGroupPerson(new AssetConsolePersonListener(this), MyITSMApplication.settings.getLoginId());
        }
        // Runs on both branches, so the actions map is fetched again on each bind or refresh.
        loadConfigurableActions();
    }

    /**
     * Re-requests every row already shown, from 0 to the adapter's count. For example, after two
     * pages this asks for 60 rows at once. The adapter must exist.
     */
    public final void reloadAssets() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        // Paging is paused while the reload runs. showAssetList sets it again from the result
        // size.
        scrollListener.setHasMorePages(false);
        loadAssets(new IndexChunkInfo(0, adapter.getCount()), new AssetConsoleListener(this));
    }

    /**
     * Used whenever the filter has fewer than two checked items: the spinner stops, any loaded
     * rows are dropped, and the empty view asks for more filters. The empty view must be a
     * TextView.
     */
    public void showSelectMinFilters() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        // The list is cleared in place and a new adapter is built over the now-empty list, so no
        // stale rows stay visible.
        if (items != null) {
            items.clear();
            adapter = createAdapter();
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        ((TextView) listView.getEmptyView()).setText(R.string.select_min_filters);
    }

    public AssetListAdapter createAdapter() {
        return new AssetListAdapter(items);
    }

    /**
     * Shows the rows in items through a fresh adapter. With no items, paging is turned off so the
     * scroll listener does not request further pages.
     */
    public void showAssetList() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        if (items != null) {
            adapter = createAdapter();
            listView.setAdapter(adapter);
            // Only the empty view's text changes; the ListView itself shows that view when the
            // adapter has no rows.
            if (adapter.getCount() == 0) {
                ((TextView) listView.getEmptyView()).setText(R.string.no_results_found);
            }

            // If we got a full page of results, assume we might have more
            scrollListener.setHasMorePages(items.size() == PAGE_COUNT);
        } else {
            // No data, don't allow scrolling
            scrollListener.setHasMorePages(false);
        }
    }

    public DashboardMyAssignmentsFragment.ConsoleLayoutPref getLayoutPref() {
        return layoutPref;
    }

    /**
     * Requests the saved presets stored under this console's title. AssetPreferencesListener
     * receives them, and the handle is kept for unsubscribing.
     */
    public void loadCustomPreferences() {
        preferencesInProgress = dataService.getProvider().getCustomPreferences(
                new AssetPreferencesListener(this), getPresetTitle());
    }

    public String getPresetTitle() {
        return getString(R.string.filter_asset_console);
    }

    /**
     * Runs only when the table headers exist, which the ciIdHeader check stands for. The other
     * headers are then assumed to be present too.
     */
    public void setupHeaderSorting() {
        // Set sort indicators
        if (ciIdHeader != null) {
            // Each header's tag holds its own direction flag, starting false, so the first click
            // on any column sorts it descending.
            ciNameHeader.setTag(false);
            siteHeader.setTag(false);
            ciIdHeader.setTag(false);
            statusHeader.setTag(false);
            nameHeader.setTag(false);
            serialNumberHeader.setTag(false);

            // Each header sends its server field name. For example, the site column sorts by
            // siteName and the product column by productName.
            ciNameHeader.setOnClickListener(view -> sortByColumn(view, "name"));

            siteHeader.setOnClickListener(view -> sortByColumn(view, "siteName"));

            ciIdHeader.setOnClickListener(view -> sortByColumn(view, "id"));

            statusHeader.setOnClickListener(view -> sortByColumn(view, "status"));

            serialNumberHeader.setOnClickListener(view -> sortByColumn(view, "serialNumber"));

            nameHeader.setOnClickListener(view -> sortByColumn(view, "productName"));
        }
    }

    /**
     * Toggles the clicked column's direction and requests the first page in that order. All header
     * arrows are reset to the empty icon first, so only the clicked one shows an arrow.
     */
    public void sortByColumn(View view, String column) {

        for (int i = 0; i < headerRow.getChildCount(); i++) {
            if (headerRow.getChildAt(i) instanceof TextView) {
                ((TextView) headerRow.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.icon_carrot_down_empty), null);
            }
        }

        sortInfo.setSortFieldName(column);

        // The tag flips on each click. Starting false, the first click sets DESC with an up arrow
        // and stores true; the next sets ASC with a down arrow and stores false. Other headers
        // keep their flags.
        if ((boolean)view.getTag() == true) {
            sortInfo.setSortFieldOrder("ASC");
            ((TextView)view).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.icon_carrot_down_grey), null);
            view.setTag(false);
        } else {
            sortInfo.setSortFieldOrder("DESC");
            ((TextView)view).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.icon_carrot_up_grey), null);
            view.setTag(true);
        }

        // Sorting does not bypass the filter rule: with fewer than two checked filter items the
        // list is cleared instead of reloaded.
        if (filterModel.getCheckedItemCount() >= 2) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            loadFirstPageOfAssets();
        } else {
            showSelectMinFilters();
        }
    }

    /**
     * Picks the filter configuration, wires the filter bar and presets, then loads or reuses the
     * rows. It needs supportGroup, since a new default configuration is built from it.
     */
    public void loadConfiguration() {
        if (supportGroup == null) {
            //nothing to load
            return;
        }

        ConsoleFilterState filterState = MyITSMApplication.tracker;
        AssetConsoleConfiguration configuration;
        // When the tracker reports a user change, the stored asset filter is discarded and a fresh
        // default is built below.
        if (filterState.isUserChanged()) {
            configuration = null;
            filterState.assetFilter = null;
        } else {
            configuration = filterState.assetFilter;
        }

        consoleConfiguration = configuration;

        // Null only if this is the first launch or the state was invalidated, else should be a filter configuration
        if (consoleConfiguration == null) {
            // The new configuration gets its default filters. onClearFilters builds one without
            // them.
            consoleConfiguration = new AssetConsoleConfiguration(supportGroup, false);
            consoleConfiguration.addDefaultFilters();
        }

        presetSpinner.setOnItemSelectedListener(presetSelectedListener);
        filterModel = consoleConfiguration.getModel();
        refreshFilterBar();

        // The default preset is built only when none were restored from saved state.
        if (presets == null){
            createDefaultPreset();
        }

        // Three cases: reuse rows already loaded, load the first page when at least two filter
        // items are checked, or ask for more filters.
        if (items != null) {
            // Already have data to show from a previous invocation, so don't reload it
            showAssetList();
        } else if (filterModel.getCheckedItemCount() >= 2) {
            loadFirstPageOfAssets();
        } else {
            showSelectMinFilters();
        }
    }

    /**
     * Phones start sorted by name ascending. On tablets the SortInfo is left as constructed, until
     * a header click sets it.
     */
    public void initSortInfo() {
        sortInfo = new SortInfo();
        if (!SmartItUtils.isTablet(getActivity())) {
            sortInfo.setSortFieldName("name");
            sortInfo.setSortFieldOrder("ASC");
        }
    }

    /**
     * Creates the data service connection with refreshCallback before any view exists, then
     * restores the cached actions map and sets the initial sort.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Connect to the service
        dataService = new DataServiceConnection(getActivity(), refreshCallback);

        // Restore state, if we have it
        if (savedInstanceState != null) {
            actionsMap = (ConfigurableActionsMap) savedInstanceState.getSerializable(STATE_KEY);
        }
        initSortInfo();
    }

    /**
     * Adjusts the host's menu: it removes the select item while selecting, and fills the "show
     * more" submenu from the cached actions, or fetches them when none are cached.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (adapter != null && adapter.selectionMode) {
            // In selection mode, the select option is removed
            menu.removeItem(R.id.action_select_console);

        }

        MenuItem actionMenuItem = menu.findItem(R.id.asset_console_show_more_mi);

        if (actionMenuItem != null) {
            SubMenu actionsSubMenu = actionMenuItem.getSubMenu();

            // Load the actions if they aren't loaded yet
            if (actionsMap == null) {
                loadConfigurableActions();
            } else {
                actionsMap.addToMenu(actionsSubMenu);
            }
        }

        // Icons are tinted with the action bar text colour after the actions have been added.
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    /**
     * Inflates the layout chosen by layoutPref and wires the filter bar, list, headers,
     * pull-to-refresh, paging and scan button. It then starts or re-runs the service binding that
     * triggers loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutPref().main_layout, null);

        // Restores the support group and presets. Restored presets are attached to the spinner
        // near the end of this method.
        if (savedInstanceState != null) {
            supportGroup = (Person) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.supportgroup");
            presets = (ArrayList<FilterPreset>) savedInstanceState.getSerializable("filter.utils.extra.preferense");
        }

        filterBar = new FilterBarFragment();
        getFragmentManager().beginTransaction().replace(R.id.asset_filter_indicator, filterBar).commit();

        // The filter bar is given this fragment as target and as FilterCallback, so its apply and
        // clear events call onFilterApplied and onClearFilters.
        filterBar.setTargetFragment(AssetConsoleFragment.this, 0);
        setFilterType();
        filterBar.setFilterCallback(this);


        // Setup progress toggle
        progressToggle = new ProgressShowToggle(getActivity(), view.findViewById(R.id.base_load_progress),
                view.findViewById(R.id.base_block),
                ProgressShowToggle.State.PROGRESS);

        listView = (ListView) view.findViewById(R.id.incidentsListView);
        // android.R.id.empty is later cast to TextView by showAssetList and showSelectMinFilters.
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        // For long-press action mode
        listView.setOnLongClickListener(pressedView -> {
            // No action mode if its already active
            if (actionMode != null) {
                return false;
            }

            // Do the action mode
            actionMode = getActivity().startActionMode(multiChoiceListener);
            pressedView.setSelected(true);
            return true;
        });

        // For selection action mode

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Multiple-choice modal mode lets long-press selection start the contextual bar through
        // multiChoiceListener.
        listView.setMultiChoiceModeListener(multiChoiceListener);

        View sortOrderOptionMaster = view.findViewById(R.id.action_show_sort_master_console);
        // Only phones get the separate sort screen. A tap before the adapter exists shows a
        // "please wait" toast instead.
        if (!SmartItUtils.isTablet(getActivity())) {
            sortOrderOptionMaster.setOnClickListener(v -> {
                if (adapter == null) {
                    Toast.makeText(getActivity(), getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                } else {
                    openSortOrder();
                }
            });
        }

        // The select-all box is looked up in the header layout, not in a row, by the same
        // check_box id the rows use.
        headerRow = (LinearLayout)view.findViewById(R.id.assignments_table_row);
        selectAllCheckBox = (CheckBox)view.findViewById(R.id.check_box);

        // Initialize each of the headers
        ciIdHeader = (TextView) view.findViewById(R.id.header_asset_ci_id);
        ciNameHeader = (TextView) view.findViewById(R.id.header_asset_ci_name);
        serialNumberHeader = (TextView) view.findViewById(R.id.header_asset_serial_number);
        siteHeader = (TextView) view.findViewById(R.id.header_asset_site);
        nameHeader = (TextView) view.findViewById(R.id.header_asset_name);
        scanCodeView = (TextView) view.findViewById(R.id.scanCode);
        statusHeader = (TextView) view.findViewById(R.id.header_asset_status);

        // Add onclick handler to list items
        listView.setOnItemClickListener(itemClickListener);



        // Setup pull to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_updates);
        swipeRefreshLayout.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular,
                R.color.red_regular, R.color.green_regular);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh reloads only when a configuration and a model exist and at least two
            // filter items are checked. Otherwise the spinner is stopped at once so it does not
            // keep spinning.
            boolean hasValidFilter = consoleConfiguration != null && filterModel != null && filterModel.getCheckedItemCount() >= 2;
            if (hasValidFilter) {
                loadFirstPageOfAssets();
            } else {
                // If the filter is not yet ready, stop the spinner
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // Setup scrolling event for loading more assets
        scrollListener = new AssetPagingLoader(this, getActivity(), listView);
        // AssetPagingLoader loads further pages as the list scrolls. showAssetList and
        // reloadAssets switch it on and off through setHasMorePages.
        listView.setOnScrollListener(scrollListener);

        setupHeaderSorting();

        // The scan button appears only for users with receiving access and opens the QR code
        // screen. Otherwise it is hidden when present.
        if ((scanCodeView != null) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RECEIVING_ACCESS)) {
            scanCodeView.setVisibility(View.VISIBLE);
            scanCodeView.setOnClickListener(v -> {
                Intent mIntent = new Intent(getActivity(),QRCodeActivity.class);
                getActivity().startActivity(mIntent);
            });
        } else {
            if (scanCodeView != null) {
                scanCodeView.setVisibility(View.GONE);
            }

        }

        // Connect to the data service
        if (dataService.isBound()) {
            // Already bound, for example when the view is recreated, so the callback is run
            // directly because no new binding event will come.
            refreshCallback.onServiceBound();
        } else {
            dataService.bind();
        }

        // Add preferences
        presetSpinner = (Spinner)view.findViewById(R.id.my_default_filters);
        // Restored presets get an adapter here. Without them, createDefaultPreset builds both
        // later from loadConfiguration.
        if (presets != null){
            presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout,
                    presets, presetSpinner);
            presetSpinner.setAdapter(presetAdapter);
            presetSpinner.setOnItemSelectedListener(presetSelectedListener);
        }

        return view;
    }

    public void setFilterType() {
        filterBar.setFilterType(FilterUtils.FilterType.ASSET_CONSOLE);
    }

    /**
     * Cancels all three outstanding requests when the view goes away, so their listeners are not
     * called against views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stop receiving updates
        if (dataService.isBound()) {
            dataService.getProvider().unsubscribe(assetsInProgress);
            dataService.getProvider().unsubscribe(actionsInProgress);
            dataService.getProvider().unsubscribe(preferencesInProgress);
        }
    }

    /**
     * Updates the filter bar and then saves the configuration to the tracker, so
     * consoleConfiguration must be non-null.
     */
    public void refreshFilterBar() {
        filterBar.setPerson(supportGroup);
        filterBar.setFilterModel(consoleConfiguration.getModel());
        saveConfiguration();
    }

    /**
     * Opens the profile only for assets with a non-empty reconciliation id, and passes the class
     * id and type "asset". The result comes back under request code 1002.
     */
    public void openAssetProfile(final AssetItemObject item) {
        if (item == null) {
            return;
        }

        String assetId = item.getReconciliationId();
        if (assetId != null && assetId.length() != 0) {
            Bundle extras = UiHelpers.createSingleBundle("extraId", assetId);
            extras.putString("classId", item.getClassId());
            extras.putString("extraType", "asset");
            Intent openProfile = new Intent(getActivity(), AssetProfileActivity.class).putExtras(extras);
            startActivityForResult(openProfile, 1002);
        }
    }

    /**
     * Sends the current sort field so the sort screen can show it. The chosen field and order
     * return under request code 959.
     */
    public void openSortOrder() {
        Intent openOrder = new Intent(getActivity(), SortOrderAssetActivity.class);
        openOrder.putExtra("sort_order_name", sortInfo.getSortFieldName());
        startActivityForResult(openOrder, 959);
    }

    /**
     * Handles results only when RESULT_OK comes with data, then dispatches by request code: 1002
     * profile, 959 sort, 1001 filter, 1111 bulk action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (requestCode == 1002 && extras != null && data.hasExtra("android.intent.action.SYNC")) {

                String status = extras.getString("android.intent.action.SYNC");
                // A profile result reloads the list only when its sync status is "full_updated".
                if ("full_updated".equals(status)) {
                    reloadAssets();
                }

            } else if (extras != null && requestCode == 959) {
                String sortOrderName = extras.getString("sort_order_name");
                String sortOrder = extras.getString("sort_order");
                // The list reloads only when the field name or its order changes, ignoring case.
                if ((sortOrderName != null) && (!sortOrderName.equalsIgnoreCase(sortInfo.getSortFieldName())
                        || (sortOrder != null && !sortOrder.equalsIgnoreCase(sortInfo.getSortFieldOrder())))) {
                    // For example, current "name"/"ASC" and result "NAME"/"desc": the names match
                    // ignoring case but the order differs, so the sort is applied and the list
                    // reloads. A null order is stored as it is.
                    sortInfo.setSortFieldName(sortOrderName);
                    sortInfo.setSortFieldOrder(sortOrder);
                    reloadAssets();
                }
            } else if (requestCode == 1001) {
                // The filter screen result goes through the same path as a filter applied from the
                // filter bar.
                onFilterApplied((FilterModel) IntentDataHelper.get(data, "filter.utils.extra.result"));

            } else  if (requestCode == 1111) {
                // Bulk-action results: each map value holds the responses for one action request.
                // The loop counts values with any non-success message and notes whether any
                // success needs reconciliation.
                @SuppressWarnings("unchecked")HashMap<Integer, StatusInfoResponse[]> messages = (HashMap<Integer, StatusInfoResponse[]>) data.getSerializableExtra("extraData");
                int errors = 0;
                boolean success = true;
                boolean reconciled = false;
                if (messages != null) {
                    for (StatusInfoResponse[] response : messages.values()) {
                        boolean error = false;
                        for (StatusInfoResponse item : response) {
                            // A response numbered 0 has its nested messages checked instead. The
                            // break leaves only the nested loop, so the remaining responses of
                            // this entry are still examined.
                            if (item.getNumber() == 0) {
                                AdditionalStatusInfo additionalInfo = item.getAdditionalInfo();
                                if (additionalInfo != null) {
                                    for (StatusInfoResponse item2 : additionalInfo.getListOfMessages()) {
                                        if (!StatusInfoResponse.Type.SUCCESS.equals(item2.getType())) {
                                            success = false;
                                            error = true;
                                            break;
                                        }
                                    }
                                }

                            } else {

                                // A top-level non-success marks the entry failed and stops
                                // checking this entry's remaining responses.
                                if (!StatusInfoResponse.Type.SUCCESS.equals(item.getType())) {
                                    success = false;
                                    error = true;
                                    break;
                                }
                                if (StatusInfoResponse.Type.SUCCESS.equals(item.getType())) {
                                    AdditionalStatusInfo additionalInfo = item.getAdditionalInfo();
                                    if (additionalInfo != null && additionalInfo.isNeedsReconciliation()) {
                                        reconciled = true;
                                    }
                                }
                            }
                        }
                        // errors counts failed entries, not failed messages. For example, three
                        // entries with one failure give errors = 1.
                        if (error) {
                            errors++;
                        }
                    }
                }

                // Any failure shows the error message with the count, even if some successes
                // needed reconciliation; reconciliation changes only the success message.
                if (success) {
                    if (reconciled) {
                        MessageToaster.showWarning(getActivity(), getString(R.string.multiple_asset_action_success_recon));
                    } else {
                        MessageToaster.showSuccess(getActivity(), getString(R.string.multiple_asset_action_success));
                    }

                } else {
                    MessageToaster.showError(getActivity(), getString(R.string.multiple_asset_action_failure, errors));
                }

                // The action mode ends and the list reloads whatever the outcome.
                if (actionMode != null) {
                    actionMode.finish();
                }
                reloadAssets();
            }



        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the presets are saved here, under the key onCreateView reads back.
        outState.putSerializable("filter.utils.extra.preferense", presets);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves selection mode when an adapter exists. The menu is rebuilt so the select
        // item returns, and the up arrow and title are hidden. Home is consumed even when no
        // adapter exists.
        if (item.getItemId() == android.R.id.home) {
            if (adapter != null) {
                adapter.setSelectionMode(false);
                Activity act = getActivity();
                act.invalidateOptionsMenu();

                if (act instanceof AppCompatActivity) {
                    ActionBar bar = ((AppCompatActivity) act).getSupportActionBar();
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(false);
                        bar.setDisplayShowTitleEnabled(false);
                    }
                } else if (act.getActionBar() != null) {
                    act.getActionBar().setDisplayHomeAsUpEnabled(false);
                    act.getActionBar().setDisplayShowTitleEnabled(false);
                }
            }
            return true;
        } else if (item.getItemId() == R.id.action_select_console) {
            // Start the contextual action bar
            if (getActivity() != null) {
                // Starts the contextual bar with the same callback used for long-press selection.
                getActivity().startActionMode(multiChoiceListener);
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies a new filter model: it updates the filter bar and configuration, marks the "all
     * assets" preset names as filtered, and reloads when at least two filter items are checked.
     * The model must be an AssetFilterModel.
     */
    @Override
    public void onFilterApplied(FilterModel model) {
        presetSpinner.setTag(null);
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        filterModel = (AssetFilterModel) model;
        filterBar.setPerson(supportGroup);
        filterBar.setFilterModel(model);
        consoleConfiguration.setModel(model);
        // Every preset whose name starts with the "all assets" text is renamed and selected,
        // because this loop does not stop at the first match.
        for (int i = 0; i < presets.size(); i++) {
            FilterPreset preset = presets.get(i);
            String name = preset.getName();
            if (name != null && name.startsWith(getString(R.string.all_assets))) {
                StringBuilder buffer = new StringBuilder(getString(R.string.all_assets));
                // For example, an empty model gives just "all assets" and a non-empty one gives
                // "all assets" plus the filtered suffix. The startsWith check lets a renamed
                // preset match again next time.
                if (!model.isEmpty()) {
                    buffer.append(getString(R.string.filtered));
                }

                //this will dirty up preset to say filtered and show preset as filtered when the filter is not empty
                FilterPreset filter = (FilterPreset)presetAdapter.getItem(i);
                filter.setName(buffer.toString());
                presetSpinner.setSelection(i);
            }
        }
        if (model.getCheckedItemCount() >= 2) {
            loadFirstPageOfAssets();
        } else {
            showSelectMinFilters();
        }
    }

    /**
     * Saves the configuration in the application-wide tracker, from which loadConfiguration
     * restores it unless the tracker reports a user change.
     */
    public void saveConfiguration() {
        MyITSMApplication.tracker.setAssetFilter(consoleConfiguration);
    }

    /**
     * Resets to a configuration built from the support group without default filters. It waits
     * until the support group is known, then restores the "all assets" preset name and reloads
     * under the two-item rule.
     */
    @Override
    public void onClearFilters() {
        if (supportGroup == null) {
            MessageToaster.showPleaseWait();
            return;
        }

        consoleConfiguration = new AssetConsoleConfiguration(supportGroup, false);
        filterModel = consoleConfiguration.getModel();
        refreshFilterBar();
        //this will unreset the filtered word from all assets when clearing the filters by setting them back to
        //just all assets so that the filter settings are no longer dirtied
        for (int i = 0; i < presets.size(); i++) {
            FilterPreset preset = presets.get(i);
            String name = preset.getName();
            // Only the first matching preset is reset and selected; the loop stops there.
            if (name != null && name.startsWith(getString(R.string.all_assets))) {
                FilterPreset filter = (FilterPreset)presetAdapter.getItem(i);
                filter.setName(getString(R.string.all_assets));
                presetSpinner.setSelection(i);
                break;
            }
        }
        if (filterModel.getCheckedItemCount() >= 2) {
            loadFirstPageOfAssets();
        } else {
            showSelectMinFilters();
        }
    }

    @Override
    public void onSaveFilters() {

    }

    /**
     * Returns the position of the first preset whose English name matches, ignoring case, or
     * defaultIndex when nothing matches or there is no name or adapter. For example, with
     * defaultIndex 0 and no match, it returns 0.
     */
    public static int findPresetIndex(AssetConsoleFragment fragment, final String engName) {
        int result = fragment.defaultIndex;
        if ((engName != null) && (fragment.presetAdapter != null) && !fragment.presetAdapter.isEmpty()) {
            for (int i = 0; i < fragment.presetAdapter.getCount(); i++) {
                FilterPreset preset = fragment.presetAdapter.getItem(i);
                if ((preset != null) && engName.equalsIgnoreCase(preset.getEngName())) {
                    return i;
                }
            }
        }
        return result;
    }
}
