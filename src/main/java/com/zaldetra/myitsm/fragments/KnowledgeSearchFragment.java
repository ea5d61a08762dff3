/*
 * Runs knowledge-article searches through a bound data service and shows the results either as one
 * paged list or as sections per search category. It also lets the user link or unlink results as
 * relations to a parent item, or collect them when there is no parent. onCreate reads the mode
 * flags and the parent from the host activity's intent. onCreateView supplies the list, and
 * onActivityCreated binds the service, restores state or arguments, installs the adapters and
 * pager, and renders. search and runSearch send requests of 15 items; the stored response is then
 * turned into rows by updateResults and buildSections. Listener objects built with this fragment,
 * plus the static helpers, read and change its shared fields such as selectedItem,
 * relationshipType and relationsChanged.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.AdditionalInformation;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.SearchItem;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.adapters.EndlessScrollListener;
import app.adapters.TicketListAdapter;
import app.filter.options.KnowledgeListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.filter.options.SelectionListener;
import app.ui.listeners.GlobalSearchListener;
import app.ui.listeners.KnowledgeItemToggleListener;
import app.ui.listeners.KnowledgeSearchAdapter;
import app.ui.listeners.KnowledgeSearchListener2;
import app.ui.listeners.KnowledgeSearchScrollCallback;
import app.ui.listeners.KnowledgeUnlinkListener;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement SearchEventListener, because onAttach casts it. In duplicate
 * mode the relation target is parentArticle; otherwise it is parentItem. With no target, chosen
 * rows go to selectedTickets instead of becoming relations.
 */
public class KnowledgeSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Starts as an empty response so the first render has an object. onActivityCreated may replace
     * it with null from the bundle, which updateResults handles by reporting 0.
     */
    public GlobalSearchResponse searchResponse = new GlobalSearchResponse();
    public TicketType ticketType = TicketType.KNOWLEDGE_ARTICLE;
    /**
     * Id of the item shown in the preview pane. openItem compares against it to skip replacing the
     * detail fragment when the same item is opened again.
     */
    public String previewItemId;
    /**
     * Last query actually sent by runSearch. loadNextPage reuses it, and it is kept across
     * recreation.
     */
    public String searchQuery;
    /**
     * Holds the rows when isSingleSection is true; sectionedAdapter is used otherwise.
     */
    public TicketListAdapter singleSectionAdapter;
    public SectionAdapter sectionedAdapter;
    /**
     * The KnowledgeListAdapter built for the last non-empty section in buildSections. Its
     * selectedId holds the id set by toggleRelation until applySelectedItem or clearSelection
     * resets it.
     */
    public KnowledgeListAdapter sectionAdapter;
    public boolean isSingleSection;
    public ListView resultsList;
    /**
     * Set by search() or restored from state. isCustomerSearch and updateSearchCompanies read and
     * change its company list.
     */
    public KnowledgeSearchFilterModel searchFilter;
    /**
     * Taken from the parent's RELATIONS access mapping in onCreate. It is set to true when
     * relation mode has no parent, and stays false in duplicate mode without a parent article.
     */
    public boolean hasRelationWritePermission;
    public BaseTicketItem parentItem;
    public KnowledgeArticle parentArticle;
    /**
     * Raw type string from the intent's "extraType" extra. It is turned into a TicketType with
     * fromRaw when relations are sent, and compared to "incident", "workorder" and "knowledge".
     */
    public String parentType;
    /**
     * True only when the activity layout has a visible global_search_details container. Clicks
     * then open a preview there instead of starting a new activity.
     */
    public boolean isTwoPane;
    /**
     * Created in onActivityCreated. updateResults and showSectionedResults switch its hasMorePages
     * and loadingNextPage flags.
     */
    public EndlessScrollListener pager;

    /**
     * Set by toggleRelation or onActivityResult, and stamped onto selectedItem by
     * applySelectedItem.
     */
    public RelationshipType relationshipType;

    /**
     * Handle of the search in flight. runSearch unsubscribes it before each new request, and
     * onDestroy does the same.
     */
    public InProgress<GlobalSearchResponse[]> globalSearchRequest;
    public SearchEventListener listener;
    /**
     * Given to the DataServiceConnection at bind time.
     */
    public final DataServiceConnection.BindingCallback searchCallback = new KnowledgeSearchScrollCallback(this);
    public DataServiceConnection searchService;
    /**
     * Read from the global ticket metadata. When false, isCustomerSearch always returns false and
     * the company list is never rewritten.
     */
    public boolean showFilterForRecommended;
    public boolean isDuplicateMode;
    /**
     * Keys of duplicateTitles, rebuilt by search() only when a map is given.
     */
    public ArrayList<String> duplicateIds;
    /**
     * Id-to-title map for duplicates. applySelectedItem adds to it, and setActivityResult joins
     * its values into the result.
     */
    public Map<String,String> duplicateTitles;

    /**
     * Passed to the list adapter only in duplicate mode.
     */
    public ArrayList<String> excludedIds;
    /**
     * Relations collected in duplicate mode, returned under "duplicaterelationlist".
     */
    public ArrayList<Relation> relationList;
    /**
     * Reported by hasRelationChanges in the activity result, and saved across recreation.
     */
    public boolean relationsChanged;
    /**
     * Set by addArticle so that the next applySelectedItem call finishes the activity.
     */
    public boolean shouldFinishActivity;

    public InProgress<StatusInfoResponse> addRelationRequest;
    public InProgress<StatusInfoResponse> removeRelationRequest;

    public SectionItem selectedItem;
    /**
     * Replaced for every section inside buildSections, so after the loop it holds the results of
     * the last non-empty category. toggleSelectedTicket looks tickets up only here.
     */
    public ArrayList<Ticket> currentTickets = new ArrayList<Ticket>();
    /**
     * Tickets picked when there is no relation target, returned under "selected itmes result".
     */
    public ArrayList<Ticket> selectedTickets = new ArrayList<Ticket>();
    /**
     * Defaults to true when the intent lacks the extra, and is passed to shouldSuggestSearch on
     * every request.
     */
    public boolean searchRetiredArticles;
    /**
     * Intent person whose company is the fallback entry in updateSearchCompanies.
     */
    public Person person;
    /**
     * True while a next-page request is outstanding. updateResults then appends rows instead of
     * replacing them, and search() resets it.
     */
    public boolean isLoadingMore;
    public SortInfo sortInfo;

    /**
     * Each listener is built with this fragment, so responses are handled against its fields.
     */
    public final DataListener<StatusInfoResponse> addRelationListener = new KnowledgeSearchListener2(this);
    public final DataListener<StatusInfoResponse> removeRelationListener = new KnowledgeUnlinkListener(this);
    public final SelectionListener<SectionItem> itemListener = new KnowledgeItemToggleListener(this);
    public final DataListener<GlobalSearchResponse[]> searchListener = new GlobalSearchListener(this);

    /**
     * The static methods from here on take the fragment as an argument and read or change its
     * fields or run its steps directly.
     */
    public static EndlessScrollListener getPager(KnowledgeSearchFragment fragment) {
        return fragment.pager;
    }

    public static ListView getResultsList(KnowledgeSearchFragment fragment) {
        return fragment.resultsList;
    }

    public static ArrayList getExcludedIds(KnowledgeSearchFragment fragment) {
        return fragment.excludedIds;
    }

    public static SectionAdapter getSectionedAdapter(KnowledgeSearchFragment fragment) {
        return fragment.sectionedAdapter;
    }

    public static KnowledgeArticle getParentArticle(KnowledgeSearchFragment fragment) {
        return fragment.parentArticle;
    }

    public static BaseTicketItem getParentItem(KnowledgeSearchFragment fragment) {
        return fragment.parentItem;
    }

    public static void refreshResults(KnowledgeSearchFragment fragment) {
        fragment.updateResults();
    }

    public static SearchEventListener getListener(KnowledgeSearchFragment fragment) {
        return fragment.listener;
    }

    public static boolean isSingleSection(KnowledgeSearchFragment fragment) {
        return fragment.isSingleSection;
    }

    public static void refreshSections(KnowledgeSearchFragment fragment) {
        fragment.buildSections();
    }

    // Requests the next page of results, offset is the page index
    public static void loadNextPage(KnowledgeSearchFragment fragment) {
        fragment.isLoadingMore = true;
        // For example, with 30 rows already loaded, 30 / 15 asks for page 2. In sectioned mode the
        // request is always for 0.
        int page = fragment.isSingleSection ? fragment.singleSectionAdapter.getCount() / 15 : 0;
        fragment.runSearch(fragment.searchQuery, page);
    }

    public static void commitSelectedItem(KnowledgeSearchFragment fragment) {
        fragment.applySelectedItem();
    }

    /**
     * Drops the pending selection without applying it, unlike applySelectedItem.
     */
    public static void clearSelection(KnowledgeSearchFragment fragment) {
        fragment.setAdapterQuery(null);
        fragment.selectedItem = null;
    }

    public static SectionItem getSelectedItem(KnowledgeSearchFragment fragment) {
        return fragment.selectedItem;
    }

    public static boolean isDuplicateMode(KnowledgeSearchFragment fragment) {
        return fragment.isDuplicateMode;
    }

    public static ArrayList getDuplicateIds(KnowledgeSearchFragment fragment) {
        return fragment.duplicateIds;
    }

    public static Map getDuplicateTitles(KnowledgeSearchFragment fragment) {
        return fragment.duplicateTitles;
    }

    public static ArrayList getRelationList(KnowledgeSearchFragment fragment) {
        return fragment.relationList;
    }

    /**
     * Returns the flag it stored so the call can be used inside an expression.
     */
    public static boolean setRelationsChanged(KnowledgeSearchFragment fragment, boolean changed) {
        fragment.relationsChanged = changed;
        return changed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Until this binding completes, runSearch silently sends nothing.
        searchService = new DataServiceConnection(getActivity(), searchCallback);
        searchService.bind();

        View newPane = getActivity().findViewById(R.id.global_search_details);
        isTwoPane = newPane != null && newPane.getVisibility() == View.VISIBLE;
        if (isTwoPane) {
            // Single choice lets openItem's setItemChecked highlight the previewed row.
            resultsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        sectionedAdapter = new SectionAdapter();
        sectionedAdapter.selectable = false;

        singleSectionAdapter = new TicketListAdapter();

        // Saved state wins over the launch arguments; both use the same keys, which must match
        // onSaveInstanceState.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (data != null) {
            isSingleSection = data.getBoolean("globalsearchresultsfragment.is_single_section");
            // Becomes null when the bundle lacks the key; updateResults and the checks below allow
            // for that.
            searchResponse = data.getParcelable("globalsearchresultsfragment.response");
            ticketType = (TicketType) data.getSerializable("globalsearchresultsfragment.type");
            if(searchResponse != null) {
                listener.onResultsCount(searchResponse.getTotalCount());
            }

            if (data.containsKey("globalsearchresultsfragment.section")) {
                ArrayList<Ticket> ticketList = data.getParcelableArrayList("globalsearchresultsfragment.section");
                singleSectionAdapter.setTickets(ticketList);
            }

            if (data.containsKey("globalsearchresultsfragment.filter")) {
                searchFilter = (KnowledgeSearchFilterModel)data.getSerializable("globalsearchresultsfragment.filter");
            }

            if (data.containsKey("globalsearchresultsfragment.query")) {
                searchQuery = data.getString("globalsearchresultsfragment.query");
            }

            // Finds the response entry whose category matches ticketType, ignoring case. For
            // example, if the overall total is 40 and the knowledge entry reports 25,
            // onSectionCount gets 40 and 25. With no match or no response, sectionTotal stays 0.
            if (ticketType !=null) {
                int defaultTotal = searchResponse != null ? searchResponse.getTotalCount() : 0;
                SearchEventListener callback = listener;
                TicketType type = ticketType;

                String ticketTypeStr = type.getRaw();
                int sectionTotal = 0;
                SearchItem[] items = searchResponse != null ? searchResponse.items : new SearchItem[0];
                for (SearchItem item : items) {
                    if (item.getSearchCategory().getRaw().equalsIgnoreCase(ticketTypeStr)) {
                        sectionTotal = item.getTotalCount();
                        break;
                    }
                }
                callback.onSectionCount(type, defaultTotal, sectionTotal);
            }

            // The relation-changed flag is only restored from saved state, never from arguments.
            if(savedInstanceState != null)
                relationsChanged = data.getBoolean("saved state any relation changes");
        }

        resultsList.setAdapter(isSingleSection ? singleSectionAdapter : sectionedAdapter);
        resultsList.setOnItemClickListener(this);

        pager = new KnowledgeSearchAdapter(this,getActivity(),resultsList);
        // Paging is on only for a single section whose total fills at least one page of 15. A
        // total of 14 leaves it off, and 15 turns it on.
        pager.setHasMorePages(isSingleSection && searchResponse != null && searchResponse.getTotalCount() >= 15);

        // Renders whatever response was restored, or the empty initial one.
        updateResults();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 1001 request started by openItem is handled, and only when the activity
        // returned RESULT_OK.
        if(Activity.RESULT_OK != resultCode || requestCode != 1001)
            return;
        if(data ==null || data.getExtras() == null)
            return;

        boolean relationResult = data.getExtras().getBoolean("result on resource change handler");
        boolean srResult = data.getExtras().getBoolean("result save and resolve clicked");

        // openItem set selectedItem before launching, so either flag marks that item as RELATED_TO
        // and applies it.
        if(relationResult || srResult) {
            relationshipType = RelationshipType.RELATED_TO;
            applySelectedItem();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without SearchEventListener fails here, at attach time, rather than on the
            // first callback.
            listener = (SearchEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags and the person come from the host activity's intent, not from the fragment
        // arguments.
        isDuplicateMode = getActivity().getIntent().getBooleanExtra("knowledge_from_duplicate",false);
        searchRetiredArticles = getActivity().getIntent().getBooleanExtra("searchRetiredArticles",true);
        person = (Person) getActivity().getIntent().getSerializableExtra("person_item");

        // In duplicate mode the parent is kept in parentArticle, and parentItem stays null.
        if(isDuplicateMode){
            parentArticle = (KnowledgeArticle) IntentDataHelper.get(getActivity().getIntent(), "relation_parent_item");
            if(parentArticle!=null)
                hasRelationWritePermission = AccessMapping.hasWritePermissionDefaultYes(parentArticle.getAccessMappings(), AccessMappingId.RELATIONS);
        }
        else {

            // The extra must be either a KnowledgeArticle or a TicketItem, since any other type
            // fails the cast in the else branch.
            Object extra = IntentDataHelper.get(getActivity().getIntent(), "relation_parent_item");
            if (extra != null) {
                if (extra instanceof KnowledgeArticle) {
                    parentItem = (KnowledgeArticle) extra;
                    hasRelationWritePermission = AccessMapping.hasWritePermissionDefaultYes(((KnowledgeArticle) extra).getAccessMappings(), AccessMappingId.RELATIONS);
                } else {
                    parentItem = (TicketItem) extra;
                    hasRelationWritePermission = AccessMapping.hasWritePermissionDefaultYes(((TicketItem) extra).getAccessMappings(), AccessMappingId.RELATIONS);
                }
            }
            else
                hasRelationWritePermission = true;
        }

        parentType = getActivity().getIntent().getStringExtra("extraType");

        // showFilterForRecommended stays false when the metadata has no configuration parameters.
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (ticketMetadata.getConfigurationParameters() != null) {
            showFilterForRecommended = ticketMetadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_global_search_results, null);

        resultsList = (ListView) rootView.findViewById(android.R.id.list);
        View emptyView = rootView.findViewById(android.R.id.empty);
        // The ListView shows this view by itself whenever its adapter is empty.
        resultsList.setEmptyView(emptyView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service must still be bound to reach its provider. Each of the three handles may
        // never have been set if that request was never sent.
        if(searchService.isBound()) {
            searchService.getProvider().unsubscribe(globalSearchRequest);
            searchService.getProvider().unsubscribe(addRelationRequest);
            searchService.getProvider().unsubscribe(removeRelationRequest);
            searchService.unbind();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed on so openItem can check that row in two-pane mode.
        SectionItem item = (SectionItem) resultsList.getItemAtPosition(position);
        if (item == null) { return; }

        openItem(position, item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("globalsearchresultsfragment.response", searchResponse);
        // Raw cast so the adapter's ticket list can be stored as a parcelable list.
        outState.putParcelableArrayList("globalsearchresultsfragment.section", (ArrayList) singleSectionAdapter.tickets);
        outState.putBoolean("globalsearchresultsfragment.is_single_section", isSingleSection);
        outState.putSerializable("globalsearchresultsfragment.type", ticketType);
        outState.putSerializable("globalsearchresultsfragment.filter", searchFilter);
        outState.putString("globalsearchresultsfragment.query", searchQuery);
        outState.putBoolean("saved state any relation changes", relationsChanged);
    }

    /**
     * Returns true only when the recommended-filter flag is on and a selected company's name
     * equals the customer_company string, ignoring case. For example, companies ["All", <that
     * string>] give true, and an empty or null list gives false.
     */
    public boolean isCustomerSearch(){

        if(!showFilterForRecommended)
            return false;

        if(searchFilter.getSearchCompanies() == null || searchFilter.getSearchCompanies().isEmpty()){
            return false;
        }
        else{
            List<Company> selectedCompanies = searchFilter.getSearchCompanies();
            for(Company company: selectedCompanies){
                if(MyITSMApplication.instance.getString(R.string.customer_company).equalsIgnoreCase(company.getName()))
                    return true;
            }
        }

        return false;
    }

    public void showSectionedResults() {
        resultsList.setAdapter(sectionedAdapter);

        // Sectioned mode has no paging and no single ticket type.
        isSingleSection = false;
        pager.setHasMorePages(false);
        ticketType = null;

        listener.onResultsCount(searchResponse.getTotalCount());
    }

    public final void applySelectedItem() {
        // finish() does not stop this method, so a pending selection is still applied below.
        if(shouldFinishActivity)
            getActivity().finish();

        if(selectedItem == null)
            return;

        selectedItem.setRelationshipType(relationshipType);
        // The linked count is incremented only when it is known; null stays null.
        if (selectedItem.getLinkedItems() != null) {
            selectedItem.setLinkedItems(selectedItem.getLinkedItems() + 1);
        }
        sectionedAdapter.notifyDataSetChanged();
        // Duplicate bookkeeping is done only when search() supplied both the title map and the
        // relation list.
        if(isDuplicateMode && duplicateTitles!=null && relationList!=null){
            duplicateTitles.put(selectedItem.getId(), selectedItem.getTitle());
            relationList.add(selectedItem.asRelation());
        }

        // Clears the marker set by toggleRelation so the row no longer shows as pending.
        if (sectionAdapter != null) {
            sectionAdapter.selectedId = null;
        }

        sectionedAdapter.notifyDataSetChanged();
        selectedItem = null;
        // From here on the item counts as handled and the result reports a change.
        relationsChanged = true;
    }

    /**
     * Returns data what user have executed on this screen.
     */
    public void setActivityResult() {
        Intent result = new Intent();
        result.putExtra("result is relations changed", hasRelationChanges());
        result.putParcelableArrayListExtra("selected itmes result", selectedTickets);
        //for duplicate part
        StringBuilder list = new StringBuilder();
        String output = null;
        if(isDuplicateMode && duplicateTitles!=null) {
            for (Map.Entry<String, String> entry : duplicateTitles.entrySet()) {
                list.append(entry.getValue() + "\n");
            }
            output = list.toString();
        }

        result.putExtra("duplicatelist",output);
        result.putExtra("duplicaterelationlist",relationList);
        getActivity().setResult(Activity.RESULT_OK, result);
    }

    public final void updateResults() {
        // No response at all: only a zero count is reported, and the rows stay as they were.
        if (searchResponse == null) {
            listener.onResultsCount(0);
            return;
        }

        // With no tickets, paging stops and the total is reported. A fresh search also clears the
        // existing rows and sections.
        if (searchResponse.getTickets() == null || searchResponse.getTickets().length == 0) {
            pager.loadingNextPage = false;
            pager.setHasMorePages(false);
            // An empty next page keeps the rows already shown; only a fresh search clears them.
            if (!isLoadingMore) {
                singleSectionAdapter.setTickets(new ArrayList<Ticket>());
                sectionedAdapter.sections = new ArrayList<Section<?>>();
                sectionedAdapter.notifyDataSetChanged();
            }
            listener.onResultsCount(searchResponse.getTotalCount());
            return;
        }

        // Single-section mode appends when loading more, and otherwise replaces the rows and
        // reports the totals.
        if (isSingleSection) {
            pager.loadingNextPage = false;

            List<Ticket> ticketList = Arrays.asList(searchResponse.getTickets());
            if(isLoadingMore){
                singleSectionAdapter.addTickets(ticketList);
            }
            else {
                singleSectionAdapter.setTickets(ticketList);
                listener.onResultsCount(searchResponse.getTotalCount());
                listener.onSectionLoaded(ticketType, searchResponse.getTotalCount(), ticketList.size());
            }
            // A full page means more may exist. For example, 15 returned keeps paging on, and 9
            // ends it.
            pager.setHasMorePages(canLoadMore(ticketList.size()));
        }

        // Sections are rebuilt in both modes, so sectionedAdapter always reflects the latest
        // response.
        buildSections();
    }

    public final void buildSections() {
        List<Section<?>> sections = new ArrayList<Section<?>>();

        for (SearchItem item : searchResponse.items) {
            // Categories with a total of 0 get no section, so an empty search produces an empty
            // list.
            if (item.getTotalCount() == 0) { continue; }
            currentTickets = new ArrayList<Ticket>(Arrays.asList(item.getResults()));

            // Only the first ticket whose display id equals the parent's article id is removed, so
            // the article is not offered as its own duplicate.
            if (parentArticle!=null && isDuplicateMode) { /** remove parent article from duplicate search list**/

                for(int i=0; i<currentTickets.size(); i++){
                    if(!TextUtils.isEmpty(currentTickets.get(i).getDisplayId())){
                        if(currentTickets.get(i).getDisplayId().equals(parentArticle.getArticleId())){
                            currentTickets.remove(i);
                            break;
                        }
                    }
                }
            }

            Ticket[] resultTickets = currentTickets.toArray(new Ticket[currentTickets.size()]);

            // Only duplicate mode gives the adapter the known duplicate ids and the excluded ids.
            if(isDuplicateMode) {
                sectionAdapter = new KnowledgeListAdapter(getActivity(), Ticket.asSectionItems(resultTickets, null), itemListener, hasRelationWritePermission, duplicateIds, isDuplicateMode, excludedIds);
            }
            else {sectionAdapter = new KnowledgeListAdapter(getActivity() , Ticket.asSectionItems(resultTickets, null), itemListener, hasRelationWritePermission);}
            String title = getSectionTitle(item.getSearchCategory());

            sections.add(new Section(title, sectionAdapter));
        }

        sectionedAdapter.sections = sections;
        sectionedAdapter.notifyDataSetChanged();

        // In two-pane mode the first row of the first section is previewed at once. Position 0 is
        // passed on to setItemChecked.
        if (isTwoPane && !sections.isEmpty() && sections.get(0).getRowCount() > 0) {
            SectionItem item = (SectionItem) sections.get(0).itemBuilder.items.get(0);
            openItem(0, item);
        }

        listener.onResultsCount(searchResponse.getTotalCount());
    }

    public final boolean canLoadMore(int count) {
        // Paging applies only to a single section, with the same page size of 15 that runSearch
        // requests. For example, a count of 15 gives true and 14 gives false.
        return isSingleSection && count >= 15;
    }

    public Company createCompany(String name){
         return new Company(name);
     }
     /**
      * Populate {@code searchCompanies} and set as member for later search execution.
      */
     public void updateSearchCompanies() {
        // The list always starts with "All". At most one more company is added by the checks
        // below.
        List<Company> companies = new ArrayList<Company>(10);
        companies.add(new Company("All"));

        if (parentItem instanceof TicketItem) {
             TicketItem parentTicket = (TicketItem) parentItem;

             // Incident and work-order parents use their customer's company; other ticket parents
             // use the ticket's own company.
             if("incident".equalsIgnoreCase(parentType) || "workorder".equalsIgnoreCase(parentType)){

             Person customer = parentTicket.getCustomer();
             if (customer != null) {
                 if (customer.getCompany() != null) {
                     companies.add(createCompany(customer.getCompany().getName()));
                 }
             }
             }
             else{
                 if (parentTicket.getCompany() != null) {
                     companies.add(createCompany(parentTicket.getCompany().getName()));
                 }
             }
        }

        if(parentItem instanceof KnowledgeArticle){
            KnowledgeArticle article = (KnowledgeArticle)parentItem;
            Company company = article.getCompany();
            if (company != null) {
                companies.add(createCompany(company.getName()));
            }
        }
        // Only when nothing was added after "All" is the intent person's company used.
        if(companies.size() == 1){
            if(person != null && person.getCompany() != null)
                companies.add(createCompany(person.getCompany().getName()));
        }
        // Replaces whatever companies the filter held before the request is built.
        searchFilter.setSearchCompanies(companies);
     }


       public boolean hasRelationChanges(){
           return relationsChanged;
       }

    // Shows the item in the preview pane or opens it in a separate activity
    public final void openItem(int position, SectionItem item) {
        if (item == null) { return; }
        selectedItem = item;
        // False when the activity, its intent or the extra is missing.
        boolean isFromSmartRecorder = getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("EXTRA_IS_FROM_SMART_RECORDER", false);
        Bundle extras = new Bundle();
        extras.putString("extraId", item.getId());
        extras.putBoolean("EXTRA_IS_FROM_SMART_RECORDER", isFromSmartRecorder);

        if(parentItem instanceof TicketItem){
            TicketItem parent = (TicketItem) parentItem;
            if(parent!=null){
                // Relation context is passed to the detail screen only for a ticket parent that
                // allows writing relations, so it can link or resolve from there.
                if(AccessMapping.hasWritePermissionDefaultYes(parent.getAccessMappings(), AccessMappingId.RELATIONS) ){
                    extras.putParcelable("relation extra",item.asRelation());
                    extras.putString("parent ticket id extra", parent.getId());
                    extras.putSerializable("parent ticket type extra", TicketType.fromRaw(parentType));
                    extras.putSerializable("parent ticket company", TicketNavigator.resolveCompany(getResources().getString(R.string.all), TicketType.fromRaw(parentType),parent));
                    extras.putString("parent ticket service type",parent.getServiceType());
                    extras.putSerializable("parent ticket categorizations",new ArrayList<>(parent.getResCategorizations()));
                    extras.putBoolean("can resolve to ticket extra",
                    TicketNavigator.isEditableKnowledge(item.getType(), TicketType.fromRaw(parentType), parent));
                }
            }
        }
        // Two-pane: the row is checked when the position is valid, and the article is shown in the
        // preview container.
        if (isTwoPane) {
            if (position >= 0) {
                resultsList.setItemChecked(position, true);
            }

            TicketType type = item.getType();
            extras.putString("extraType", type.getRaw());
            if (TicketType.ASSET == type) {
                extras.putString("classId", item.getClassId());
            }
            extras.putBoolean("is preview extra", true);

            // An existing KnowledgeFragment is reused by re-reading the new extras and reloading.
            // Otherwise a new one gets the extras as arguments.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.global_search_details);
            if (fragment instanceof KnowledgeFragment) {
                KnowledgeFragment knowledgeFragment = (KnowledgeFragment) fragment;
                knowledgeFragment.readArguments(extras);
                knowledgeFragment.reloadArticle();
            }
            else {
                fragment = new KnowledgeFragment();
                fragment.setArguments(extras);
            }

            // The fragment is swapped only when the pane is empty or a different item was chosen.
            // Reopening the same item in a reused fragment only reloads it.
            if (getFragmentManager().findFragmentById(R.id.global_search_details) == null || !item.getId().equals(previewItemId)) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.global_search_details, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

            }
            previewItemId = item.getId();
        } else {
            // Single pane: always opens KnowledgeActivity with request code 1001, which
            // onActivityResult checks for.
            extras.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());
            Intent intent;
                intent = new Intent(getActivity(), KnowledgeActivity.class).putExtras(extras);
                if (null == intent) {
                    MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
                    return;
                }
            this.startActivityForResult(intent,1001);
        }
    }

    /**
     * Knowledge sections get a title that depends on duplicate mode; any other category uses its
     * localized name.
     */
    public String getSectionTitle(final TicketType ticketType){
        if (TicketType.KNOWLEDGE_ARTICLE.equals(ticketType)) {

            if(isDuplicateMode)
                return getString(R.string.duplicate_serach_title);
            else
                return getString(R.string.section_knowledge);
        }
        return ticketType.getLocalizedName();
    }

    /**
     * The ticket is found only in currentTickets. An id that is not there leaves selectedTickets
     * unchanged, and removal takes out the first equal entry.
     */
    public final void toggleSelectedTicket(SectionItem item,boolean removeItem){
        Ticket selected = null;
        String selectedId = item.getId();
        for(Ticket tempTicket : currentTickets){
            if(selectedId.equals(tempTicket.getId())){
                selected=tempTicket;
                break;
            }
        }
        if(selected != null){
            if(!removeItem)
                selectedTickets.add(selected);
            else
                selectedTickets.remove(selected);
        }
    }

    /**
     * Without a relation target for the current mode nothing is sent. The item gets the parent id
     * and type before its relation is built.
     */
    public final void addRelation(SectionItem item, RelationshipType type) {
        if(isDuplicateMode) {
            if (parentArticle == null)
                return;
        }
        else {
            if (parentItem == null)
                return;
        }
        item.setParentId(isDuplicateMode ? parentArticle.getId() : parentItem.getId());
        item.setRelationshipType(type);
        String myId = isDuplicateMode ? parentArticle.getId() : parentItem.getId();
        TicketType parentticketType = TicketType.fromRaw(TicketType.fromRaw(parentType).getRaw());
        // Runs asynchronously, and addRelationListener handles the status. The handle is kept so
        // onDestroy can unsubscribe.
        addRelationRequest = searchService.getProvider().addRelation(item.asRelation(), myId ,parentticketType).executeAsync(addRelationListener);
    }

    /**
     * Null clears the pending marker. Either way the sectioned list is redrawn so rows reflect it.
     */
    public final void setAdapterQuery(String query) {
        if (sectionAdapter != null) {
            sectionAdapter.selectedId = query;
        }

        sectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity to receive result totals, per-section counts and search
     * completion.
     */
    public static interface SearchEventListener {
        public void onResultsCount(int count);
        public void onSearchFinished();
        public void onSectionLoaded(TicketType type, int total, int loaded);
        public void onSectionCount(final TicketType type, int total, int sectionTotal);
    }

    /**
     * Stores the filter, the sort order and the duplicate bookkeeping from the caller, then asks
     * for page 0.
     */
    public void search(String query, KnowledgeSearchFilterModel searchFilter,SortInfo sortInfo,
                       Map<String,String> duplicateList,ArrayList<String> excludeList,ArrayList<Relation> duplicateRelations) {
        this.searchFilter = searchFilter;
        this.sortInfo = sortInfo;
        // Remove the current preview before the new search starts
        if (isTwoPane) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.global_search_details);
            if (null != fragment) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        }
        // A fresh search replaces rows in updateResults rather than appending.
        isLoadingMore = false;
        duplicateTitles = duplicateList;
        // Without a map, duplicateIds keeps its previous value while duplicateTitles becomes null.
        if(duplicateList !=null)
            duplicateIds = new ArrayList<String> (duplicateList.keySet());
        excludedIds = excludeList;
        relationList = duplicateRelations;
        runSearch(query, 0);
    }

    public final void runSearch(String query, int offset) {

        // Nothing is sent and searchQuery is not updated while the service is unbound.
        if(searchService!=null && searchService.isBound()) {

            List<TicketType> defaultTicketTypes = new ArrayList<>();
            defaultTicketTypes.add(TicketType.KNOWLEDGE_ARTICLE);

            // The previous request is unsubscribed before the new one is sent.
            searchService.getProvider().unsubscribe(globalSearchRequest);

            // When a customer company is selected, the filter's company list is rebuilt from the
            // parent before sending.
            if(isCustomerSearch()){
                 updateSearchCompanies();
             }

            // Page size 15 must match the divisor in loadNextPage and the threshold in canLoadMore
            // and onActivityCreated.
            GlobalSearchRequest searchRequest = new GlobalSearchRequest(query, offset, 15, defaultTicketTypes, searchFilter);
            searchRequest.shouldSuggestSearch(searchRetiredArticles);
            searchRequest.setNeedTotalCount(true);
            searchRequest.setSortInfo(sortInfo);
            globalSearchRequest = searchService.getProvider().globalSearch(searchListener, searchRequest, false);
            searchQuery = query;
        }
    }


    /**
     * True while toggleRelation's marker is still set on the section adapter.
     */
    public static boolean hasAdapterQuery(final KnowledgeSearchFragment fragment) {
        return null != fragment.sectionAdapter && null != fragment.sectionAdapter.selectedId;
    }
    /**
     * Returns the response so the caller can keep using it after storing it.
     */
    public static GlobalSearchResponse updateWithSearchResponse(
            final KnowledgeSearchFragment fragment, final GlobalSearchResponse response) {
        fragment.searchResponse = response;
        return response;
    }

    public static void toggleRelation(final KnowledgeSearchFragment fragment, final SectionItem item, boolean removeRelation) {

        // With no relation target, toggling only adds the ticket to or removes it from
        // selectedTickets.
        if(fragment.isDuplicateMode) {
            if (fragment.parentArticle == null)
            {
                fragment.toggleSelectedTicket(item, removeRelation);
                return;
            }
        }
        else {
            if (fragment.parentItem == null)
            {
                fragment.toggleSelectedTicket(item, removeRelation);
                return;
            }
        }
        fragment.selectedItem = item;

        // Duplicate mode uses DUPLICATE_OF, a knowledge parent uses REFERENCES, and any other
        // parent uses RELATED_TO.
        if(fragment.isDuplicateMode)
            fragment.relationshipType = RelationshipType.DUPLICATE_OF;
        else
        if ("knowledge".equalsIgnoreCase(fragment.parentType)) {
            fragment.relationshipType = RelationshipType.REFERENCES;
        } else {
            fragment.relationshipType = RelationshipType.RELATED_TO;
        }

        // Unlinking sends an asynchronous remove request; removeRelationListener handles the
        // status.
        if (removeRelation) {

            SectionItem sItem = fragment.selectedItem;
            if(fragment.isDuplicateMode)
            {
                if(fragment.parentArticle == null)
                    return;

            }else
            { if(fragment.parentItem == null)
                return;}

            String myId = fragment.isDuplicateMode ? fragment.parentArticle.getId() : fragment.parentItem.getId();
            TicketType parentticketType = TicketType.fromRaw(TicketType.fromRaw(fragment.parentType).getRaw());
            fragment.removeRelationRequest = fragment.searchService.getProvider()
                    .removeRelation(sItem.asRelation(), myId, parentticketType)
                    .executeAsync(fragment.removeRelationListener);

        }
        else {
            // Linking goes through addRelation with the type chosen above.
            fragment.addRelation(fragment.selectedItem, fragment.relationshipType);
        }

        // Marks the row as selected in the adapter until the request is applied or cleared.
        fragment.setAdapterQuery(item.getId());
    }

    public static void openItemAt(final KnowledgeSearchFragment fragment, int position, SectionItem item) {
        fragment.openItem(position, item);
    }

    public void addArticle(KnowledgeArticle article){
        // Both flags are set first, so the activity finishes on this path as well as in
        // applySelectedItem.
        relationsChanged=true;
        shouldFinishActivity = true;

        // In duplicate mode this checks for no parent article; otherwise for no parentItem.
        if (isDuplicateMode ? parentArticle == null : parentItem == null) {
            // Without a target, the article is turned into a ticket row and added to
            // selectedTickets, and the activity finishes. getCreateDate must be non-null here.
            Ticket ticket = new Ticket();
            ticket.setTitle(article.getTitle());
            ticket.setId(article.getId());
            ticket.setType(TicketType.KNOWLEDGE_ARTICLE.getRaw());
            AdditionalInformation addInfo = new AdditionalInformation();
            addInfo.setRating(Integer.toString(article.getRating()));
            if (article.getViewCount() != null){
                addInfo.setViews(article.getViewCount());
            }
            if (article.getLinkedItems() != null){
                addInfo.setLinked(article.getLinkedItems());
            }
            addInfo.setCreateDate(article.getCreateDate().getTimeInMillis());
            ticket.setAdditionalInformation(addInfo);
            selectedTickets.add(ticket);
            getActivity().finish();
            return;
        }

        SectionItem sectionItem = new SectionItem();
        sectionItem.setId(article.getId());
        sectionItem.setType(TicketType.KNOWLEDGE_ARTICLE);

        // With a target, duplicate mode sends a DUPLICATE_OF relation. Otherwise applySelectedItem
        // runs, which finishes the activity because shouldFinishActivity is now set.
        if (isDuplicateMode)
        {
            addRelation(sectionItem,RelationshipType.DUPLICATE_OF);
        }
        else {
            applySelectedItem();

        }
    }

    /**
     * Static aliases for the instance steps and the response setter above.
     */
    public static void applySelection(KnowledgeSearchFragment fragment) { fragment.applySelectedItem(); }
    public static void clearPreviewSelection(KnowledgeSearchFragment fragment) { clearSelection(fragment); }
    public static void rebuildSections(KnowledgeSearchFragment fragment) { fragment.buildSections(); }
    public static void setSearchResponse(KnowledgeSearchFragment fragment, GlobalSearchResponse value) { fragment.searchResponse = value; }
}
