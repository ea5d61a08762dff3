/*
 * Shows global search results either as grouped sections, one per category, or as a paged list of
 * one chosen ticket type, and opens a chosen row in a side details pane or in a new activity.
 * onActivityCreated binds a DataServiceConnection and restores state from the saved bundle or the
 * arguments. search, resetSearch and loadNextPage all go through fetchResults, which sends a
 * GlobalSearchRequest whose answer goes to responseListener. updateList then fills the ticket
 * adapter or the section adapter from the shared response field. Counts go to the host activity
 * through SearchResultsListener, and fetchResults sends nothing until the service is bound and a
 * search filter has been set.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.EndlessScrollListener;
import app.adapters.TicketListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.filter.options.TicketRowAdapter;
import app.ui.listeners.GlobalSearchDataListener;
import app.ui.listeners.GlobalSearchIntentListener;
import app.ui.listeners.GlobalSearchResultsListener;
import app.ui.listeners.GlobalSearchResultsRefresher;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.SearchItem;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GlobalSearchResultsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bound in onActivityCreated and unbound in onDestroyView or onDestroy; fetchResults does
     * nothing while it is null or unbound.
     */
    public DataServiceConnection searchServiceManager;
    /**
     * Handle of the latest request sent, unsubscribed before a new one is sent and when the
     * fragment's view or the fragment itself goes away.
     */
    public InProgress<GlobalSearchResponse[]> searchRequest;
    /**
     * Latest search response, replaced by restored state and read by updateList, buildSections and
     * getCategoryCount.
     */
    public GlobalSearchResponse response = new GlobalSearchResponse();
    /**
     * True when the current layout shows the details container; rows then open inside it instead
     * of in a new activity.
     */
    public boolean isTwoPane;
    public ListView listView;
    /**
     * True while one ticket type is listed with paging, false for the grouped section view; it
     * picks the adapter set on the list.
     */
    public boolean isSingleSection;
    public TicketType ticketType;
    /**
     * Set by loadNextPage and cleared by search, so that updateList appends the next page instead
     * of replacing the rows.
     */
    public boolean isLoadingMore;
    /**
     * The host activity, cast in onAttach.
     */
    public SearchResultsListener listener;
    public TicketListAdapter ticketAdapter;
    public SectionAdapter sectionsAdapter;
    public String query;
    /**
     * Optional header for the single-type list; setHeaderText and resetSearch skip it when it is
     * null.
     */
    public TextView headerView;
    public EndlessScrollListener pagingHelper;
    /**
     * Id of the row last shown in the details pane, which lets openTicket skip replacing the pane
     * when the same row is chosen again.
     */
    public String previewedTicketId;
    // store search filters provided by user
    public GlobalSearchFilterModel searchFilter;

    /**
     * Callback objects are built with this fragment so they can read and change its public fields
     * from outside the class.
     */
    public final DataServiceConnection.BindingCallback connectionListener = new GlobalSearchIntentListener
            (this);
    public final DataListener<GlobalSearchResponse[]> responseListener = new GlobalSearchDataListener(this);
    public final SectionAdapter.SectionClickListener sectionClickListener = new GlobalSearchResultsListener
            (this);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new connection is bound for each activity, because onDestroyView unbinds the previous
        // one while the retained instance lives on.
        searchServiceManager = new DataServiceConnection(getActivity(), connectionListener);
        searchServiceManager.bind();

        View detail = getActivity().findViewById(R.id.global_search_details);
        // Two-pane mode depends on whether the details container exists and is visible in the
        // current layout.
        isTwoPane = detail != null && detail.getVisibility() == View.VISIBLE;

        if (isTwoPane) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        sectionsAdapter = new SectionAdapter();
        sectionsAdapter.sectionListener = sectionClickListener;
        sectionsAdapter.selectable = true;
        ticketAdapter = new TicketListAdapter(true);

        // Saved state wins over the arguments, so after a rotation the saved response, rows and
        // query are used instead of the initial ones.
        Bundle state = (savedInstanceState != null) ? savedInstanceState : getArguments();
        if (state != null) {
            isSingleSection = state.getBoolean("globalsearchresultsfragment.is_single_section");
            response = state.getParcelable("globalsearchresultsfragment.response");
            ticketType = (TicketType) state.getSerializable("globalsearchresultsfragment.type");
            if (listener != null) {
                listener.onTotalCount(response.getTotalCount());
            }

            // Rows saved by onSaveInstanceState, appended pages included, are put back before the
            // adapter is attached to the list.
            if (state.containsKey("globalsearchresultsfragment.section")) {
                List ticketBuilders =
                        state.getParcelableArrayList("globalsearchresultsfragment.section");
                ticketAdapter.setTickets(ticketBuilders);
            }

            // restore search filter
            if (state.containsKey("globalsearchresultsfragment.filter")) {
                this.searchFilter = (GlobalSearchFilterModel) state.getSerializable
                        ("globalsearchresultsfragment.filter");
            }

            if (state.containsKey("globalsearchresultsfragment.query")) {
                query = state.getString("globalsearchresultsfragment.query");
            }
            // Type counts are reported only when a single type had been chosen before the state
            // was saved.
            if (listener != null && ticketType != null) {
                listener.onTypeCountLoaded(ticketType, response.getTotalCount(),
                        getCategoryCount(ticketType.getRaw()));
            }
        }

        // The adapter is chosen from the restored mode: the ticket list for one type, the sections
        // otherwise.
        listView.setAdapter(isSingleSection ? ticketAdapter : sectionsAdapter);
        listView.setOnItemClickListener(this);

        pagingHelper = new GlobalSearchResultsRefresher(this, getActivity(), listView);
        // Offers paging for a single-type list with at least one full page of 50; for example a
        // total of 120 gives true, 30 gives false, and the section view gives false.
        pagingHelper.setHasMorePages(hasMorePages(response.getTotalCount()));

        // Restored rows already include the last appended page, so it is not appended again.
        if (isSingleSection && isLoadingMore && ticketAdapter.getCount() > 0) {
            // Here the size of the last fetched page decides: a page of 50 rows means another may
            // follow, a shorter one ends paging.
            pagingHelper.setHasMorePages(hasMorePages(response.getTickets().length));
        } else {
            updateList();
        }
    }

    /**
     * 50 is the page size, the same as the limit sent by fetchResults.
     */
    public final boolean hasMorePages(int totalCount) {
        return isSingleSection && totalCount >= 50;
    }

    // Fetches the next page of results for the current query
    public static void loadNextPage(GlobalSearchResultsFragment fragment) {
        fragment.isLoadingMore = true;
        // The offset is a page index, not a row index: 100 loaded rows give 2 and 75 give 1. In
        // the section view it is 0.
        int offset = fragment.isSingleSection ? fragment.ticketAdapter.getCount() / 50 : 0;
        fragment.fetchResults(fragment.query, offset);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity has to implement SearchResultsListener; any other activity makes
            // onAttach throw a ClassCastException.
            listener = (SearchResultsListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as response, query and
        // searchRequest carry over while the views and the connection are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_global_search_results, null);

        listView = (ListView) layout.findViewById(android.R.id.list);
        // The empty view appears while the adapter has no rows.
        listView.setEmptyView(layout.findViewById(android.R.id.empty));

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The connection is tied to the current activity; onActivityCreated binds a new one.
        if (searchServiceManager != null && searchServiceManager.isBound()) {
            // A search still running across a rotation goes on into this retained instance.
            if (!getActivity().isChangingConfigurations()) {
                searchServiceManager.getProvider().unsubscribe(searchRequest);
            }

            searchServiceManager.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On final destruction, if the connection is still bound, the request is unsubscribed
        // whatever the configuration state, and the connection is unbound.
        if (searchServiceManager.isBound()) {
            searchServiceManager.getProvider().unsubscribe(searchRequest);

            searchServiceManager.unbind();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the clicked position is ignored.
        Ticket row = (Ticket) listView.getItemAtPosition(position);
        if (row == null) {
            return;
        }

        openTicket(position, row);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("globalsearchresultsfragment.response", response);
        // Saves every loaded row so that onActivityCreated can restore appended pages without
        // fetching them again.
        savedInstanceState.putParcelableArrayList("globalsearchresultsfragment.section", (ArrayList) ticketAdapter.tickets);
        savedInstanceState.putBoolean("globalsearchresultsfragment.is_single_section", isSingleSection);
        savedInstanceState.putSerializable("globalsearchresultsfragment.type", ticketType);
        savedInstanceState.putSerializable("globalsearchresultsfragment.filter", searchFilter);
        savedInstanceState.putString("globalsearchresultsfragment.query", query);
    }

    public void clearQuery() {
        query = "";
    }

    /**
     * Acts only in two-pane mode; whatever fragment fills the details container is removed with a
     * fade.
     */
    public final void removeDetailFragment() {
        if (!isTwoPane) {
            return;
        }

        Fragment detailsFragment = getFragmentManager().findFragmentById(R.id.global_search_details);
        if (detailsFragment == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(detailsFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Returns from a single-type list to the grouped view. ticketType is cleared before
     * fetchResults, so the request uses the filter's types, or an empty type list when the filter
     * has none.
     */
    public void resetSearch() {
        ticketType = null;
        removeDetailFragment();
        fetchResults(query, 0);
        listView.setAdapter(sectionsAdapter);
        isSingleSection = false;
        // The grouped view never pages.
        pagingHelper.setHasMorePages(false);

        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
    }

    /**
     * Rebuilds the list from response: the single-type view appends or replaces rows, the grouped
     * view regroups its sections.
     */
    public final void updateList() {
        if (isSingleSection) {
            // Resets the scroll helper's flag so that it can ask for another page.
            pagingHelper.loadingNextPage = false;
            List<Ticket> tickets = Arrays.asList(response.getTickets());
            if (isLoadingMore) {
                ticketAdapter.addTickets(tickets);
            } else {
                ticketAdapter.setTickets(tickets);
                // Counts and the header are refreshed only for a first page; appended pages leave
                // them as they are.
                listener.onTotalCount(response.getTotalCount());
                listener.onTypeCountChanged(ticketType, response.getTotalCount(),
                        getCategoryCount(ticketType.getRaw()));

                setHeaderText(getCategoryCount(ticketType.getRaw()), getSectionTitle(ticketType));
            }
            // Gets the size of this page, so a page of 50 allows another request and a shorter
            // page stops paging.
            pagingHelper.setHasMorePages(hasMorePages(tickets.size()));
        } else {
            buildSections();
        }
    }

    /**
     * Builds one section per category with results, then puts the sections into a fixed order by
     * matching their titles against the string resources.
     */
    public final void buildSections() {
        List<Section> sections = new ArrayList<>();
        for (SearchItem result : response.items) {
            // Categories with no hits get no section.
            if (result.getTotalCount() == 0) {
                continue;
            }
            TicketRowAdapter adapter = new TicketRowAdapter(getActivity(),
                    Arrays.asList(result.getResults()), result.getTotalCount());
            // Every type other than knowledge, person, asset and SBE_REQUEST gets the same tickets
            // title, so if several come back, the loop below keeps only the last such section.
            String title = getSectionTitle(result.getSearchCategory());
            sections.add(new Section(title, adapter));
        }

        Section tickets = null;
        Section knowledgeArticles = null;
        Section assets = null;
        Section people = null;
        Section sbRequests = null;

        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);

            if (section.title.equals(getString(R.string.tickets))) {
                tickets = section;
            } else if (section.title.equals(getString(R.string.section_knowledge))) {
                knowledgeArticles = section;
            } else if (section.title.equals(getString(R.string.assets))) {
                assets = section;
            } else if (section.title.equals(getString(R.string.people_title))) {
                people = section;
            } else if (section.title.equals(getString(R.string.sb_request))) {
                sbRequests = section;
            }
        }

        // Sections are added back in the fixed order: tickets, knowledge, assets, people, then the
        // SBE request section. A title outside these five is dropped.
        sections.clear();

        if (tickets != null) {
            sections.add(tickets);
        }

        if (knowledgeArticles != null) {
            sections.add(knowledgeArticles);
        }

        if (assets != null) {
            sections.add(assets);
        }

        if (people != null) {
            sections.add(people);
        }

        if (sbRequests != null) {
            sections.add(sbRequests);
        }

        sectionsAdapter.sections = (List) sections;
        sectionsAdapter.notifyDataSetChanged();

        // In two-pane mode the first row of the first section is previewed at once.
        if (isTwoPane && !sections.isEmpty()) {
            if (sections.get(0).getRowCount() > 0) {
                openTicket(0, (Ticket) sections.get(0).itemBuilder.items.get(0));
            }
        }

        listener.onTotalCount(response.getTotalCount());
    }

    /**
     * Matches the raw category name ignoring case and returns 0 when no item in the response
     * matches.
     */
    public final int getCategoryCount(String rawCategory) {
        for (SearchItem result : response.items) {
            if (result.getSearchCategory().getRaw().equalsIgnoreCase(rawCategory)) {
                return result.getTotalCount();
            }
        }
        return 0;
    }

    public final void setHeaderText(int totalCount, String title) {
        if (headerView == null) {
            return;
        }
        // For example a title of Tickets and a count of 12 give "Tickets (12)".
        headerView.setText(String.format("%s (%d)", title, totalCount));
    }

    /**
     * Starts a new search from the first page, clearing any preview in the details pane.
     */
    public void search(String searchQuery, GlobalSearchFilterModel searchFilter) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("GlobalSearchFrag:  searching query={}", searchQuery);
        }
        // save freshly supplied search filter to re-use it later,
        // e.g. in onActivityCreated(Bundle savedInstanceState)
        // while restoring saved instance states
        this.searchFilter = searchFilter;

        removeDetailFragment();
        // Cleared so that the coming response replaces the rows instead of appending to them.
        isLoadingMore = false;
        fetchResults(searchQuery, 0);
    }

    public final void fetchResults(String searchQuery, int offset) {
        // Does nothing until the service is bound and search has supplied a filter.
        if (searchServiceManager != null && searchServiceManager.isBound() && searchFilter != null) {
            List<TicketType> typesToSearch = new ArrayList<>();
            // Types chosen in the filter come first; otherwise the chosen ticket type is used, and
            // with neither the list stays empty.
            if(searchFilter.getTypes() != null && !searchFilter.getTypes().isEmpty()){
                typesToSearch = searchFilter.getTypes();
            }else if (TicketType.TICKET.equals(ticketType)) {
                typesToSearch.add(TicketType.INCIDENT);
                typesToSearch.add(TicketType.WORK_ORDER);
                typesToSearch.add(TicketType.TASK);
                typesToSearch.add(TicketType.SERVICE_REQUEST);
                typesToSearch.add(TicketType.CHANGE);
            } else {
                if (ticketType != null) {
                    typesToSearch = Collections.singletonList(ticketType);
                }
            }
            // The previous request is dropped before the new one is sent.
            searchServiceManager.getProvider().unsubscribe(searchRequest);
            GlobalSearchRequest searchFragmentRequest = new GlobalSearchRequest(searchQuery, offset,
                    50, typesToSearch, searchFilter);
            searchFragmentRequest.shouldSuggestSearch(true);
            searchFragmentRequest.setNeedTotalCount(true);
            searchRequest = searchServiceManager.getProvider().globalSearch(responseListener,
                    searchFragmentRequest);
            // query is kept only when a request is actually sent, so loadNextPage and resetSearch
            // reuse the last query that went out.
            query = searchQuery;
        }
    }

    /**
     * In two-pane mode, builds extras for the row and shows the matching details fragment in the
     * pane, reusing the current one where possible. In single-pane mode, starts the activity given
     * by the row's type.
     */
    public final void openTicket(int position, Ticket row) {
        if (row == null) {
            return;
        }

        if (isTwoPane) {
            listView.setItemChecked(position, true);

            // A row with no id or an unknown type throws IllegalArgumentException here instead of
            // opening.
            if(TextUtils.isEmpty(row.getId())){
                throw new IllegalArgumentException("id isEmpty()");
            }
            TicketType ticketType = TicketType.fromRaw(row.getType());
            if(ticketType == null){
                throw new IllegalArgumentException("ticketType == null");
            }
            Bundle args = new Bundle();
            args.putString("extraId", row.getId());
            args.putString("extraType", row.getType());

            // Asset rows also need a class id, and an empty one throws.
            if(TicketType.ASSET == TicketType.fromRaw(row.getType())) {
                if(TextUtils.isEmpty(row.getClassId())){
                    throw new IllegalArgumentException(row.getId() + " " + TicketType.fromRaw(row.getType()) + "'s classId isEmpty()");
                }
                args.putString("classId", row.getClassId());
            }
            args.putBoolean("is preview extra", true);

            Fragment fragment = null;
            // Switches on the raw type string; a type not listed leaves fragment null, which ends
            // in the toast below.
            switch (row.getType()) {
                case "knowledge":
                    fragment = getFragmentManager().findFragmentById(R.id.global_search_details);
                    // An existing knowledge fragment is reloaded in place with the new extras.
                    if (fragment instanceof KnowledgeFragment) {
                        KnowledgeFragment knowledgeFragment = (KnowledgeFragment) fragment;
                        knowledgeFragment.readArguments(args);
                        knowledgeFragment.reloadArticle();
                    } else {
                        fragment = new KnowledgeFragment();
                        fragment.setArguments(args);
                    }
                    break;
                case "workorder":
                case "incident":
                case "change":
                case "request":
                case "task":
                case "problem":
                case "knownerror":
                case "release":
                case "activity":
                    fragment = getFragmentManager().findFragmentById(R.id.global_search_details);
                    String type = args.getString("extraType");
                    // Types that ViewStyler supports use the customizable details screen, and an
                    // existing one is reused only while it still has a view.
                    if (ViewStyler.isSupportedTicketType(type)) {
                        if (fragment instanceof CustomizTicketDetailsFragment) {
                            CustomizTicketDetailsFragment detailsFragment = (CustomizTicketDetailsFragment) fragment;
                            if (detailsFragment.getView() != null) {
                                detailsFragment.restoreState(args);
                            } else {
                                fragment = new CustomizTicketDetailsFragment();
                                fragment.setArguments(args);
                            }
                        } else {
                            fragment = new CustomizTicketDetailsFragment();
                            fragment.setArguments(args);
                        }
                    } else {
                        // The plain details fragment is reused only when it already shows the same
                        // ticket type.
                        if ((fragment instanceof TicketDetailFragment) && ((TicketDetailFragment) fragment).getTicketTypeValue() != null && ((TicketDetailFragment) fragment).getTicketTypeValue().equals(type)) {
                            TicketDetailFragment ticketDetailFragment = (TicketDetailFragment) fragment;
                            ticketDetailFragment.restoreState(args);
                        } else {
                            fragment = new TicketDetailFragment();
                            fragment.setArguments(args);
                        }
                    }
                    break;
                case "person":
                    fragment = new PersonProfileFragment();
                    fragment.setArguments(args);
                    break;
                case "asset":
                    fragment = new AssetProfileFragment();
                    fragment.setArguments(args);
                    break;
                case "sberequest":
                    fragment = getFragmentManager().findFragmentById(R.id.global_search_details);
                    if (fragment instanceof SBRequestFragment) {
                        SBRequestFragment sbRequestFragment = (SBRequestFragment) fragment;
                        sbRequestFragment.fetchData(args);
                    } else {
                        fragment = new SBRequestFragment();
                        fragment.setArguments(args);
                        // A new SBRequestFragment also gets the extras copied onto the activity's
                        // intent.
                        Intent intent = getActivity().getIntent();
                        intent.putExtras(args);
                    }
                    break;
            }

            if (fragment == null) {
                MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
                return;
            }

            Fragment detailsFragment = getFragmentManager().findFragmentById(R.id.global_search_details);
            // The pane is replaced when it is empty or a different row is chosen; choosing the
            // last previewed row again commits no transaction.
            if (detailsFragment == null || !row.getId().equals(previewedTicketId)) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.global_search_details, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
            previewedTicketId = row.getId();
        } else {
            // The single-pane path makes no id or class-id checks; a null intent for the type is
            // reported with a toast.
            TicketType ticketType = TicketType.fromRaw(row.getType());

            Bundle args = new Bundle();
            args.putString("extraId", row.getId());
            args.putString("extraType", ticketType.getRaw());

            if(TicketType.ASSET == ticketType){
                args.putString("classId", row.getClassId());
            }

            Intent details = TicketType.fromRaw(row.getType()).generateActivityIntent();
            if (details == null) {
                MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
            } else {
                details.putExtras(args);
                startActivity(details);
            }
        }
    }

    /**
     * Anything other than knowledge, person, asset or SBE_REQUEST gets the tickets title, and
     * buildSections relies on these titles to order its sections.
     */
    public String getSectionTitle(TicketType type) {
        if (type.equals(TicketType.KNOWLEDGE_ARTICLE)) {
            return getString(R.string.section_knowledge);
        } else if (type.equals(TicketType.PERSON)) {
            return getString(R.string.people_title);
        } else if (type.equals(TicketType.ASSET)) {
            return getString(R.string.assets);
        } else if (type.equals(TicketType.SBE_REQUEST)) {
            return getString(R.string.sb_request);
        } else {
            return getString(R.string.tickets);
        }
    }

    /**
     * Implemented by the host activity to receive counts from this fragment.
     */
    public interface SearchResultsListener {
        public void onTypeCountChanged(final TicketType ticketType, int totalCount, int categoryCount);

        public void onTypeCountLoaded(TicketType ticketType, int totalCount, int categoryCount);

        public void onTotalCount(int totalCount);

        public void onResultsReset();
    }


}
