/*
 * Drives a ticket console screen: it binds a data service, resolves the support-group person,
 * restores or builds a filter configuration, then requests counter statistics and a first page of
 * work items, whose responses come back through listener objects that call into this fragment.
 * Filter changes arrive from the filter bar, the preset spinner, the shortcut panels, the sort
 * headers and activity results. Each of these updates the shared configuration and filterModel,
 * then reloads only when the model has at least two checked items, and otherwise shows a "select
 * min filters" message. In-flight requests are kept in InProgress fields so each new request
 * unsubscribes the previous one, and onDestroyView unsubscribes all of them. The nested
 * TicketAdapter renders Ticket rows with static icon helpers, and ConsoleLayoutPref bundles the
 * layout ids and stats keys that vary per console kind.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SortOrderActivity;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.PresetValue;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponse;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;
import com.devspark.robototextview.widget.RobotoTextView;

import app.adapters.EndlessScrollListener;
import app.adapters.FilterPresetAdapter;
import app.callbacks.FilterPreset;
import app.console.filter.ConsoleFilterState;
import app.filter.FilterManager;
import app.text.UiHelpers;
import app.ui.listeners.AssignmentItemClickListener;
import app.ui.listeners.DashboardAssignmentsListener;
import app.ui.listeners.DashboardFilterSelectListener;
import app.ui.listeners.DashboardPagingLoader;
import app.ui.listeners.DashboardPersonListener;
import app.ui.listeners.DashboardPreferenceListener;
import app.ui.listeners.DashboardWorkitemListener;
import app.ui.listeners.StatsListener;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.SerializationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * A fragment for the ticket console. Contains a list of assigned tickets and counter panels.
 */
public class DashboardMyAssignmentsFragment extends NestedFragment implements FilterDialog.FilterCallback {

    // constants
    public static final String TAG = DashboardMyAssignmentsFragment.class.getName();

    // UI elements
    public ProgressShowToggle        progressToggle;
    /**
     * Sortable column headers, looked up in onCreateView; any of them can be null when the
     * inflated layout lacks that id, and setupSortHeaders checks only slaHeader before using the
     * rest.
     */
    public TextView                  slaHeader, priorityHeader, customerHeader, descriptionHeader, assigneeHeader, statusHeader, idHeader, dateHeader;
    public TextView                  templateNameHeader;
    public TextView                  flaggedHeader;
    /**
     * Counter labels of the shortcut panels; they are written only on tablets, by updateViewCounts
     * (reset to zero) and showStatsCounts (loaded values).
     */
    public TextView                  myTicketsCount, criticalTicketsCount, newTicketsCount, openTicketsCount, allTicketsCount;
    /**
     * Shortcut panels that setupFilterShortcuts disables until enableFilterControls turns them
     * back on after the counters load.
     */
    public LinearLayout              assigneeLayout, criticalLayout, openLayout, newLayout;
    public LinearLayout              publishLayout;
    public TextView                  publishedTicketsCount;
    /**
     * Dropdown of filter presets; its adapter is built either in onCreateView from a restored
     * presetList or in buildDefaultPresets.
     */
    public Spinner                   presetSpinner;
    public FilterPresetAdapter       presetAdapter;
    public FilterBarFragment         filterBar;
    public SwipeRefreshLayout        swipeRefresh;
    public TableRow                  tableRow; // row with column headers
    public ListView                  listView;
    /**
     * DashboardPagingLoader instance; showTickets enables further pages and reloadWorkitems
     * disables them while a full reload is running.
     */
    public EndlessScrollListener     endlessScrollListener;

    // data service
    public DataServiceConnection dataService;
    /**
     * Handle of the latest stats request, kept so loadStats can unsubscribe it before issuing the
     * next and onDestroyView can drop it.
     */
    public InProgress<StatsResponse[]>                      statsRequest;
    public InProgress<CustomPreferenceResponse[]>           customPreferencesRequest;
    public InProgress<PersonResponse[]>                     personRequest;
    public InProgress<WorkitemResponse[]>                   workitemsRequest;
    /**
     * Tickets backing the list adapter; restoreConsoleState treats a non-null list as already
     * loaded and only redisplays it instead of requesting again.
     */
    public ArrayList<Ticket>                                tickets;
    public TicketAdapter                                    adapter;
    /**
     * Row clicks go through AssignmentItemClickListener, which receives this fragment.
     */
    public final AdapterView.OnItemClickListener            clickListener    = new AssignmentItemClickListener(this);
    /**
     * Passed to DataServiceConnection in onCreate, and also invoked directly from onCreateView
     * when the service is already bound, so onServiceBound runs in both cases.
     */
    public DataServiceConnection.BindingCallback     bindingCallback  = this::onServiceBound;
    public int                                              loadCount        = 0;

    // console configuration
    public final SimpleDateFormat         dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
    /**
     * Selects layout ids, the stats console type and preset keys; every lookup goes through
     * getLayoutPref, so changing this value switches all of them together.
     */
    public ConsoleLayoutPref              layoutPref = ConsoleLayoutPref.TICKET_CONSOLE;
    /**
     * Presets shown in the spinner; onSaveInstanceState saves it and onCreateView restores it, and
     * restoreConsoleState builds the defaults only when it is null or empty.
     */
    public ArrayList<FilterPreset>        presetList = new ArrayList<>();
    /**
     * Shared filter configuration; it is always cast to MasterConsoleConfiguration, and
     * saveConsoleConfiguration stores it in the application tracker so restoreConsoleState can
     * reuse it.
     */
    public FilterManager                  configuration;
    /**
     * Mirrors the configuration's current model; onRefresh reads this field rather than the
     * configuration to decide whether a reload is allowed.
     */
    public MTCFilterModel                 filterModel;
    public DataListener<StatsResponse[]>  statsListener      = new StatsListener(this);
    public Person                         person;
    /**
     * Sort field and order sent with each work-item request; created in onCreate and changed by
     * sortByColumn and by the sort-order activity result.
     */
    public SortInfo                       sortInfo;
    /**
     * Read once when the fragment is constructed; when false the SLA header is hidden and every
     * row hides its SLA stripe and icon.
     */
    public boolean                        slaEnabled         = MyITSMApplication.instance.hasFeature(Feature.SLM);
    /**
     * Only set on tablets, from the coach access mapping; updateFilterIndicator uses it to show or
     * hide the assess column.
     */
    public boolean                        coachAccessEnabled = false;
    public AdapterView.OnItemSelectedListener presetSelectListener = new DashboardFilterSelectListener(this);

    /**
     * This title is the key passed to getCustomPreferences when fetching the user's saved filters.
     */
    public String getTicketConsoleTitle() {
        return getString(R.string.filter_ticket_console);
    }


    /**
     * Builds the two built-in presets by temporarily swapping a fresh model into the
     * configuration, letting its add*Criteria methods fill that model, and storing it as the
     * preset's criteria. The original model is put back at the end, so the console's active
     * filters are not changed. The first preset is flagged as default;
     * applyCustomPreferencesToList can later clear that flag on index 0.
     */
    public void buildDefaultPresets() {
        // preset 1 : assignedto and open
        PreferenceResponse preset1 = new PreferenceResponse();
        preset1.setName(getString(R.string.my_open_assigned_tickets));
        preset1.setEngName("My Assigned Tickets");
        preset1.setDefaultpreset(true);
        // Remembered so it can be restored at the end, after both presets have borrowed the
        // configuration.
        FilterModel originalModel = configuration.getModel();
        MTCFilterModel mtcFilterModel = new MTCFilterModel();
        ((MasterConsoleConfiguration) configuration).setModel(mtcFilterModel);
        ((MasterConsoleConfiguration) configuration).addMyAssigneeCriteria();
        ((MasterConsoleConfiguration) configuration).addOpenCriteria();
        // The criteria is the model instance just filled, so preset1 keeps its own object.
        preset1.setCriteria(((MasterConsoleConfiguration) configuration).getModel());
        presetList.add(preset1);

        // preset 2 : supportgroup and Open
        PreferenceResponse preset2 = new PreferenceResponse();
        preset2.setName(getString(R.string.my_groups_assigned_tickets));
        preset2.setEngName("My Groups' Assigned Tickets");
        // A new model is needed here; reusing the first one would add the support-group criteria
        // into preset1's criteria as well.
        mtcFilterModel = new MTCFilterModel();
        ((MasterConsoleConfiguration) configuration).setModel(mtcFilterModel);
        ((MasterConsoleConfiguration) configuration).addSupCriteria();
        ((MasterConsoleConfiguration) configuration).addOpenCriteria();
        preset2.setCriteria(((MasterConsoleConfiguration) configuration).getModel());
        presetList.add(preset2);
        // Restores the active console model that was replaced while building the presets.
        configuration.setModel(originalModel);

        // The adapter is created only after both presets are in presetList, so the spinner starts
        // with both entries.
        presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout, presetList, presetSpinner);
        presetSpinner.setAdapter(presetAdapter);
        presetSpinner.setOnItemSelectedListener(presetSelectListener);
    }


    /**
     * Set the click listeners and default drawables for the headers that are applicable for sorting.
     */
    public void setupSortHeaders() {
        // The SLA header stands in for all headers here: when it is absent none of them get tags
        // or listeners, and when present the others are used without null checks.
        if (slaHeader != null) {
            // initialize header state
            slaHeader.setTag(false);
            customerHeader.setTag(false);
            descriptionHeader.setTag(false);
            assigneeHeader.setTag(false);
            statusHeader.setTag(false);
            idHeader.setTag(false);
            priorityHeader.setTag(false);

            // set the click listeners for the column headers
            slaHeader.setOnClickListener(v -> sortByColumn(v, "slaStatus"));

            // The strings passed here are sent as the sort field name of the work-item request, so
            // they must match the field names the server sorts on.
            customerHeader.setOnClickListener(v -> sortByColumn(v, "customerFullName"));

            descriptionHeader.setOnClickListener(v -> sortByColumn(v, "summary"));

            assigneeHeader.setOnClickListener(v -> sortByColumn(v, "assigneeFullName"));

            statusHeader.setOnClickListener(v -> sortByColumn(v, "status"));
            idHeader.setOnClickListener(v -> sortByColumn(v, "displayId"));

            priorityHeader.setOnClickListener(v -> sortByColumn(v, "priority"));
        }
    }


    /**
     * Set up the onClick listeners for the 4 filter shortcuts of the dashboard.
     * The shortcuts stay disabled until the counters are loaded.
     */

    public void setupFilterShortcuts() {
        // only do this if the views even exist
        if (assigneeLayout != null) {
			// The spinner and the four panels stay disabled until the counters arrive;
			// enableFilterControls is the matching step that re-enables them.
			presetSpinner.setEnabled(false);
            assigneeLayout.setEnabled(false);
            criticalLayout.setEnabled(false);
            openLayout.setEnabled(false);
            newLayout.setEnabled(false);
            // Each shortcut adds its criteria through the configuration and then re-applies the
            // configuration's current model via onFilterApplied, which reloads only if that model
            // now has at least two checked items.
            assigneeLayout.setOnClickListener(v -> {
                ((MasterConsoleConfiguration) configuration).addMyAssigneeCriteria();
                onFilterApplied(configuration.getModel());
            });
            criticalLayout.setOnClickListener(v -> {
                ((MasterConsoleConfiguration) configuration).addCriticalCriteria();
                onFilterApplied(configuration.getModel());
            });
            openLayout.setOnClickListener(v -> {
                ((MasterConsoleConfiguration) configuration).addOpenCriteria();
                onFilterApplied(configuration.getModel());
            });
            newLayout.setOnClickListener(v -> {
                ((MasterConsoleConfiguration) configuration).addNewCriteria();
                onFilterApplied(configuration.getModel());
            });
        }
    }

    /**
     * Swipe-to-refresh handler: it reloads only the first page of work items (not the counters)
     * and only when a configuration and filter model exist with at least two checked items; every
     * other branch stops the refresh spinner, which would otherwise keep spinning with no request
     * running.
     */
    public void onRefresh() {
        if (configuration != null) {

            MTCFilterModel criteria = filterModel ;
            if(criteria!=null) {

                // Same minimum of two checked items that restoreConsoleState, onClearFilters and
                // onFilterApplied require before loading.
                if (criteria.getCheckedItemCount()>=2) {
                    loadFirstPage();

                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
            else {
                swipeRefresh.setRefreshing(false);
            }

        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Load the first chunk of workitems.
     */
    public void loadFirstPage() {
        updateFilterIndicator();
        // Requests chunk (0, 30); the response goes to DashboardAssignmentsListener, while
        // reloadWorkitems uses DashboardWorkitemListener for the same kind of request.
        loadWorkitems(new IndexChunkInfo(0, 30), new DashboardAssignmentsListener(this));
    }

    public void loadStats() {
        // The request carries the current model and the five counter names that showStatsCounts
        // later reads back.
        StatsRequest request = buildStatsRequest();
        // Unsubscribes the previous stats request before issuing the new one; on the first call
        // statsRequest is still null.
        dataService.getProvider().unsubscribe(statsRequest);
        // The console type comes from layoutPref, "mtcstats" for TICKET_CONSOLE, and the response
        // goes to statsListener.
        statsRequest = dataService.getProvider().stats(statsListener, request, getLayoutPref().consoleType);
    }

    /**
     * Picks the configuration (stored one, or a new one with default filters), pushes it to the
     * filter bar, ensures presets exist, then does exactly one of three things: redisplay existing
     * tickets, load counters and the first page, or show the minimum-filters message.
     */
    public void restoreConsoleState() {
        // get the stored configuration
        ConsoleFilterState filterState = MyITSMApplication.tracker;
        MasterConsoleConfiguration storedConfiguration;
        // When the tracker reports a user change, the stored filter is discarded and also cleared
        // in the tracker, so later restores build a fresh configuration as well.
        if (filterState.isUserChanged()) {
            storedConfiguration = null;
            filterState.masterFilter = null;
        } else {
            storedConfiguration = filterState.masterFilter;
        }
        configuration = storedConfiguration;

        // A new configuration starts from the person's default filters; onClearFilters builds one
        // the same way but without addDefaultFilters.
        if (configuration == null) {
            configuration = new MasterConsoleConfiguration(person);
            ((MasterConsoleConfiguration) configuration).addDefaultFilters();
        }

		presetSpinner.setOnItemSelectedListener(presetSelectListener);
        // The cast requires the configuration's model to be an MTCFilterModel.
        filterModel = (MTCFilterModel) configuration.getModel();
        // syncFilterBar also saves the configuration to the tracker, so a newly built
        // configuration becomes the stored one right away.
        syncFilterBar();

        // Built-in presets are created first so that custom preferences, fetched next through
        // DashboardPreferenceListener, can be matched and flagged against them.
        if (presetList == null || presetList.isEmpty()) { // We have no custom filters. display default ones: my tickets, my groups tickets
            buildDefaultPresets();
            loadCustomPreferences();
        }

        if (tickets != null) {
            showTickets();
        } else if (filterModel.getCheckedItemCount() >= 2) {
            loadStats();
            loadFirstPage();
        } else {
            showSelectMinFilters();
        }
    }


    /**
     * Sets the person before the model on the filter bar, then stores the configuration in the
     * tracker; every caller passes through this single save point.
     */
    public void syncFilterBar() {
        filterBar.setPerson(person);
        filterBar.setFilterModel(configuration.getModel());
        saveConsoleConfiguration();
    }

    /**
     * Display the stored tickets.
     */

    public void showTickets() {
        // Switches from the progress indicator to the content view.
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        // Re-enables paging, which reloadWorkitems turned off for the duration of its reload.
        endlessScrollListener.setHasMorePages(true);
        // A new adapter wraps the current tickets list each time, so the list view shows whatever
        // that list holds now.
        adapter = createTicketAdapter();
        listView.setAdapter(adapter);
        // The empty view shows "no results" here, while showSelectMinFilters sets a different
        // message on the same view.
        if (adapter.getCount() == 0)
            ((TextView) listView.getEmptyView()).setText(R.string.no_results_found);
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // MAIN
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Restore the console, or fetch the supportgroup for the user first.
     */
    public void onServiceBound() {
        // A person restored from saved state lets the console restore at once; otherwise the
        // support-group person is fetched by login id and DashboardPersonListener continues from
        // there.
        if (person != null) {
            restoreConsoleState();
        } else {
            personRequest = dataService.getProvider().supportGroupPerson(new DashboardPersonListener(this), MyITSMApplication
                    .settings.getLoginId());
        }
    }

    /**
     * Update (refresh) the list with new workitems.
     */
    public void reloadWorkitems() {
        // Reloads as many items as are currently shown, chunk (0, adapter.getCount()); for example
        // after two pages of 30 it asks for (0, 60), so the list keeps its length with fresh data.
        // Paging stays off until showTickets turns it on again. The adapter must already exist:
        // the only callers are the sort-order and ticket-detail results, which are reachable only
        // after the list has an adapter.
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        endlessScrollListener.setHasMorePages(false);
        updateFilterIndicator();
        loadWorkitems(new IndexChunkInfo(0, adapter.getCount()), new DashboardWorkitemListener(this));
    }

    /**
     * On phones the default is the SLA status when the SLM feature is on, otherwise the priority,
     * both ascending; on tablets the field and order are left unset.
     */
    public void initSortInfo() {
        sortInfo = new SortInfo();
        // on tablets no sort info is set
        if (!SmartItUtils.isTablet(getActivity())) {
            if (slaEnabled)
                sortInfo.setSortFieldName("slaStatus");
            else
                sortInfo.setSortFieldName("priority");
            sortInfo.setSortFieldOrder("ASC");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // TICKET CONSOLE
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Store the ticket console configuration (filters).
     */
    public void saveConsoleConfiguration() {
        // Stores the configuration in the application-wide tracker, which restoreConsoleState
        // reads back unless the tracker reports a user change.
        MyITSMApplication.tracker.setMasterFilter((MasterConsoleConfiguration) configuration);
    }


    public void applyFilterType() {
        // Tells the filter bar which filter set to present for this console.
        filterBar.setFilterType(FilterType.MASTER_TICKET_CONSOLE);
    }

    /**
     * Clears the screen when fewer than two filters are checked. Passing null to onStatsLoaded
     * takes its empty branch, which zeroes the counters (on tablets) and sets the selected
     * preset's count to 0.
     */
    public void showSelectMinFilters() {
        onStatsLoaded((StatsMetrics[]) null);
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        if (tickets != null) {
            // The list is emptied in place and a new adapter wraps it; when tickets is null the
            // old adapter, if any, is set again.
            tickets.clear();
            adapter = createTicketAdapter();
        }
        if (adapter != null)
            listView.setAdapter(adapter);
        ((TextView) listView.getEmptyView()).setText(R.string.select_min_filters);
    }




    /**
     * Open the sort order selection dialog Activity.
     */

    public void openSortOrder() {
        // The current sort field is passed so the sort screen can show it; the answer arrives in
        // onActivityResult under request code 959.
        Intent sortOrderIntent = new Intent(getActivity(), SortOrderActivity.class);
        sortOrderIntent.putExtra("sort_order_name",
                sortInfo.getSortFieldName());
        startActivityForResult(sortOrderIntent, 959);
    }

    /**
     * Open the sort order dialog. Called from the sort view in phone mode.
     */
    public void onSortClick(View v) {
        // Before the first load there is no adapter, and the reload that follows a sort change
        // needs one, so a "please wait" toast is shown instead.
        if (adapter == null) {
            Toast.makeText(getActivity(), getString(R.string.please_wait), Toast.LENGTH_LONG).show();
        } else {
            openSortOrder();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CALLS FROM TO OTHER COMPONENTS
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // data can be null even for RESULT_OK, so extras fall back to null and each case checks
        // for that.
        Bundle extras = (data != null) ? data.getExtras() : null;
        // the return values of the filter, sort order or detailed ticket information screens --> only do calls if necessary
        switch (requestCode) {
            // 958 is the request code openTicket uses; the list is reloaded only when the detail
            // screen returns "full ticket updated" under the ACTION_SYNC key.
            case 958:
                if (extras != null) {
                    if (data.hasExtra(Intent.ACTION_SYNC) && "full ticket updated".equals(extras.getString(Intent.ACTION_SYNC))) {
                        reloadWorkitems();
                    }
                }
            break;
            // 959 is the request code openSortOrder uses. With the current sort "priority"/"ASC",
            // a result of "PRIORITY"/"asc" changes nothing, while "priority"/"DESC" or
            // "status"/"ASC" stores the new values and reloads; a null field name never reloads.
            case 959:
                if (extras != null) {
                    String sortFieldName = extras.getString("sort_order_name");
                    String sortFieldOrder = extras.getString("sort_order");
                    // The list is only reloaded when the field name or its order changes, ignoring
                    // case.
                    if (sortFieldName != null && (!sortFieldName.equalsIgnoreCase(sortInfo.getSortFieldName())
                            || (sortFieldOrder != null && !sortFieldOrder.equalsIgnoreCase(sortInfo.getSortFieldOrder())))) {
                        // When only the field name changed, a null order from the result is stored
                        // as it is.
                        sortInfo.setSortFieldName(sortFieldName);
                        sortInfo.setSortFieldOrder(sortFieldOrder);
                        reloadWorkitems();
                    }
                }
                break;
            // This request code carries an MTCFilterModel under "filter.utils.extra.result", which
            // is applied like any other filter change.
            case 1001:
                if (extras != null) {
                    MTCFilterModel result = (MTCFilterModel) IntentDataHelper.get(data, "filter.utils.extra.result");
                    onFilterApplied(result);
                }
                break;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // OVERRIDE FRAGMENT METHODS
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables this fragment's options menu.
        setHasOptionsMenu(true);
        // Adjusts the AM/PM strings of the row date format before any row is rendered.
        DateFormatUtils.applyAmPmStrings(dateFormat);
        // Only creates the connection; binding happens in onCreateView, and bindingCallback runs
        // onServiceBound once it completes.
        dataService = new DataServiceConnection(getActivity(), bindingCallback);
        // Runs before the first request so that loadWorkitems always has a sortInfo.
        initSortInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from layoutPref and is inflated without a parent.
        View parent = inflater.inflate(getLayoutPref().main_layout, null);

        // Restores the person and presets under the same keys that onSaveInstanceState writes;
        // with a person restored, onServiceBound skips the person request.
        if (savedInstanceState != null) {
            person = (Person) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.supportgroup");
            presetList = (ArrayList<FilterPreset>) savedInstanceState.getSerializable("filter.utils.extra.preferense");
        }

        // The filter bar is a nested fragment found by the id in layoutPref; registering this
        // fragment as callback routes onFilterApplied, onClearFilters and onSaveFilters back here.
        filterBar = (FilterBarFragment) getNestedManager().findFragmentById(getLayoutPref().filter_dialog_layout);
        filterBar.setTargetFragment(this, 0);
        applyFilterType();
        filterBar.setFilterCallback(this);

        // Starts in the progress state; showTickets and showSelectMinFilters switch it to content.
        progressToggle = new ProgressShowToggle(
                getActivity(),
                parent.findViewById(R.id.base_load_progress),
                parent.findViewById(R.id.base_block),
                ProgressShowToggle.State.PROGRESS);

        listView = (ListView) parent.findViewById(R.id.incidentsListView);
        // The empty view's text is set later by showTickets or showSelectMinFilters, depending on
        // why the list is empty.
        listView.setEmptyView(parent.findViewById(android.R.id.empty));

        tableRow = (TableRow) parent.findViewById(R.id.assignments_table_row);

        slaHeader = (TextView) parent.findViewById(R.id.assignments_table_header_sla);
        // Without the SLM feature the SLA column header is removed along with its space.
        if (!slaEnabled && slaHeader != null)
            slaHeader.setVisibility(View.GONE);

        priorityHeader = (TextView) parent.findViewById(R.id.assignments_table_header_pri);
        customerHeader = (TextView) parent.findViewById(R.id.assignments_table_header_customer);
        descriptionHeader = (TextView) parent.findViewById(R.id.assignments_table_header_description);
        assigneeHeader = (TextView) parent.findViewById(R.id.assignments_table_header_assignee);
        statusHeader = (TextView) parent.findViewById(R.id.assignments_table_header_status);
        idHeader = (TextView) parent.findViewById(R.id.assignments_table_header_id);
        templateNameHeader = (TextView) parent.findViewById(R.id.assignments_table_header_template_name);
        flaggedHeader = (TextView) parent.findViewById(R.id.assignments_table_header_flagged);
        dateHeader = (TextView) parent.findViewById(R.id.assignments_table_header_date);


        listView.setOnItemClickListener(clickListener);
        // The sort view gets a listener only on phones; tablets sort through the column headers
        // instead.
        View sortView = parent.findViewById(R.id.action_show_sort_master_console);

        swipeRefresh = (SwipeRefreshLayout) parent.findViewById(R.id.swipe_refresh_updates);
        swipeRefresh.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular, R.color.red_regular, R.color.green_regular);
        // Pull-to-refresh goes through onRefresh, which applies the two-filter rule.
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        if (!SmartItUtils.isTablet(getActivity())) {
            // phone only
            sortView.setOnClickListener(this::onSortClick);
        }

        // Paging loader that loads more items while scrolling, registered as the list's scroll
        // listener.
        endlessScrollListener = new DashboardPagingLoader(this, getActivity(), listView);
        listView.setOnScrollListener(endlessScrollListener);

        // Sort headers are wired once all header views have been looked up.
        setupSortHeaders();

        // bind the service and wait for the service connection objects (by bindingCallback)
        if (dataService.isBound())
            bindingCallback.onServiceBound();
        else
            dataService.bind();

        presetSpinner = (Spinner) parent.findViewById(R.id.my_default_filters);

        // A restored presetList gets its spinner adapter here; otherwise restoreConsoleState
        // creates the defaults together with the adapter.
        if (presetList != null) {
            presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout, presetList, presetSpinner);
            presetSpinner.setAdapter(presetAdapter);
            presetSpinner.setOnItemSelectedListener(presetSelectListener);
        }
        if (SmartItUtils.isTablet(getActivity())) {
            // Coach access is checked only on tablets; on phones it stays false and the assess
            // column stays hidden.
            coachAccessEnabled = MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KCS_COACH_ACCESS);
        }
        assigneeLayout = (LinearLayout) parent.findViewById(R.id.assignee_layout);
        criticalLayout = (LinearLayout) parent.findViewById(R.id.critical_layout);
        publishLayout = (LinearLayout) parent.findViewById(R.id.publish_layout);
        openLayout = (LinearLayout) parent.findViewById(R.id.open_layout);
        newLayout = (LinearLayout) parent.findViewById(R.id.new_layout);

        // Called after the shortcut layouts are looked up, since setupFilterShortcuts tests
        // assigneeLayout to decide whether to run.
        setupFilterShortcuts();

        myTicketsCount = (TextView) parent.findViewById(R.id.master_my_tickets_count);

        criticalTicketsCount = (TextView) parent.findViewById(R.id.master_critical_tickets_count);
        newTicketsCount = (TextView) parent.findViewById(R.id.master_new_tickets_count);
        openTicketsCount = (TextView) parent.findViewById(R.id.master_open_tickets_count);

        allTicketsCount = (TextView) parent.findViewById(R.id.master_all_tickets_count);
        publishedTicketsCount = (TextView) parent.findViewById(R.id.master_published_tickets_count);

        // The returned view becomes getView(), which updateFilterIndicator and isResponseValid
        // depend on.
        return parent;
    }

    @Override
    public void onDestroy() {
        // Unbinds only if bound; onDestroyView has already unsubscribed the requests.
        if (dataService.isBound())
            dataService.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // All four request handles are unsubscribed only while the service is bound, since the
        // provider comes from the connection.
        if (dataService.isBound()) {
            dataService.getProvider().unsubscribe(statsRequest);
            dataService.getProvider().unsubscribe(personRequest);
            dataService.getProvider().unsubscribe(workitemsRequest);
            dataService.getProvider().unsubscribe(customPreferencesRequest);
        }

        // On phones the nested filter bar is removed with the view, unless the activity is
        // finishing; tablets keep it.
        if (filterBar != null && getActivity() != null && !getActivity().isFinishing() && !SmartItUtils.isTablet(getActivity())) {
            getNestedManager().beginTransaction().remove(filterBar).commit();
        }
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Person and presets are saved under the keys onCreateView reads back.
        IntentDataHelper.put(outState, person, "filter.utils.extra.supportgroup");
        outState.putSerializable("filter.utils.extra.preferense", presetList);
    }

    /**
     * Reset the labels of the counters to zero.
     */
    public void updateViewCounts() {
        // Quantity 0 both selects the plural form and fills the number, so each label shows its
        // zero-count text.
        openTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_open_tickets, 0, 0));
        criticalTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_critical_tickets, 0, 0));
        myTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_my_tickets, 0, 0));
        newTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_new_tickets, 0, 0));
        allTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_all_tickets, 0, 0));
    }

    /**
     * Shows the assess column only when coach access is on and the selected preset's name equals
     * the my_teams_articles string; without coach access, or with no preset adapter, it is hidden.
     * If coach access is on and the name does not match, its visibility stays as it was.
     */
    public final void updateFilterIndicator() {
        View parent = getView();

        // Before onCreateView has returned there is no view, so nothing is changed.
        if(parent == null) {
            return;
        }

        View assessView = parent.findViewById(R.id.assignments_table_header_assess);

        if(assessView != null) {
            if (coachAccessEnabled && presetAdapter != null) {
                FilterPreset item = presetAdapter.getItem(presetSpinner.getSelectedItemPosition());
                if (item != null && item.getName().equals(getResources().getString(R.string.my_teams_articles))) {
                    assessView.setVisibility(View.VISIBLE);
                }
            } else {
                assessView.setVisibility(View.GONE);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DATA LOADERS
    // -----------------------------------------------------------------------------------------------------------------

    public void enableFilterControls() {
        // Counterpart of the disabling done in setupFilterShortcuts; it runs after counters load,
        // or on tablets when none arrive.
        presetSpinner.setEnabled(true);
        assigneeLayout.setEnabled(true);
        criticalLayout.setEnabled(true);
        openLayout.setEnabled(true);
        newLayout.setEnabled(true);
    }

    /**
     * Builds the request from the configuration's current model, the given chunk and sortInfo,
     * after unsubscribing any earlier work-item request, so only the newest response reaches its
     * listener.
     */
    public void loadWorkitems(IndexChunkInfo chunkInfo, DataListener<WorkitemResponse[]> workitemsListener) {

        updateFilterIndicator();

        dataService.getProvider().unsubscribe(workitemsRequest);
        workitemsRequest = dataService.getProvider().workitems(workitemsListener,
                new WorkItemsRequest( ((MasterConsoleConfiguration) configuration).getModel(), chunkInfo,
                        sortInfo),null);
    }

    /**
     * The five names must match those compared case-sensitively in showStatsCounts; "total" also
     * equals TICKET_CONSOLE's filterAmountKey, so its value becomes the selected preset's count in
     * onStatsLoaded.
     */
    public StatsRequest buildStatsRequest() {
        StatsRequest request = new StatsRequest(((MasterConsoleConfiguration) configuration).getModel());
        request.addStatsItem(new StatsItem("open"));
        request.addStatsItem(new StatsItem("Critical"));
        request.addStatsItem(new StatsItem("mytickets"));
        request.addStatsItem(new StatsItem("new"));
        request.addStatsItem(new StatsItem("total"));
        return request;
    }

    /**
     * The adapter wraps the tickets field itself, so clearing that list empties the adapter.
     */
    public TicketAdapter createTicketAdapter() {
        return new TicketAdapter(tickets);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // PRESETS
    // -----------------------------------------------------------------------------------------------------------------

    public ConsoleLayoutPref getLayoutPref() {
        return layoutPref;
    }

    /**
     * For TICKET_CONSOLE this is "total", the stat name that onStatsLoaded copies into the
     * selected preset's count.
     */
    public String getFilterAmountKey() {
        return getLayoutPref().filterAmountKey;
    }

    /**
     * Fetch the user's saved filters.
     */
    public void loadCustomPreferences() {
        // The handle is kept so onDestroyView can unsubscribe it; the presets arrive in
        // DashboardPreferenceListener.
        customPreferencesRequest = dataService.getProvider().getCustomPreferences(new DashboardPreferenceListener(this), getTicketConsoleTitle());
    }

    /**
     * Reset the console to the default filters of the support group person.
     */
    @Override
    public void onClearFilters() {
        // Without a person no default configuration can be built, so a generic error is shown and
        // the current filters stay as they are.
        Person person = this.person;
        if (person == null) {
            MessageToaster.showGenericError();
            return;
        }
        // The fresh configuration replaces the old one and, through syncFilterBar, is pushed to
        // the filter bar and saved in the tracker before filterModel is updated.
        configuration = new MasterConsoleConfiguration(person);
        syncFilterBar();
        filterModel = (MTCFilterModel) configuration.getModel();
        for (int i = 0; i < presetList.size(); i++) {
            // The first preset whose name starts with the default title (R.string.all_tickets for
            // the ticket console) is reset to that plain title, removing any "filtered" form given
            // by onFilterApplied, and then selected.
            if (presetList.get(i).getName().startsWith(getString(getLayoutPref().defPrefTitleRes))) {
                FilterPreset item = presetAdapter.getItem(i);
                if (item != null) {
                    item.setName(getString(getLayoutPref().defPrefTitleRes));
                }
                presetSpinner.setSelection(i);
                break;
            }
        }
        // Same two-filter rule as elsewhere: load counters and the first page, or show the
        // minimum-filters message.
        if (filterModel.getCheckedItemCount() >= 2) {
            loadStats();
            loadFirstPage();
        } else {
            showSelectMinFilters();
        }
    }

    /**
     * Hide the global layout if no response arrived.
     *
     * @return false if the response is missing and the global layout was hidden
     */
    public boolean isResponseValid(Object response) {
        // Only hides the global layout when that layout exists; a null response on a screen
        // without it still returns true. getView() must be non-null when this is called.
        if (response == null && getView().findViewById(R.id.global_layout) != null) {
            UiHelpers.setViewVisibility(this, R.id.global_layout, View.INVISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Apply a new filter model and reload the counters and the list.
     */
    @Override
    public void onFilterApplied(FilterModel model) {
        // The spinner tag is cleared, then the model is set on this fragment, the filter bar and
        // the configuration, so all three hold the same object.
        presetSpinner.setTag(null);
        filterModel = (MTCFilterModel) model;
        filterBar.setPerson(person);
        filterBar.setFilterModel(model);
        configuration.setModel(model);
        // Progress is shown only on the reload branch; with fewer than two checked items the
        // screen shows the minimum-filters message instead.
        if (model.getCheckedItemCount() >= 2) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            loadStats();
            loadFirstPage();
            // For the first preset whose name starts with the default title, a non-empty model
            // renames it with the all_filtered string formatted around the title; an empty model
            // keeps the plain title. The preset is then selected and the loop ends.
            String title = getString(getLayoutPref().defPrefTitleRes);
            for (int i = 0; i < presetList.size(); i++) {
                if (presetList.get(i).getName().startsWith(title)) {
                    if (!model.isEmpty()) {
                        title = getString(R.string.all_filtered, title);
                    }
                    FilterPreset item = presetAdapter.getItem(i);
                    if (item != null) {
                        item.setName(title);
                    }
                    presetSpinner.setSelection(i);
                    return;
                }
            }
        } else {
            showSelectMinFilters();
        }
    }

    /**
     * Open the detail screen of the given ticket.
     */
    public void openTicket(Ticket ticket) {
        // The raw type selects both the extras and the target activity; asset tickets also pass
        // their class id.
        TicketType type = TicketType.fromRaw(ticket.getType());
        Bundle extras = new Bundle();
        extras.putString("extraId", ticket.getId());
        extras.putString("extraType", type.getRaw());
        if (TicketType.ASSET == type) {
            extras.putString("classId", ticket.getClassId());
        }
        // A type that has no activity gets a "preview isn't available" toast instead of opening
        // anything.
        Intent intent = TicketType.fromRaw(ticket.getType()).generateActivityIntent();
        if (intent == null) {
            MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
            return;
        }
        intent.putExtras(extras);
        // Opened with request code 958, so returning with a "full ticket updated" result reloads
        // the list.
        startActivityForResult(intent, 958);
    }

    /**
     * Add custom preferences (custom preferences and system preferences) to the dropdown list.
     *
     * @param presets Array of custom preferences.
     */
    public final void applyCustomPreferencesToList(CustomPreferenceResponse[] presets) {
        // User presets (not system-generated) are copied into PreferenceResponse entries whose
        // criteria come from parsing the JSON value into PresetValue items and applying each in
        // turn to a fresh MTCFilterModel; they are appended after the built-in presets. A
        // system-generated default is matched to an existing entry by exact English name and
        // flagged default there. For example, with the two built-in presets present, a user
        // default appended next gets defaultPresetIndex 2, and index 0 loses its default flag.
        for (CustomPreferenceResponse pref : presets) {
            if (!pref.isSystemgenerated()) {
                PreferenceResponse newPref = new PreferenceResponse();
                newPref.setId(pref.getId());
                newPref.setName(pref.getName());
                newPref.setEngName(pref.getName());
                newPref.setTenantId(pref.getTenantId());
                newPref.setCreateDate(pref.getCreateDate());
                newPref.setModifiedDate(pref.getModifiedDate());
                newPref.setDefaultpreset(pref.isDefaultpreset());
                newPref.setSystemgenerated(pref.isSystemgenerated());

                MTCFilterModel presetModel = new MTCFilterModel();
                String value = pref.getValue();
                // Each PresetValue is applied in order to the same model, so later values add to
                // the criteria set by earlier ones.
                PresetValue[] presetValues = SerializationUtils.GSON.fromJson(value, PresetValue[].class);
                for (PresetValue presetValue : presetValues) {
                    MetadataRepository.applyPresetToMtcFilter(presetValue, presetModel);
                }
                newPref.setCriteria(presetModel);

                if (pref.isDefaultpreset()) {
                    // presetList.size() before the add is the new entry's index; presetList must
                    // already hold at least one entry because index 0 is updated next.
                    defaultPresetIndex = presetList.size();
                    presetList.get(0).setDefaultpreset(false);
                }
                presetList.add(newPref);
            } else if (pref.isDefaultpreset()) {
                boolean found = false;
                for (int i = 0; i < presetList.size(); i++) {
                    // The match uses equals on the English name, so case must match exactly; the
                    // first match wins.
                    if (presetList.get(i).getEngName().equals(pref.getName())) {
                        found = true;
                        presetList.get(i).setDefaultpreset(true);
                        defaultPresetIndex = i;
                        break;
                    }
                }
                // Index 0 keeps its default flag when the matched system preset is itself at index
                // 0.
                if (found && defaultPresetIndex != 0)
                    presetList.get(0).setDefaultpreset(false);
            }
        }
    }


    /**
     * Find the preset with the given English name.
     *
     * @param name English name of the preset.
     * @return The index of the preset, or the index of the default preset if there is none.
     */
    public static int findPresetIndex(DashboardMyAssignmentsFragment fragment, String name) {
        // Starts from the fragment's defaultPresetIndex and replaces it with the first adapter
        // position whose English name matches ignoring case. For example, "my assigned tickets"
        // finds the built-in entry at 0, while a null name, an absent or empty adapter, or no
        // match returns defaultPresetIndex unchanged.
        int defaultPresetIndex = fragment.defaultPresetIndex;
        if (name != null && fragment.presetAdapter != null && !fragment.presetAdapter.isEmpty()) {
            for (int i = 0; i < fragment.presetAdapter.getCount(); i++) {
                FilterPreset preset = fragment.presetAdapter.getItem(i);
                if (preset != null && name.equalsIgnoreCase(preset.getEngName())) {
                    defaultPresetIndex = i;
                    break;
                }
            }
        }

        return defaultPresetIndex;
    }

    /**
     * Saving filters from the filter bar has no effect in this console.
     */
    @Override
    public void onSaveFilters() {}

    // -----------------------------------------------------------------------------------------------------------------
    // TICKET ADAPTER
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Adapter for the ticket list.
     */
    public class TicketAdapter extends ArrayAdapter<Ticket> {

        /**
         * Resource id 0 is passed because getView inflates its own row layout; the adapter shows
         * the given list directly.
         */
        public TicketAdapter(ArrayList<Ticket> tickets) {
            super(getActivity(), 0, tickets);
        }

        /**
         * Reuses row views through a ViewHolder kept in the view tag. Optional views may be
         * missing from the row layout and are null-checked, while idView, subjectView, statusView,
         * redStripe and slaIcon are used without checks.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Inflated without attaching to the parent, as ListView requires for rows.
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.assignement_listview_item, parent, false);
                vh = new ViewHolder();
                vh.idView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_id);
                vh.slaIcon = (FontIconTextView) convertView
                        .findViewById(R.id.dashboard_list_item_sla);
                vh.redStripe = convertView
                        .findViewById(R.id.red_stripe);
                vh.customerView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_customer);
                vh.subjectView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_subject);
                vh.assigneeView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_assignee);
                vh.statusView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_status);
                vh.statusView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_status);

                vh.priorityView = (RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_priority);
                vh.priorityImage = (ImageView) convertView
                        .findViewById(R.id.dashboard_list_item_image);
                vh.dateView=(RobotoTextView) convertView
                        .findViewById(R.id.dashboard_list_item_date);

                vh.typeIcon = (FontIconTextView) convertView.findViewById(R.id.mtc_ticket_type);

                // The holder is stored so recycled rows skip the findViewById lookups.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            Ticket ticket = getItem(position);

            if(position % 2 != 0) {
                convertView.setBackgroundColor(Color.WHITE);
            } else { // Stripe backgrounds
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (ticket == null) {
                return convertView;
            }
            // Any exception while binding a row is logged only when logging is enabled, and the
            // row is returned with whatever had been set up to that point.
            try {
                vh.idView.setText(ticket.getDisplayId());
                vh.subjectView.setText(ticket.getSummary());

                // The status label comes from the metadata of the ticket's type, looked up by the
                // status value.
                vh.statusView.setText(MetadataRepository.getLabelOrName(
                            MetadataRepository.getTicketMetadataByType(
                                    ticket.getType()).getStatuses(),
                            ticket.getStatus().getValue()));

                if (vh.priorityImage != null) {
                    setPriorityIcon(DashboardMyAssignmentsFragment.this, vh, ticket);
                }
                if (vh.typeIcon != null) {
                    setTicketTypeIcon(DashboardMyAssignmentsFragment.this, vh, ticket);
                }

                if (vh.customerView != null) {
                    Person customer = ticket.getCustomer();

                    // When a ticket has no customer, the customer column shows the assignee's full
                    // name.
                    if (customer == null ){
                        Person assignee = ticket.getAssignee();
                        vh.customerView.setText(assignee.getFullName());

                    }
                    else {
                        vh.customerView.setText(customer.getFullName());
                    }
                }

                if (ticket.getAssignee() != null && vh.assigneeView != null){
                    vh.assigneeView.setText(ticket.getAssignee().getFullName());
                }

                // SLM off hides the stripe and icon entirely (GONE); a status of "SLABreached",
                // ignoring case, shows both; any other status makes them INVISIBLE, keeping their
                // space so rows stay aligned.
                if (!slaEnabled) {
                    vh.redStripe.setVisibility(View.GONE);
                    vh.slaIcon.setVisibility(View.GONE);
                }   else if (ticket.getSlaStatus() != null && ticket.getSlaStatus().equalsIgnoreCase("SLABreached")) {
                    vh.redStripe.setVisibility(View.VISIBLE);
                    vh.slaIcon.setVisibility(View.VISIBLE);
                }   else {
                    vh.redStripe.setVisibility(View.INVISIBLE);
                    vh.slaIcon.setVisibility(View.INVISIBLE);
                }
                if (vh.dateView!= null) {
                    // The modified date is formatted with the shared "MMM d, yyyy h:mm a" format
                    // set up in onCreate.
                    vh.dateView.setText(dateFormat.format(ticket.getModifiedDate()));
                }
                if (vh.priorityView != null) {
                    // Cleared first so a recycled row does not keep the previous ticket's priority
                    // text when this ticket's priority is null or unrecognized.
                    vh.priorityView.setText("");
                    String priority = ticket.getPriority();
                    if (priority != null) {
                        // Matching ignores case; High and Critical are red, Medium yellow and Low
                        // green, and each gets its localized label.
                        if (priority.equalsIgnoreCase("High")) {
                            vh.priorityView.setTextColor(getResources().getColor(R.color.red_regular));
                            vh.priorityView.setText(getString(R.string.high_priority));

                        } else if (priority.equalsIgnoreCase("Critical")) {
                            vh.priorityView.setTextColor(getResources().getColor(R.color.red_regular));
                            vh.priorityView.setText(getString(R.string.critical_priority));

                        } else if (priority.equalsIgnoreCase("Medium")) {
                            vh.priorityView.setTextColor(getResources().getColor(R.color.yellow_regular));
                            vh.priorityView.setText(getString(R.string.medium_priority));

                        } else if (priority.equalsIgnoreCase("LOW")) {
                            vh.priorityView.setTextColor(getResources().getColor(R.color.green_regular));
                            vh.priorityView.setText(getString(R.string.low_priority));
                        }
                    }
                }

            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled){
                    SmartItUtils.logger.error(TAG, e);
                }
            }
            return convertView;
        }
    }

    /**
     * Set the ticket type icon (incident, request, etc.).
     *
     * @param fragment   Fragment providing the resources
     * @param viewHolder View Holder
     * @param ticket     Ticket Data to be applied
     */
    public static void setTicketTypeIcon(DashboardMyAssignmentsFragment fragment, ViewHolder viewHolder, Ticket ticket) {
        // The type is matched ignoring case; a null or unrecognized type leaves the icon text
        // unchanged, which on a recycled row is the previous ticket's icon.
        Resources res = fragment.getResources();
        String ticketType = ticket.getType();

        if (ticketType != null) {
            if (ticketType.equalsIgnoreCase("incident")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_file_text_o));
            } else if (ticketType.equalsIgnoreCase("workorder")) {

                if (ticket.getAdditionalInformation() != null && ticket.getAdditionalInformation().isAutomatic()) {
                    viewHolder.typeIcon.setText(res.getString(R.string.ic_file_wrench_o));
                } else {
                    viewHolder.typeIcon.setText(res.getString(R.string.ic_file_wrench_o));
                }
            } else if (ticketType.equalsIgnoreCase("task")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_file_task_o));
            } else if (ticketType.equalsIgnoreCase("request")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_files_o));
            } else if (ticketType.equalsIgnoreCase("broadcast")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_speaker));
            } else if (ticketType.equalsIgnoreCase("knowledge")) {

                // Knowledge items with the "Decision Tree" template, ignoring case, get their own
                // icon; all other knowledge items get the plain bulb.
                if ("Decision Tree".equalsIgnoreCase(ticket.getTemplateName())) {
                    viewHolder.typeIcon.setText(R.string.ic_lightbulb_uml);

                } else {
                    viewHolder.typeIcon.setText(R.string.ic_lightbulb_o);
                }
            } else if (ticketType.equalsIgnoreCase("change")) {

                // Change tickets whose additional information is marked automatic get the
                // auto-change icon; others, including those without additional information, get
                // the plain change icon.
                if (ticket.getAdditionalInformation() != null && ticket.getAdditionalInformation().isAutomatic()) {
                    viewHolder.typeIcon.setText(res.getString(R.string.ic_files_change_auto));
                } else {
                    viewHolder.typeIcon.setText(res.getString(R.string.ic_files_change_o));
                }
            } else if (ticketType.equalsIgnoreCase("problem")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_search_exclamation));
            } else if (ticketType.equalsIgnoreCase("knownerror")) {
                viewHolder.typeIcon.setText(res.getString(R.string.ic_file_exclamation_o));
            } else if (ticketType.equalsIgnoreCase("release")) {
                viewHolder.typeIcon.setText(R.string.ic_app_box_open_o);
            }



        }
    }

    /**
     * Holds the row's child views so getView looks them up only when it inflates a new row.
     */
    private static class ViewHolder {
        public RobotoTextView idView;
        public FontIconTextView slaIcon;
        public FontIconTextView typeIcon;
        public RobotoTextView customerView;
        public RobotoTextView subjectView;
        public RobotoTextView assigneeView;
        public RobotoTextView statusView;
        public RobotoTextView dateView;
        public ImageView priorityImage;
        public RobotoTextView priorityView;
        public View redStripe;
    }

    /**
     * Set the selected ticket's priority icon.
     *
     * @param fragment   Fragment providing the resources
     * @param viewHolder View Holder
     * @param ticket     Ticket Data to be applied
     */
    public static void setPriorityIcon(DashboardMyAssignmentsFragment fragment, ViewHolder viewHolder, Ticket ticket) {
        // Starts from the grey icon, which remains for a null or unrecognized priority; the four
        // known priorities are matched ignoring case.
        Resources res = fragment.getResources();
        String priority = ticket.getPriority();
        Drawable priorityIcon = res.getDrawable(R.drawable.icon_priority_grey);

        if (priority != null) {
            if (priority.equalsIgnoreCase("LOW")) {
                priorityIcon = res.getDrawable(R.drawable.icon_priority_low);
            } else if (priority.equalsIgnoreCase("High")) {
                priorityIcon = res.getDrawable(R.drawable.icon_priority_high);
            } else if (priority.equalsIgnoreCase("Medium")) {
                priorityIcon = res.getDrawable(R.drawable.icon_priority_medium);
            } else if (priority.equalsIgnoreCase("Critical")) {
                priorityIcon = res.getDrawable(R.drawable.icon_priority_critical);
            }
        }
        viewHolder.priorityImage.setImageDrawable(priorityIcon);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // SORTING
    // -----------------------------------------------------------------------------------------------------------------

    public void sortByColumn(View headerView, String sortByColumnName) {
        // clear possible sort indicator in other column.
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            // Every TextView child of the header row is first reset to the empty caret, so after
            // the click only the clicked column shows a direction.
            if (tableRow.getChildAt(i) instanceof TextView) {
                ((TextView) tableRow.getChildAt(i))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null,
                                getResources().getDrawable(R.drawable.icon_carrot_down_empty),
                                null);

            }
        }
        // The header's Boolean tag, set by setupSortHeaders, decides the order: starting from
        // false, the first click sorts DESC with the up caret and sets the tag true, the second
        // sorts ASC with the down caret and resets it. The method then reloads only the first
        // page; the counters are not requested again.
        sortInfo.setSortFieldName(sortByColumnName);
        if ((Boolean) headerView.getTag()) {
            sortInfo.setSortFieldOrder("ASC");
            ((TextView) headerView).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.icon_carrot_down_grey), null);
            headerView.setTag(false);
        } else {
            sortInfo.setSortFieldOrder("DESC");
            ((TextView) headerView).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.icon_carrot_up_grey), null);
            headerView.setTag(true);
        }

        // finally update workitems
        loadFirstPage();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CALLBACKS AFTER NETWORK
    // -----------------------------------------------------------------------------------------------------------------

    public void onStatsLoaded(StatsMetrics[] stats) {
        // A null or empty array takes the else branch, which is also how showSelectMinFilters
        // resets the counters.
        if ((stats != null) && (stats.length != 0)) {
            for (StatsMetrics stat : stats) {
                // amount of the selected preset
                if (stat.getName().equals(getFilterAmountKey())) {
                    // Only the stat named by filterAmountKey updates the selected preset's count;
                    // a position of -1 (nothing selected) is skipped.
                    if (presetSpinner.getSelectedItemPosition() >= 0) {
                        FilterPreset item = presetAdapter.getItem(presetSpinner.getSelectedItemPosition());
                        if (item != null)
                            item.setCount(stat.getValue());
                        presetAdapter.notifyDataSetChanged();
                    }
                }
            }
            // On tablets the counters are reset to zero first, so any counter missing from the
            // response shows zero instead of an old value.
            if (SmartItUtils.isTablet(getActivity())) {
                updateViewCounts();
                showStatsCounts(stats);
            }
        } else {
            // With no stats, tablets zero the counters and re-enable the controls, since
            // showStatsCounts, which would enable them, is not reached.
            if (SmartItUtils.isTablet(getActivity())) {
                updateViewCounts();
                enableFilterControls();
            }
            FilterPreset item = presetAdapter.getItem(presetSpinner.getSelectedItemPosition());
            if (item != null)
                item.setCount(0);
            presetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Show the loaded counters in the shortcut panels.
     */
    public void showStatsCounts(StatsMetrics[] stats) {
        // Enables the controls first, then fills each counter whose stat name matches exactly; the
        // value's intValue selects the plural form and the value fills the text, e.g. an "open"
        // value of 3 uses the quantity-3 form.
        enableFilterControls();
        for (StatsMetrics stat : stats) {
            if (stat.getName().equals("open")) {
                openTicketsCount.setText(getResources()
                        .getQuantityString(R.plurals.ticket_console_open_tickets,
                        stat.getValue().intValue(), stat.getValue()));
            } else if (stat.getName().equals("Critical")) {
                criticalTicketsCount.setText(getResources()
                        .getQuantityString(R.plurals.ticket_console_critical_tickets,
                        stat.getValue().intValue(), stat.getValue()));
            } else if (stat.getName().equals("mytickets")) {
                myTicketsCount.setText(getResources()
                        .getQuantityString(R.plurals.ticket_console_my_tickets,
                        stat.getValue().intValue(), stat.getValue()));
            } else if (stat.getName().equals("new")) {
                newTicketsCount.setText(getResources()
                        .getQuantityString(R.plurals.ticket_console_new_tickets,
                        stat.getValue().intValue(), stat.getValue()));
            } else if (stat.getName().equals("total")) {
                allTicketsCount.setText(getResources()
                        .getQuantityString(R.plurals.ticket_console_all_tickets,
                        stat.getValue().intValue(), stat.getValue()));
            }
        }
    }

    /**
     * Index in presetList of the default preset; applyCustomPreferencesToList sets it and
     * findPresetIndex falls back to it.
     */
    public int defaultPresetIndex = 0;

    /**
     * Bundles, per console kind, the main layout, the filter bar fragment id, the preset dropdown
     * layout, the stats console type, the default preset title and the stat key for the preset
     * count.
     */
    public enum ConsoleLayoutPref {

        /**
         * Ticket console: its filterAmountKey "total" is also one of the stats that
         * buildStatsRequest asks for.
         */
        TICKET_CONSOLE(R.layout.fragment_dashboard_my_assignments, R.id.filter_indicator,
                R.layout.action_bar_navigation_drop_down, "mtcstats",
                R.string.all_tickets, "total"),
        KNOWLEDGE_CONSOLE(R.layout.fragment_dashboard_knowledges, R.id.filter_indicator_knowledge,
                R.layout.knowledge_console_dropdown_preset, "KAStats",
                R.string.knowledge_console_spinner_all_articles, "allArticles"),
        ASSET_CONSOLE(R.layout.fragment_dashboard_asset, R.id.asset_filter_indicator,
                R.layout.asset_console_dropdown_preset, "CI_FILTER_GROUP",
                R.string.all_assets, "allAssets");

        /**
         * Passed to the stats call in loadStats.
         */
        public final String consoleType;
        /**
         * This title is matched by prefix in onFilterApplied and onClearFilters to find the preset
         * that gets renamed and selected.
         */
        public final int defPrefTitleRes;
        /**
         * Compared with each stat name in onStatsLoaded to find the count shown on the selected
         * preset.
         */
        public final String filterAmountKey;
        /**
         * Inflated by onCreateView as the fragment's root layout.
         */
        public final int main_layout;
        /**
         * Id used to find the nested filter bar fragment, not a layout resource.
         */
        public final int filter_dialog_layout;
        /**
         * Row layout for the preset spinner's FilterPresetAdapter.
         */
        public final int filter_preset_dropdown_layout;

        /**
         * Parameters come in a different order from the field declarations, so each constant must
         * list its values in this constructor's order.
         */
        ConsoleLayoutPref(int mainLayout, int filterDialogLayout, int presetDropdownLayout, String consoleType,
                          int defPrefTitleRes, String filterAmountKey) {
            this.main_layout = mainLayout;
            this.filter_dialog_layout = filterDialogLayout;
            this.filter_preset_dropdown_layout = presetDropdownLayout;
            this.consoleType = consoleType;
            this.defPrefTitleRes = defPrefTitleRes;
            this.filterAmountKey = filterAmountKey;
        }
    }
}
