/*
 * Runs the knowledge article console screen. It loads knowledge templates and the signed-in
 * person's support group data, builds a filter configuration from them, and pages matching
 * articles into a list while fetching summary counts. onCreateView wires the views and then either
 * calls onServiceBound directly or binds the data service. restoreConsoleState acts only once both
 * person and templates are set. The configuration, filterModel, presetList and filter bar are
 * shared state kept in step: every filter change passes through onFilterApplied or onClearFilters,
 * which load stats and the first page only when at least two filter items are checked.
 */
package com.zaldetra.myitsm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.console.filter.ConsoleFilterState;
import app.text.UiHelpers;
import app.adapters.FilterPresetAdapter;
import app.callbacks.FilterPreset;
import app.filter.FilterManager;
import app.ui.listeners.DashboardPagingLoader;
import app.ui.listeners.KnowledgeConsoleDataListener;
import app.ui.listeners.KnowledgeConsoleTemplatesListener;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.activities.SortOrderKnowledgeActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.KnowledgeTemplateObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponse;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

import java.util.ArrayList;

/**
 * Specializes the dashboard assignments fragment for knowledge articles by overriding its hooks
 * for presets, sorting, stats, paging and row rendering.
 */
public class KnowledgeConsoleFragment extends DashboardMyAssignmentsFragment {

    /**
     * Field list sent with every WorkItemsRequest built in loadWorkitems, so each listed field is
     * what a row can read back.
     */
    public static final String[] fieldNames = {"assignee", "favorite", "flagged", "templateName", "title", "articleId", "version", "modifiedDate", "createDate"};

    /**
     * Filled from saved state in onCreateView or later through the templates request, and written
     * back in onSaveInstanceState. It feeds the configuration, the filter bar and the template
     * label shown in each row. While it is null, restoreConsoleState does nothing.
     */
    public ArrayList<KnowledgeTemplate> templates;
    /**
     * Read from ticket metadata in onServiceBound and passed into every new configuration. It may
     * stay null when no metadata is found.
     */
    public ArrayList<String> languageLabels;
    /**
     * Returned by getLayoutPref, which supplies the layouts, the filter amount key and the default
     * preset title resource used throughout.
     */
    public ConsoleLayoutPref layoutPref = ConsoleLayoutPref.KNOWLEDGE_CONSOLE;
    /**
     * Handle kept so onDestroyView can unsubscribe the templates request.
     */
    public InProgress<KnowledgeTemplatesResponse[]> templatesRequest;

    @Override
    public String getTicketConsoleTitle() {
        return getString(R.string.filter_knowledge_console);
    }

    @Override
    public void buildDefaultPresets() {
        // Every preset is built the same way: a new model is installed on the shared configuration
        // with setModel, criteria are added to that model, and the model is then read back as the
        // preset's criteria. The configuration is left holding the last preset's model, so
        // restoreConsoleState puts its own filterModel back afterwards.
        PreferenceResponse myOpenAssignedKnowledge = new PreferenceResponse();
        myOpenAssignedKnowledge.setName(getString(R.string.my_open_assigned_knowledge));
        myOpenAssignedKnowledge.setDefaultpreset(true);
        myOpenAssignedKnowledge.setEngName("My Assigned Articles");
        // The add...Criteria calls change whatever model the configuration currently holds, so
        // setModel has to come before them.
        MTCFilterModel model = new MTCFilterModel();
        ((KnowledgeConsoleConfiguration) configuration).setModel(model);
        ((KnowledgeConsoleConfiguration) configuration).addMyAssigneeCriteria();
        ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
        myOpenAssignedKnowledge.setCriteria(((KnowledgeConsoleConfiguration) configuration).getModel());

        // A fresh list replaces any previous presets, which is why restoreConsoleState calls this
        // only when presetList is null or empty.
        presetList = new ArrayList<>();
        presetList.add(myOpenAssignedKnowledge);

        PreferenceResponse myGroupsAssignedKnowledge = new PreferenceResponse();
        myGroupsAssignedKnowledge.setName(getString(R.string.my_groups_assigned_knowledge));
        myGroupsAssignedKnowledge.setEngName("My Groups' Assigned Articles");
        MTCFilterModel groupsModel = new MTCFilterModel();
        ((KnowledgeConsoleConfiguration) configuration).setModel(groupsModel);        
        ((KnowledgeConsoleConfiguration) configuration).addSupCriteria();
        ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
        myGroupsAssignedKnowledge.setCriteria(((KnowledgeConsoleConfiguration) configuration).getModel());
        presetList.add(myGroupsAssignedKnowledge);

        PreferenceResponse recentArticles = new PreferenceResponse();
        recentArticles.setName(getString(R.string.recent_articles));
        recentArticles.setEngName("Recent Articles");
        MTCFilterModel recentModel = new MTCFilterModel();
        ((KnowledgeConsoleConfiguration) configuration).setModel(recentModel);
        ((KnowledgeConsoleConfiguration) configuration).addNewCriteria();
        ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
        recentArticles.setCriteria(recentModel);
        presetList.add(recentArticles);

        PreferenceResponse flaggedArticles = new PreferenceResponse();
        flaggedArticles.setName(getString(R.string.flagged_articles));
        flaggedArticles.setEngName("Flagged Articles");
        MTCFilterModel flaggedModel = new MTCFilterModel();
        // Flagged and Favorites seed the flag on the model before handing it to the configuration.
        // Their criteria are read before addOpenCriteria runs, unlike the presetList above.
        flaggedModel.setFlagged(true);
        ((KnowledgeConsoleConfiguration) configuration).setModel(flaggedModel);
        flaggedArticles.setCriteria(((KnowledgeConsoleConfiguration) configuration).getModel());
        ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
        presetList.add(flaggedArticles);

        PreferenceResponse myFavorites = new PreferenceResponse();
        myFavorites.setName(getString(R.string.my_favorites));
        myFavorites.setEngName("My Favorites");
        MTCFilterModel favoritesModel = new MTCFilterModel();
        favoritesModel.setFavorite(true);
        ((KnowledgeConsoleConfiguration) configuration).setModel(favoritesModel);
        myFavorites.setCriteria(((KnowledgeConsoleConfiguration) configuration).getModel());
        ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
        presetList.add(myFavorites);

        // With coach access, the team preset is inserted at index 0 and takes the default flag
        // from the preset that was first. Without access the list holds five presets, with "My
        // Assigned Articles" at 0. With access it holds six, and that preset moves to index 1.
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KCS_COACH_ACCESS)) {
            PreferenceResponse myTeamsArticles = new PreferenceResponse();
            myTeamsArticles.setDefaultpreset(true);
            myTeamsArticles.setName(getString(R.string.my_teams_articles));
            myTeamsArticles.setEngName("My Team's Articles");
            MTCFilterModel teamsModel = new MTCFilterModel();
            ((KnowledgeConsoleConfiguration) configuration).setModel(teamsModel);
            myTeamsArticles.setCriteria(((KnowledgeConsoleConfiguration) configuration).getModel());
            ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
            ((KnowledgeConsoleConfiguration) configuration).setKcsCoach(true);
            presetList.get(0).setDefaultpreset(false);
            presetList.add(0, myTeamsArticles);
        }

        // The adapter is built over the finished list before the listener is attached to the
        // spinner.
        presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout, presetList, presetSpinner);
        presetSpinner.setAdapter(presetAdapter);
        presetSpinner.setOnItemSelectedListener(presetSelectListener);
    }

    @Override
    public void setupSortHeaders() {
        // Runs only when the layout has the id header, and the other five headers are used under
        // the same check. Each header's tag starts as false before its first click. Each click
        // passes the clicked view and its sort field to sortByColumn.
        if (idHeader != null) {
            descriptionHeader.setTag(false);
            assigneeHeader.setTag(false);
            idHeader.setTag(false);
            templateNameHeader.setTag(false);
            flaggedHeader.setTag(false);
            dateHeader.setTag(false);

            templateNameHeader.setOnClickListener(v -> sortByColumn(v, "templateName"));
            flaggedHeader.setOnClickListener(v -> sortByColumn(v, "Flagged"));
            dateHeader.setOnClickListener(v -> sortByColumn(v, "modifiedDate"));
            descriptionHeader.setOnClickListener(v -> sortByColumn(v, "title"));
            assigneeHeader.setOnClickListener(v -> sortByColumn(v, "assignee"));
            idHeader.setOnClickListener(v -> sortByColumn(v, "articleId"));
        }
    }

    @Override
    public void setupFilterShortcuts() {
        // The quick filters and the preset spinner stay disabled until enableFilterControls runs, which
        // onStatsLoaded does, so they cannot be used before the first counts arrive.
        if (assigneeLayout != null) {
            presetSpinner.setEnabled(false);
            assigneeLayout.setEnabled(false);
            publishLayout.setEnabled(false);
            openLayout.setEnabled(false);
            newLayout.setEnabled(false);

            // Each quick filter adds its criteria to the current model and reapplies it through
            // onFilterApplied, which decides whether enough items are checked to load.
            assigneeLayout.setOnClickListener(view -> {
                ((KnowledgeConsoleConfiguration) configuration).addMyAssigneeCriteria();
                onFilterApplied(this.configuration.getModel());
            });
            publishLayout.setOnClickListener(view -> {
                // The status mappings are emptied before the published criteria are added, so
                // earlier status choices are not combined with it.
                MTCFilterModel model = (MTCFilterModel) this.configuration.getModel();
                model.setStatusMappings(new ArrayList<>());
                configuration.setModel(model);
                ((KnowledgeConsoleConfiguration) configuration).addPublishedCriteria();
                onFilterApplied(this.configuration.getModel());
            });
            openLayout.setOnClickListener(view -> {
                ((KnowledgeConsoleConfiguration) configuration).addOpenCriteria();
                onFilterApplied(this.configuration.getModel());
            });
            newLayout.setOnClickListener(view -> {
                ((KnowledgeConsoleConfiguration) configuration).addNewCriteria();
                onFilterApplied(this.configuration.getModel());
            });
        }
    }

    @Override
    public void restoreConsoleState() {
        // Both person and templates are required because the configuration is built from them.
        if (person != null && templates != null) {
            // The stored configuration is dropped once the user has changed
            ConsoleFilterState filterManager = MyITSMApplication.tracker;
            // When the user has not changed, the tracker's stored filter is reused. That value can
            // still be null on a first visit, which falls through to a fresh configuration below.
            if (filterManager.isUserChanged()) {
                configuration = null;
                filterManager.knowledgeFilter = null;
            } else {
                configuration = filterManager.knowledgeFilter;
            }
            if (configuration == null) {
                // A fresh configuration gets the default filters, so a first visit can pass the
                // two-checked-items test without user input.
                configuration = new KnowledgeConsoleConfiguration(person, templates, languageLabels);
                ((KnowledgeConsoleConfiguration) configuration).addDefaultFilters();
            }

            presetSpinner.setOnItemSelectedListener(presetSelectListener);
            // filterModel is captured here, before buildDefaultPresets swaps models on the
            // configuration, so it can be restored right after.
            filterModel = ((KnowledgeConsoleConfiguration) configuration).getModel();
            // syncFilterBar also stores the configuration in the tracker through
            // saveConsoleConfiguration.
            syncFilterBar();

            // Presets are built only once. A list restored from saved state or built earlier is
            // kept as it is, and saved presetList are appended after the defaults.
            if (presetList == null || presetList.isEmpty()) {
                buildDefaultPresets();
                // Undoes the model swap left by buildDefaultPresets, so the active filter is the
                // user's and not the last preset's.
                configuration.setModel(filterModel);
                loadCustomPreferences();
            }

            // Loaded tickets are shown again without a request. Otherwise a model needs at least
            // two checked items. With one checked item, for example, the hint is shown instead of
            // requesting data.
            if (tickets != null) {
                showTickets();
            } else if (filterModel.getCheckedItemCount() >= 2) {
                loadStats();
                loadFirstPage();
            } else {
                showSelectMinFilters();
            }
        }
    }

    @Override
    public void syncFilterBar() {
        // The filter bar gets the templates, the person and the model together. The configuration
        // is then stored in the shared filter manager for the next restoreConsoleState.
        filterBar.setKnowledgeTemplates(templates);
        filterBar.setPerson(person);
        filterBar.setFilterModel(configuration.getModel());
        saveConsoleConfiguration();
    }

    @Override
    public void onServiceBound() {
        // A person restored from saved state lets the console restore at once. Otherwise the
        // person and the templates are requested.
        if (person != null) {
            restoreConsoleState();
        } else {
            // The metadata lookup is null-checked before its labels are read. The filter bar gets
            // languages only when the list is non-empty.
            if (MetadataRepository.getTicketMetadataByType(TicketType.KNOWLEDGE_ARTICLE.getRaw()) != null) {
                languageLabels = MetadataRepository.getTicketMetadataByType(TicketType.KNOWLEDGE_ARTICLE.getRaw()).getLanguageLabels();
            }

            if (languageLabels != null && !languageLabels.isEmpty()) {
                filterBar.setLanguages(languageLabels);
            }
            // Both requests run asynchronously. Their handles are kept so they can be unsubscribed
            // later.
            templatesRequest = dataService.getProvider().getKnowledgeTemplates().executeAsync(new KnowledgeConsoleTemplatesListener(this));
            personRequest = dataService.getProvider().supportGroupPerson(new KnowledgeConsoleDataListener(this), MyITSMApplication.settings.getLoginId());
        }
    }

    @Override
    public void initSortInfo() {
        // On phones the default sort is Favorite ascending. Tablets keep the SortInfo defaults and
        // sort through the column headers.
        sortInfo = new SortInfo();
        if (!SmartItUtils.isTablet(getActivity())) {
            sortInfo.setSortFieldName("Favorite");
            sortInfo.setSortFieldOrder("ASC");
        }
    }

    @Override
    public void saveConsoleConfiguration() {
        // The cast requires the configuration to be a KnowledgeConsoleConfiguration, which every
        // path in this class creates.
        MyITSMApplication.tracker.setKnowledgeFilter((KnowledgeConsoleConfiguration) configuration);
    }

    @Override
    public void applyFilterType() {
        filterBar.setFilterType(FilterType.KNOWLEDGE_CONSOLE);
    }

    @Override
    public void openSortOrder() {
        // The current sort field is passed so the sort screen can show it. The screen starts for
        // result with request code 959.
        Intent intent = new Intent(getActivity(), SortOrderKnowledgeActivity.class);
        intent.putExtra("sort_order_name", sortInfo.getSortFieldName());
        startActivityForResult(intent, 959);
    }

    /**
     * Returns null when the adapter or spinner is not built yet, or when no preset exists at the
     * selected position.
     */
    public final String selectedPresetName() {
        if (presetAdapter != null && presetSpinner != null) {
            FilterPreset preset = presetAdapter.getItem(presetSpinner.getSelectedItemPosition());
            return preset == null ? null : preset.getName();
        }

        return null;
    }

    /**
     * Exact, case-sensitive match. A null template name gives false.
     */
    public boolean isDecisionTree(String templateName) {
        return TextUtils.equals("Decision Tree", templateName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState, or templates come back
            // null and restoreConsoleState does nothing.
            templates = savedInstanceState.getParcelableArrayList("template_list_extra");
        }

        // Saved person and presets are read after inflation but before onServiceBound runs below,
        // so a restored person skips the person request.
        View rootView = inflater.inflate(getLayoutPref().main_layout, null);
        if (savedInstanceState != null) {
            person = (Person) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.supportgroup");
            // A restored non-empty presetList makes restoreConsoleState skip buildDefaultPresets
            // and keep the saved entries.
            presetList = (ArrayList<FilterPreset>) savedInstanceState.getSerializable("filter.utils.extra.preferense");
        }
        // The filter bar has to be wired before applyFilterType and before any configuration is
        // saved, because both write to it.
        filterBar = (FilterBarFragment) getNestedManager().findFragmentById(getLayoutPref().filter_dialog_layout);
        filterBar.setTargetFragment(this, 0);
        applyFilterType();
        filterBar.setFilterCallback(this);

        progressToggle = new ProgressShowToggle(getActivity(),
                rootView.findViewById(R.id.base_load_progress), rootView.findViewById(R.id.base_block),
                ProgressShowToggle.State.PROGRESS);

        listView = (ListView) rootView.findViewById(R.id.incidentsListView);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));

        tableRow = (TableRow) rootView.findViewById(R.id.assignments_table_row);

        slaHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_sla);
        // The SLA column is hidden when SLA is disabled and the layout has that header.
        if (!slaEnabled && slaHeader != null)
            slaHeader.setVisibility(View.GONE);
        priorityHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_pri);
        customerHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_customer);
        descriptionHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_description);
        assigneeHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_assignee);

        statusHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_status);
        idHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_id);
        templateNameHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_template_name);
        flaggedHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_flagged);
        dateHeader = (TextView) rootView.findViewById(R.id.assignments_table_header_date);

        listView.setOnItemClickListener(clickListener);

        // Build up the pull to refresh
        View sortActionButton = rootView.findViewById(R.id.action_show_sort_master_console);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_updates);
        swipeRefresh.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular, R.color.red_regular, R.color.green_regular);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        // Only phones wire the sort button. Tablets sort by tapping column headers instead.
        if (!SmartItUtils.isTablet(getActivity())) {
            sortActionButton.setOnClickListener(this::onSortClick);
        }

        // The same paging loader instance serves as the list's scroll listener.
        endlessScrollListener = new DashboardPagingLoader(this, getActivity(), listView);
        listView.setOnScrollListener(endlessScrollListener);

        setupSortHeaders();

        // The spinner has to be found before onServiceBound can run, because restoreConsoleState
        // and buildDefaultPresets use it.
        presetSpinner = (Spinner) rootView.findViewById(R.id.my_default_filters);
        // When the service is already bound, the callback runs synchronously here. Otherwise it
        // runs after bind completes.
        if (dataService.isBound()) {
            bindingCallback.onServiceBound();
        } else {
            dataService.bind();
        }
        // The adapter is built here only for presetList restored from saved state. Otherwise
        // buildDefaultPresets builds it.
        if (presetList != null) {
            presetAdapter = new FilterPresetAdapter(getActivity(), getLayoutPref().filter_preset_dropdown_layout, presetList, presetSpinner);
            presetSpinner.setAdapter(presetAdapter);
            presetSpinner.setOnItemSelectedListener(presetSelectListener);
        }

        if (SmartItUtils.isTablet(getActivity())) {
            // Coach access is recorded only on tablets.
            coachAccessEnabled = MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KCS_COACH_ACCESS);
        }

        assigneeLayout = (LinearLayout) rootView.findViewById(R.id.assignee_layout);
        criticalLayout = (LinearLayout) rootView.findViewById(R.id.critical_layout);
        publishLayout = (LinearLayout) rootView.findViewById(R.id.publish_layout);
        openLayout = (LinearLayout) rootView.findViewById(R.id.open_layout);
        newLayout = (LinearLayout) rootView.findViewById(R.id.new_layout);

        // Must run after the layouts above are found, since it tests assigneeLayout and attaches
        // listeners to each of them.
        setupFilterShortcuts();

        // These count views are written by updateViewCounts and onStatsLoaded, so they must exist
        // before stats arrive.
        myTicketsCount = (TextView) rootView.findViewById(R.id.master_my_tickets_count);
        criticalTicketsCount = (TextView) rootView.findViewById(R.id.master_critical_tickets_count);
        newTicketsCount = (TextView) rootView.findViewById(R.id.master_new_tickets_count);
        openTicketsCount = (TextView) rootView.findViewById(R.id.master_open_tickets_count);
        allTicketsCount = (TextView) rootView.findViewById(R.id.master_all_tickets_count);
        publishedTicketsCount = (TextView) rootView.findViewById(R.id.master_published_tickets_count);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The templates request is unsubscribed only while the service is bound, because the
        // provider comes from the bound service.
        if (dataService.isBound()) dataService.getProvider().unsubscribe(templatesRequest);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreateView reads back.
        outState.putParcelableArrayList("template_list_extra", templates);
    }

    @Override
    public void updateViewCounts() {
        // Resets the four counters to zero before stats are applied, so a count missing from a
        // response shows 0. The quantity 0 selects the plural form for zero. The critical and open
        // counters are not touched here.
        publishedTicketsCount.setText(getString(R.string.knowledge_console_spinner_my_published, 0));
        myTicketsCount.setText(getResources().getQuantityString(R.plurals.knowledge_console_spinner_my_articles, 0, 0));
        newTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_new_articles, 0, 0));
        allTicketsCount.setText(getResources().getQuantityString(R.plurals.knowledge_console_spinner_all_articles, 0, 0));
    }

    @Override
    public void enableFilterControls() {
        // Reverses the disabling done in setupFilterShortcuts. onStatsLoaded calls it once counts
        // arrive.
        presetSpinner.setEnabled(true);
        assigneeLayout.setEnabled(true);
        publishLayout.setEnabled(true);
        openLayout.setEnabled(true);
        newLayout.setEnabled(true);
    }

    @Override
    public TicketAdapter createTicketAdapter() {
        return new KnowledgeListAdapter(tickets);
    }

    @Override
    public String getFilterAmountKey() {
        // When the selected preset's name equals the default preset title exactly, the key is
        // "allArticles", the same name requested in buildStatsRequest. After onFilterApplied
        // renames that preset with the all_filtered format, the names no longer match and the
        // layout's own key is returned.
        String title = selectedPresetName();
        if (title != null && title.equals(getString(getLayoutPref().defPrefTitleRes))) {
            return "allArticles";
        }
        return getLayoutPref().filterAmountKey;
    }

    @Override
    public void loadWorkitems(IndexChunkInfo chunkInfo, DataListener<WorkitemResponse[]> listener) {
        // The previous page request is unsubscribed before the next one is issued. The request
        // carries the current model, the chunk position, the sort and fieldNames.
        dataService.getProvider().unsubscribe(workitemsRequest);
        workitemsRequest = dataService.getProvider().knowledges(
            listener,
            new WorkItemsRequest(configuration.getModel(), chunkInfo, sortInfo, fieldNames)
        );
    }

    @Override
    public void onClearFilters() {
        // Without a person no configuration can be built, so the user is asked to wait.
        if (person == null) {
            MessageToaster.showPleaseWait();
            return;
        }
        // The cleared configuration is built without addDefaultFilters, unlike the one built in
        // restoreConsoleState, so the check below may show the filter hint instead of loading.
        configuration = new KnowledgeConsoleConfiguration(person, templates, languageLabels);
        // Runs before filterModel is read, so the filter bar and the tracker already hold the
        // cleared configuration.
        syncFilterBar();
        filterModel = ((KnowledgeConsoleConfiguration) configuration).getModel();

        // Every preset whose name starts with the all-articles text has any suffix removed and is
        // selected. If several match, the last one stays selected.
        for (int i = 0; i < presetList.size(); i++) {
            FilterPreset preset = presetList.get(i);
            if (preset != null && preset.getName() != null) {
                if (preset.getName().startsWith(getString(R.string.knowledge_console_spinner_all_articles))) {
                    if (presetAdapter != null && presetAdapter.getItem(i) != null) {
                        presetAdapter.getItem(i).setName(getString(R.string.knowledge_console_spinner_all_articles));
                        presetSpinner.setSelection(i);
                    }
                }
            }
        }

        if (filterModel.getCheckedItemCount() >= 2) {
            loadStats();
            loadFirstPage();
        } else {
            showSelectMinFilters();
        }
    }

    @Override
    public StatsRequest buildStatsRequest() {
        // Stats use the current model. The four names requested here are the ones onStatsLoaded
        // matches.
        StatsRequest statsRequest = new StatsRequest(((KnowledgeConsoleConfiguration) configuration).getModel());
        statsRequest.addStatsItem(new StatsItem("myArticles"));
        statsRequest.addStatsItem(new StatsItem("publishedArticles"));
        statsRequest.addStatsItem(new StatsItem("newArticles"));
        statsRequest.addStatsItem(new StatsItem("allArticles"));
        return statsRequest;
    }

    @Override
    public void openTicket(Ticket ticket) {
        // A null ticket, or one with a null or empty id, opens nothing. The detail screen starts
        // with request code 958, the same code the assess button uses.
        if (ticket != null) {
            String workItemId = ticket.getId();
            if (workItemId == null || workItemId.length() == 0) {
                return;
            }

            Bundle bundle = UiHelpers.createTwoEntryBundle("extraId", workItemId, "extraType", "knowledge");
            bundle.putString("source", "console");
            startActivityForResult(new Intent(getActivity(), KnowledgeActivity.class).putExtras(bundle), 958);
        }
    }

    @Override
    public ConsoleLayoutPref getLayoutPref() {
        return layoutPref;
    }

    @Override
    public void onStatsLoaded(StatsMetrics[] statsMetrics) {
        // Controls are enabled first, then every counter is zeroed and overwritten by each metric
        // whose name matches. Unknown names are ignored. Plural counts use intValue for quantity
        // selection, so a value of 1 picks the singular form. The published count is plain
        // formatted text with no plural.
        enableFilterControls();
        updateViewCounts();
        for (StatsMetrics metrics : statsMetrics) {
            String name = metrics.getName();
            if (name.equals("publishedArticles")) {
                publishedTicketsCount.setText(getString(R.string.knowledge_console_spinner_my_published, metrics.getValue()));
            } else if (name.equals("myArticles")) {
                myTicketsCount.setText(getResources().getQuantityString(R.plurals.knowledge_console_spinner_my_articles,
                        metrics.getValue().intValue(), metrics.getValue()));
            } else if (name.equals("newArticles")) {
                newTicketsCount.setText(getResources().getQuantityString(R.plurals.ticket_console_new_articles,
                        metrics.getValue().intValue(), metrics.getValue()));
            } else if (name.equals("allArticles")) {
                allTicketsCount.setText(getResources().getQuantityString(R.plurals.knowledge_console_spinner_all_articles,
                        metrics.getValue().intValue(), metrics.getValue()));
            }
        }
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        // The filter bar, filterModel and configuration all receive the new model before anything
        // loads. Clearing the spinner tag resets whatever that tag held.
        filterBar.setKnowledgeTemplates(templates);
        presetSpinner.setTag(null);
        filterModel = (MTCFilterModel) model;
        filterBar.setPerson(person);
        filterBar.setFilterModel(model);
        configuration.setModel(model);
        if (model.getCheckedItemCount() >= 2) {
            // The progress state is set before stats and the first page are requested.
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            loadStats();
            loadFirstPage();
            String title = getString(getLayoutPref().defPrefTitleRes);
            // The first preset whose name starts with the default title is renamed and selected.
            // The startsWith test still matches a name that was already given the all_filtered
            // format. Take a non-empty model and title T: the preset's name becomes the
            // all_filtered string formatted with T. When no preset matches, the selection is left
            // as it is.
            for (int i = 0; i < presetList.size(); i++) {
                if (presetList.get(i).getName().startsWith(title)) {
                    if (!model.isEmpty()) {
                        title = getString(R.string.all_filtered, title);
                    }
                    FilterPreset preset = presetAdapter.getItem(i);
                    if (preset != null) {
                        preset.setName(title);
                    }
                    presetSpinner.setSelection(i);
                    return;
                }
            }
            return;
        }
        // Fewer than two checked items shows the hint and loads nothing.
        showSelectMinFilters();
    }

    /**
     * Renders each article row. As an inner class it reads the fragment's templates, resources and
     * selected preset.
     */
    protected class KnowledgeListAdapter extends TicketAdapter {

        public KnowledgeListAdapter(ArrayList<Ticket> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so each row does its view
            // lookups only when first inflated.
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.knowledge_fav_list_item, parent, false);
                holder = new RowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            Ticket item = getItem(position);

            holder.headerView.setText(item == null ? "" : item.getArticleId());
            holder.dateView.setText(dateFormat.format(item == null ? "" : item.getModifiedDate()));

            if (item != null && item.getTitle() != null)
                holder.descriptionView.setText(item.getTitle());
            else
                holder.descriptionView.setText("");

            // Each optional view is null-checked because a layout may omit it. A null flagged
            // value is shown as no.
            if (holder.flaggedView != null) {
                if (item != null && item.getFlagged() != null && item.getFlagged())
                    holder.flaggedView.setText(R.string.yes);
                else
                    holder.flaggedView.setText(R.string.no);
            }

            if (item != null && holder.templateNameView != null && item.getTemplateName() != null) {
                // The row's template name is matched against each template's name, and the
                // matching template's label is shown.
                if (templates != null) {
                    for (Template template : templates) {
                        if (template.getName().equals(item.getTemplateName()))
                            holder.templateNameView.setText(((KnowledgeTemplateObject) template.getTemplateObject()).label);
                    }
                }
            }

            if (holder.iconView != null) {
                // Decision Tree articles get a different lightbulb icon from all other templates.
                if (item != null && isDecisionTree(item.getTemplateName()))
                    holder.iconView.setText(R.string.ic_lightbulb_uml);
                else
                    holder.iconView.setText(R.string.ic_lightbulb_o);
            }

            if (holder.versionView != null) {
                holder.versionView.setText(getResources().getString(R.string.about_version) + " : " +
                        (item != null ? item.getVersion() : ""));
            }

            if (item != null && item.getAssignee() != null) {
                String assignee;
                // Tablets show the assignee name alone. Phones prefix it with the assigned-to
                // label. Rows with no assignee hide the view.
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    assignee = item.getAssignee().getFullName();
                } else {
                    assignee = getResources().getString(R.string.assigned_to_colon) + " " + item.getAssignee().getFullName();
                }
                holder.assignedView.setText(assignee);
                holder.assignedView.setVisibility(View.VISIBLE);
            } else {
                holder.assignedView.setVisibility(View.GONE);
            }

            // The row position is kept in the tag so assessClickListener can find the ticket.
            holder.assessView.setTag(position);

            // The assess button shows only when the selected preset's name equals the team
            // articles name exactly and coach access is present.
            String preset = selectedPresetName();
            if (preset != null && TextUtils.equals(getResources().getString(R.string.my_teams_articles), preset)
                    && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KCS_COACH_ACCESS)) {
                holder.assessView.setVisibility(View.VISIBLE);
                holder.assessView.setOnClickListener(assessClickListener);
            } else {
                holder.assessView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * The position is parsed back from the tag and checked against the ticket count. Tickets with
     * a null or empty id are ignored. The assessment screen starts with request code 958.
     */
    public View.OnClickListener assessClickListener = v -> {
        if (v.getTag() != null) {
            int position = Integer.parseInt(v.getTag().toString());

            if (tickets != null && tickets.size() > position) {
                String workitemId = tickets.get(position).getId();
                if (workitemId == null || workitemId.length() == 0) {
                    return;
                }

                Bundle bundle = UiHelpers.createTwoEntryBundle("extraId", workitemId, "extraType", "knowledge");

                Intent intent = new Intent(getActivity(), KnowledgeAssessmentActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 958);
            }
        }
    };

    /**
     * Caches a row's view lookups. Any field can be null when the inflated layout lacks that id,
     * which is why getView checks the optional ones.
     */
    private static class RowHolder {
        public TextView headerView;
        public TextView descriptionView;
        public TextView dateView;
        public TextView assignedView;
        public TextView versionView;
        public TextView flaggedView;
        public TextView templateNameView;
        public TextView assessView;
        public FontIconTextView iconView;

        public RowHolder(View view) {
            this.headerView = (TextView) view.findViewById(R.id.knowledge_header);
            this.descriptionView = (TextView) view.findViewById(R.id.knowledge_description);
            this.dateView = (TextView) view.findViewById(R.id.knowledge_date);
            this.assessView = (TextView) view.findViewById(R.id.knowledge_assess);
            this.versionView = (TextView) view.findViewById(R.id.knowledge_version);
            this.assignedView = (TextView) view.findViewById(R.id.knowledge_assigned);
            this.templateNameView = (TextView) view.findViewById(R.id.knowledge_template_name);
            this.flaggedView = (TextView) view.findViewById(R.id.knowledge_flagged_item);
            this.iconView = (FontIconTextView) view.findViewById(R.id.knowledge_icon);
        }
    }
}
