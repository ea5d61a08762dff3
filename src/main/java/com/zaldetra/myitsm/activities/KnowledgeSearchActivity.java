/*
 * Runs a knowledge article search screen. The user types a query into the auto-complete field in
 * the action bar, and pressing an editor action or picking a suggestion calls onSearchFinished. In
 * duplicate mode that fetches the relations of the duplicate article; otherwise it passes the
 * query, filter model, sort info and duplicate or reference data to KnowledgeSearchFragment. The
 * fragment reports back through onResultsCount, onSectionCount and onSectionLoaded, which switch
 * between the progress, results and empty views and update the title. Filters, sort order and
 * article creation arrive as filter callbacks and activity results, and the service connection is
 * bound in onCreate and released in onDestroy. The static accessors let the listener classes in
 * app.listeners read and change this activity's state.
 */
package com.zaldetra.myitsm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.EditKnowledgeActivity;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeSearchFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;
import com.zaldetra.myitsm.util.FilterUtils;

import app.callbacks.Updatable;
import app.listeners.KnowledgeRelationsListener;
import app.listeners.KnowledgeSearchClearListener;
import app.listeners.KnowledgeSearchColorClickListener;
import app.listeners.KnowledgeSearchListener;
import app.listeners.KnowledgeSearchRefreshCallback;
import app.listeners.SearchTextWatcher;
import app.resources.Flags;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeSearchActivity extends DrawerActivity implements KnowledgeSearchFragment.SearchEventListener, FilterDialog.FilterCallback, Updatable {


    public FilterBarFragment filterBar;

    public ArrayList<KnowledgeTemplate> templates;

    public KnowledgeSearchFragment resultsFragment;

    public KnowledgeSearchFilterModel filterModel;

    public AutoCompleteTextView searchText;
    public ImageView closeButton;

    public LinearLayout topBar;

    public LinearLayout resultPreview;
    public TextView emptyView;
    public LinearLayout progressLayout;
    public TextView titleView;

    /**
     * Each request handle is kept so that onDestroy can unsubscribe it from the provider while the
     * service is still bound.
     */
    public InProgress<KnowledgeTemplatesResponse[]> templatesRequest;
    public InProgress<RelationsResponse[]> relationsRequest;
    public InProgress<PersonResponse[]> supportGroupPersonRequest;

    /**
     * Created at the end of onCreate as "favorite" descending, then changed only by the sort
     * screen's result (request 959).
     */
    public SortInfo sortInfo;

    public String searchType;

    /**
     * Static, so it is shared by every instance. onCreate sets it in duplicate mode, and the first
     * resolveQuery call clears it. Only that first query uses the duplicate article's title; later
     * queries read the text field.
     */
    public static boolean showDuplicateTitle;
    public boolean fromDuplicate;
    public KnowledgeArticle duplicateArticle;
    /**
     * duplicateTitles, duplicateRelations and referenceIds are created only in duplicate mode.
     * Otherwise they stay null and are passed to the fragment's search as null.
     */
    public Map<String, String> duplicateTitles;
    public ArrayList<String> referenceIds;

    public DataServiceConnection serviceHelper;
    public Person person;

    public final View.OnClickListener closeClickListener = new KnowledgeSearchClearListener(this);

    public final TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    public final DataServiceConnection.BindingCallback connectionListener = new KnowledgeSearchRefreshCallback(this);

    public final DataListener<RelationsResponse[]> relationsListener = new KnowledgeRelationsListener(this);

    /**
     * Any IME action, such as Enter or Search, starts the search and consumes the event, so the
     * keyboard's default handling does not run.
     */
    public final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        onSearchFinished();
        return true;
    };

    /**
     * Choosing an auto-complete suggestion starts a search at once, using the text the suggestion
     * put in the field.
     */
    public final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onSearchFinished();

    public final View.OnClickListener titleClickListener = new KnowledgeSearchColorClickListener(this);


    /**
     * Puts the screen back in its no-results state: sectioned results are shown again, the empty
     * view is visible and the title reads zero results.
     */
    public static void clearResults(KnowledgeSearchActivity activity) {
        activity.refreshSearchFragment();
        activity.setResultsVisible(false);
        activity.setResultCountTitle(0);
    }

    public static String getQuery(KnowledgeSearchActivity activity) {
        return activity.resolveQuery();
    }

    public static KnowledgeSearchFilterModel getFilterModel(KnowledgeSearchActivity activity) {
        return activity.filterModel;
    }

    public static Map getDuplicateTitles(KnowledgeSearchActivity activity) {
        return activity.duplicateTitles;
    }

    public static ArrayList getReferenceIds(KnowledgeSearchActivity activity) {
        return activity.referenceIds;
    }

    public static ArrayList getDuplicateRelations(KnowledgeSearchActivity activity) {
        return activity.duplicateRelations;
    }

    public static KnowledgeSearchFragment getResultsFragment(KnowledgeSearchActivity activity) {
        return activity.resultsFragment;
    }

    public static TextView getTitleView(KnowledgeSearchActivity activity) {
        return activity.titleView;
    }

    /**
     * Does the same work as refreshSearchFragment and does nothing while the results fragment is
     * absent.
     */
    public static void refreshResults(KnowledgeSearchActivity activity) {
        KnowledgeSearchFragment resultsFragment = activity.resultsFragment;
        if (resultsFragment != null) {
            resultsFragment.showSectionedResults();
            activity.filterBar.setFilterType(FilterUtils.FilterType.KNOWLEDGE_SEARCH);
        }
    }

    public static ImageView getCloseButton(KnowledgeSearchActivity activity) {
        return activity.closeButton;
    }

    /**
     * Needs serviceHelper to be bound, because getProvider is called directly. The handle is
     * stored so onDestroy can unsubscribe it.
     */
    public static void loadTemplates(KnowledgeSearchActivity activity) {
        activity.templatesRequest = activity.serviceHelper.getProvider().getKnowledgeTemplates().executeAsync(new KnowledgeSearchListener(activity));
    }

    public static String getSearchType(KnowledgeSearchActivity activity) {
        return activity.searchType;
    }

    public static Person getPerson(KnowledgeSearchActivity activity) {
        return activity.person;
    }

    public static FilterBarFragment getFilterBar(KnowledgeSearchActivity activity) {
        return activity.filterBar;
    }

    public static DataServiceConnection getServiceHelper(KnowledgeSearchActivity activity) {
        return activity.serviceHelper;
    }

    public static AutoCompleteTextView getSearchText(KnowledgeSearchActivity activity) {
        return activity.searchText;
    }

    /**
     * Both setters return the value they stored, so a caller can assign and use it in one
     * expression.
     */
    public static InProgress setPersonRequest(KnowledgeSearchActivity activity, InProgress progress) {
        activity.supportGroupPersonRequest = progress;
        return progress;
    }

    public static Person setPerson(KnowledgeSearchActivity activity, Person person) {
        activity.person = person;
        return person;
    }

    // Collects the duplicate-of and referenced relations of the parent article.
    public static void applyRelations(KnowledgeSearchActivity activity, Relation[] relations) {
        // The duplicate-mode collections must exist here. duplicateTitles and duplicateRelations
        // are emptied first, but referenceIds is only appended to. Relations with a null type or
        // any other type are skipped. For example, [DUPLICATE_OF id A titled "T", REFERENCES id B]
        // gives duplicateTitles {A="T"}, one entry in duplicateRelations, and B added to
        // referenceIds.
        activity.duplicateTitles.clear();
        activity.duplicateRelations.clear();
        for (Relation relation : relations) {
            if (relation.getRelationshipType() != null) {
                if (relation.getRelationshipType() == RelationshipType.DUPLICATE_OF) {
                    activity.duplicateTitles.put(relation.getId(), relation.getRealObject().getTitle());
                    activity.duplicateRelations.add(relation);
                } else if (relation.getRelationshipType() == RelationshipType.REFERENCES) {
                    activity.referenceIds.add(relation.getId());
                }
            }
        }
    }

    /**
     * Sends only the current sort field name. The chosen field and order come back through
     * onActivityResult under request code 959.
     */
    public void openSortOptions() {
        Intent intent = new Intent(KnowledgeSearchActivity.this, SortOrderKnowledgeSearchActivity.class);
        intent.putExtra("sort_order_name", sortInfo.getSortFieldName());
        startActivityForResult(intent, 959);
    }

    /**
     * Has a side effect: in duplicate mode the first call clears showDuplicateTitle, so a later
     * call in the same flow returns the text field's contents instead of the title.
     */
    public final String resolveQuery() {
        String query;
        if (fromDuplicate && showDuplicateTitle) {
            showDuplicateTitle = false;
            query = duplicateArticle.getTitle();
        } else {
            query = searchText.getText().toString();
        }
        return query;
    }

    public final void refreshSearchFragment() {
        if (resultsFragment != null) {
            resultsFragment.showSectionedResults();
            filterBar.setFilterType(FilterUtils.FilterType.KNOWLEDGE_SEARCH);
        }
    }

    /**
     * Does nothing until the layout views are found. While waiting, both the results and the empty
     * view are hidden, so only the progress layout shows.
     */
    public final void showProgressView() {
        if (resultPreview != null) {
            resultPreview.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The top bar is always shown, progress is always hidden, and exactly one of the results
     * preview or the empty view is visible.
     */
    public final void setResultsVisible(boolean visible) {
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
            resultPreview.setVisibility(visible ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The count is formatted into the search_all_results string. For example, 12 gives that string
     * with 12 filled in. It is skipped until titleView exists.
     */
    public final void setResultCountTitle(int count) {
        if (titleView != null) {
            titleView.setText(String.format(getString(R.string.search_all_results), count));
        }
    }

    /**
     * Runs only on tablets. On phones the overall count title set by onResultsCount stays in
     * place. The text combines the section count, the section title from the fragment and the
     * maximum count.
     */
    public final void showSectionTitle(int ticketCount, TicketType type, int maxTickets) {
        if (!getResources().getBoolean(Flags.is_tablet)) {
            return;
        }
        titleView.setText(String.format(getString(R.string.search_results_child), ticketCount, resultsFragment.getSectionTitle(type), maxTickets));
    }

    @Override
    public void onSectionCount(TicketType source, int ticketCount, int maxTickets) {
        // Only onSectionCount turns the title teal. onSectionLoaded changes just the text, so the
        // colour set here stays.
        titleView.setTextColor(getResources().getColor(R.color.teal_regular));
        showSectionTitle(ticketCount, source, maxTickets);
    }

    @Override
    public void onSectionLoaded(TicketType source, int ticketCount, int maxTickets) {
        showSectionTitle(ticketCount, source, maxTickets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Duplicate mode launches with the article whose duplicates are searched. Its collections
        // are created here because applyRelations and the search rely on them.
        fromDuplicate = intent.getBooleanExtra("knowledge_from_duplicate", false);
        if (fromDuplicate) {
            showDuplicateTitle = true;
            duplicateArticle = (KnowledgeArticle) IntentDataHelper.get(getIntent(), "relation_parent_item");
            duplicateTitles = new LinkedHashMap<>();
            duplicateRelations = new ArrayList<>();
            referenceIds = new ArrayList<>();
        } else {
            // Outside duplicate mode, the parent is a knowledge article or some other object,
            // which is cast to TicketItem. It can be null when no parent extra was passed.
            Object parentObj = IntentDataHelper.get(getIntent(), "relation_parent_item");
            if (parentObj instanceof KnowledgeArticle) {
                parentTicket = (KnowledgeArticle) parentObj;
            } else {
                parentTicket = (TicketItem) parentObj;
            }
        }
        // A searchType of "knowledge" skips the company lookup further down, so the filter bar
        // person then stays null.
        searchType = getIntent().getStringExtra("extraType");

        Person detailsPerson = (Person) getIntent().getSerializableExtra("person_item");

        // Binding starts before the layout is set. connectionListener is called once the service
        // connects, and until then getProvider cannot be used.
        serviceHelper = new DataServiceConnection(this, connectionListener);
        serviceHelper.bind();
        setContentView(R.layout.activity_knowledge_search);
        getActionBarCompat().setDisplayShowCustomEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getActionBarCompat().setCustomView(R.layout.knowledge_search_actionbar);

        ((FontIconTextView) findViewById(R.id.sort_action)).setOnClickListener(v -> openSortOptions());

        searchText = findViewById(R.id.search_src_text);
        searchText.setOnEditorActionListener(editorActionListener);
        searchText.addTextChangedListener(searchTextWatcher);
        searchText.setOnItemClickListener(itemClickListener);

        closeButton = findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(closeClickListener);

        // Duplicate mode starts with an empty field, because the query comes from the article
        // title. Otherwise the field is filled from the query extra when that extra is present.
        if (fromDuplicate) {
            searchText.setText("");
        } else {
            if (getIntent().getCharSequenceExtra("global.search.activity.key.filter.query") != null) {
                searchText.setText(getIntent().getCharSequenceExtra("global.search.activity.key.filter.query"));
            }
        }

        initDrawerViews(R.id.drawer_layout_search);
        // With the drawer indicator off, the home button works as "up", and onOptionsItemSelected
        // then finishes the activity.
        if (fromDuplicate) {
            setDrawerIndicatorEnabled(false);
        }
        // Marks the drawer entry at index 9 as the current screen.
        selectDrawerItem(9);
        filterBar = (FilterBarFragment) getFragmentManager().findFragmentById(R.id.filter_indicator);
        topBar = findViewById(R.id.top_bar);
        resultPreview = findViewById(R.id.result_preview);
        emptyView = findViewById(android.R.id.empty);
        progressLayout = findViewById(R.id.search_progress);
        titleView = findViewById(R.id.search_title);
        resultsFragment = (KnowledgeSearchFragment) getFragmentManager().findFragmentById(R.id.global_search_results);
        filterBar.setFilterType(FilterUtils.FilterType.KNOWLEDGE_SEARCH);

        // In portrait the details pane is hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((FrameLayout) findViewById(R.id.global_search_details)).setVisibility(View.GONE);
        }

        // Both flags start true, so with no parent, or a parent of another type, only the global
        // knowledge access setting decides. Access maps that lack a DETAILS entry also count as
        // writable.
        boolean detailsW = true, allowKnowledge = true;

        if (parentTicket != null) {
            if (parentTicket instanceof KnowledgeArticle) {
                detailsW = AccessMapping.hasWritePermissionDefaultYes(((KnowledgeArticle) parentTicket).getAccessMappings(), AccessMappingId.DETAILS);
            } else if (parentTicket instanceof TicketItem) {
                detailsW = AccessMapping.hasWritePermissionDefaultYes(((TicketItem) parentTicket).getAccessMappings(), AccessMappingId.DETAILS);
            } else if (parentTicket instanceof AssetItemObject) {
                detailsW = AccessMapping.hasWritePermissionDefaultYes(((AssetItemObject) parentTicket).getAccessMappings(), AccessMappingId.DETAILS);
            }
        }

        allowKnowledge = detailsW && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS);

        // The create-article row needs write access and knowledge access, and it is always hidden
        // in duplicate mode.
        findViewById(R.id.create_article_layout).setVisibility(allowKnowledge && !fromDuplicate ? View.VISIBLE : View.GONE);
        // Forwards the parent item and search type to the template chooser. The result under 357
        // opens the article editor.
        findViewById(R.id.create_article).setOnClickListener(view -> {
            Intent templateChooserIntent = new Intent(KnowledgeSearchActivity.this, ChooseKnowledgeTemplateActivity.class);
            IntentDataHelper.put(templateChooserIntent, IntentDataHelper.get(KnowledgeSearchActivity.this.getIntent(), "relation_parent_item"), "relation_parent_item");
            templateChooserIntent.putExtra("knowledge_parent", KnowledgeSearchActivity.this.getIntent().getStringExtra("extraType"));
            startActivityForResult(templateChooserIntent, 357);
        });

        titleView.setOnClickListener(titleClickListener);

        // Restores the filter model under the same key that onSaveInstanceState writes. On a fresh
        // start it builds a new model and adds the customer company filter when the global ticket
        // metadata turns that option on. If the metadata has no configuration parameters, the
        // option counts as off.
        if (savedInstanceState != null) {
            filterModel = (KnowledgeSearchFilterModel) savedInstanceState.getSerializable("global.search.activity.key.filter.model");
        } else {
            filterModel = new KnowledgeSearchFilterModel();
            TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
            boolean val = false;
            if (metadata.getConfigurationParameters() != null) {
                val = metadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge();
            }
            if (val) {
                List<Company> companies = new ArrayList<>();
                companies.add(new Company(MyITSMApplication.instance.getString(R.string.customer_company)));
                filterModel.setSearchCompanies(companies);
            }
        }
        filterBar.setFilterModel(filterModel);
        filterBar.setFilterType(FilterUtils.FilterType.KNOWLEDGE_SEARCH);
        filterBar.setKnowledgeTemplates(templates);

        // Picks the company used to scope filters. Duplicate mode uses the article's company. A
        // non-knowledge search uses the parent's support group company, falls back to the parent's
        // own company, or uses the company of the passed person when there is no parent.
        Company company = null;

        if (fromDuplicate) {
            company = duplicateArticle.getCompany();
        } else {
            if (!"knowledge".equals(searchType)) {
                if (parentTicket == null) {
                    company = detailsPerson.getCompany();
                } else {
                    company = ((TicketItem) parentTicket).getSupportGroup().getCompany();
                }
                if (company == null && parentTicket != null) {
                    company = ((TicketItem) parentTicket).getCompany();
                }
            }
        }

        // The person is built only when a company was found. If it stays null, onClearFilters
        // shows a please-wait message instead of clearing.
        if (company != null) {
            person = new Person();
            person.setCompany(company);
        }

        filterBar.setPerson(person);

        filterBar.setShowClearAll(true);
        filterBar.setFilterCallback(this);

        // The default sort is "favorite" (the lowercase of "Favorite") descending. The sort screen
        // compares against these values in onActivityResult.
        sortInfo = new SortInfo();
        sortInfo.setSortFieldName("Favorite".toLowerCase());
        sortInfo.setSortFieldOrder("des");
    }

    @Override
    public void onDestroy() {
        // Unsubscribing and unbinding happen only while bound, because getProvider needs the
        // connection.
        if (serviceHelper.isBound()) {
            serviceHelper.getProvider().unsubscribe(templatesRequest);
            serviceHelper.getProvider().unsubscribe(relationsRequest);
            serviceHelper.getProvider().unsubscribe(supportGroupPersonRequest);
            serviceHelper.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void update() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity in duplicate mode. Otherwise it acts like back,
        // which lets the drawer activity handle it.
        if (item.getItemId() == android.R.id.home) {
            if (fromDuplicate) {
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("global.search.activity.key.filter.model", filterModel);
    }

    @Override
    public void finish() {
        // The fragment sets the activity result before super.finish, so it is delivered to the
        // caller.
        if (resultsFragment != null) {
            resultsFragment.setActivityResult();
        }
        super.finish();
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // The incoming model is cast to the knowledge type. The search reruns only when there is a
        // query, so applying filters to an empty field just updates the bar.
        this.filterModel = (KnowledgeSearchFilterModel) filterModel;
        filterBar.setFilterModel(this.filterModel);
        if (!resolveQuery().isEmpty()) {
            onSearchFinished();
        }
    }

    @Override
    public void onSaveFilters() {
        MessageToaster.showShortToastRes(R.string.not_implemented_yet);
    }

    @Override
    public void onClearFilters() {
        // Clearing waits until a person with a company exists, and shows a please-wait message
        // until then.
        if (person == null) {
            MessageToaster.showPleaseWait();
        } else {
            filterModel = new KnowledgeSearchFilterModel();
            filterBar.setFilterModel(filterModel);
            if (!resolveQuery().isEmpty()) {
                onSearchFinished();
            }
        }
    }

    public ArrayList<Relation> duplicateRelations;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handled result needs both a data intent and extras. Cancelled results without data
        // stop here.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The editor returned a new article. The fragment adds it, and with a parent item
                // the progress view is shown.
                case 2661:
                    KnowledgeArticle knowledgeArticle = (KnowledgeArticle) IntentDataHelper.get(data, "knowledge article extra");
                    if (knowledgeArticle == null) {
                        return;
                    }
                    resultsFragment.addArticle(knowledgeArticle);
                    if (parentTicket != null) {
                        showProgressView();
                    }
                    break;
                case 1001:
                    // The filter screen returns its model under this key. It is applied like a
                    // filter-bar change.
                    FilterModel filterModelResult = (MTCFilterModel) IntentDataHelper.get(bundle, "filter.utils.extra.result");
                    onFilterApplied(filterModelResult);
                    break;
                case 959:
                    // For example, with the current sort "favorite"/"des", a result of
                    // "favorite"/"asc" saves both values and searches again. A result of
                    // "favorite" with a null order changes nothing.
                    String newSortName = data.getExtras().getString("sort_order_name");
                    String sortOrder = data.getExtras().getString("sort_order");
                    // A new search runs only when the sort field or its order changes.
                    if (newSortName != null && (!newSortName.equalsIgnoreCase(sortInfo.getSortFieldName())
                            || (sortOrder != null && !sortOrder.equalsIgnoreCase(sortInfo.getSortFieldOrder())))) {
                        sortInfo.setSortFieldName(newSortName);
                        sortInfo.setSortFieldOrder(sortOrder);
                        onSearchFinished();
                    }
                    break;
                case 357:
                    // The template chosen under 357 opens the editor with that template, the
                    // parent type and, when present, the parent's id. Its result returns as 2661.
                    Intent intent = new Intent(KnowledgeSearchActivity.this, EditKnowledgeActivity.class);
                    intent.putExtra("template extra", (Parcelable) bundle.get("template extra"));
                    intent.putExtra("knowledge_parent", bundle.getString("knowledge_parent", null));
                    if (parentTicket != null) {
                        intent.putExtra("extraId", parentTicket.getId());
                    }

                    startActivityForResult(intent, 2661);
                    break;
            }
        }
    }


    @Override
    public void onSearchFinished() {
        // Duplicate mode ignores the text field and loads the article's relations, and
        // relationsListener handles the response. Otherwise an empty query does nothing and the
        // progress view is not shown.
        if (fromDuplicate) {
            showProgressView();
            String id = duplicateArticle.getId();
            String type = TicketType.KNOWLEDGE_ARTICLE.getRaw();
            relationsRequest = serviceHelper.getProvider().getRelations(new RelationsRequest(type, id), relationsListener);
        } else {
            if (resolveQuery().isEmpty()) {
                return;
            }
            showProgressView();
            resultsFragment.search(resolveQuery(), filterModel, sortInfo, duplicateTitles, referenceIds, duplicateRelations);
        }
    }

    @Override
    public void onResultsCount(int resultsCount) {
        // With results, the preview is shown and any open suggestion list is closed so it does not
        // cover them. With zero, the empty view is shown. Either way the title shows the count.
        if (resultsCount > 0) {
            setResultsVisible(true);
            if (searchText.isPopupShowing()) {
                searchText.dismissDropDown();
            }
        } else {
            setResultsVisible(false);
        }
        setResultCountTitle(resultsCount);
    }

    /**
     * These are aliases of the static helpers above and instance methods, and each one does the
     * same work as its target.
     */
    public static String getSearchQuery(KnowledgeSearchActivity activity) { return activity.resolveQuery(); }
    public static void populateDuplicates(KnowledgeSearchActivity activity, Relation[] relations) { applyRelations(activity, relations); }
    public static void refreshFragmentFromActivity(KnowledgeSearchActivity activity) { activity.refreshSearchFragment(); }
    public static void resetResults(KnowledgeSearchActivity activity) { clearResults(activity); }
}
