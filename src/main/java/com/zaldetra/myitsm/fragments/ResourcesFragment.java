/*
 * Shows the resources related to a parent ticket in one sectioned list of recommended knowledge,
 * similar tickets and outages, and lets the user relate or unrelate items and filter similar
 * tickets by status. The host supplies the ticket through setParentTicket. onAttach binds a
 * DataServiceConnection, and once onServiceBound fires, loadRelations asks the provider for the
 * ticket's relations. Separate listener objects receive each response and drive the fragment back
 * through its public fields and static helpers such as parseRelations, loadOutages and
 * rebuildAdapter. The three section lists, relatedIds, the selection and the pending relationship
 * type are state shared with those listeners, and each of the six request handles is unsubscribed
 * in onDestroyView.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.TicketStatusFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.dialogs.tooltips.ToolTip;
import com.zaldetra.myitsm.dialogs.tooltips.ToolTipRelativeLayout;
import com.zaldetra.myitsm.dialogs.tooltips.ToolTipView;
import com.zaldetra.myitsm.util.FilterUtils;

import app.adapters.RelationTypeAdapter;
import app.filter.options.SelectionListener;
import app.filter.options.OutageSectionAdapter;
import app.filter.options.KnowledgeListAdapter;
import app.filter.options.FilterableTicketAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.filter.options.SectionItemAdapter;
import app.ui.listeners.ResourcesSectionListener;
import app.ui.listeners.ResourcesScrollListener;
import app.ui.listeners.ResourcesOutageDataListener;
import app.ui.listeners.ResourcesTicketsListener;
import app.ui.listeners.ResourcesKnowledgeListener;
import app.ui.listeners.ResourcesLinkListener;
import app.ui.listeners.ResourceRelationClickListener;
import app.ui.listeners.ResourceRelationListener;
import app.ui.listeners.ResourceItemCallback;
import app.ui.listeners.ResourcesSectionListener2;
import app.ui.listeners.ResourcesRelationsListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.CategorizationUtils;
import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves as its own filter callback, service-binding callback and knowledge-filter checkbox
 * listener. Its fields are public and mirrored by static accessors so that listener classes in
 * other packages can read and replace the fragment's state.
 */
public class ResourcesFragment extends BaseFragment implements FilterDialog.FilterCallback, DataServiceConnection.BindingCallback, KnowledgeListAdapter.FilterChangeListener {
    /**
     * Handles of the requests in flight. Each is stored when its request starts so that
     * onDestroyView can unsubscribe it from the provider, and each stays null until its request is
     * first made.
     */
    public InProgress<GlobalSearchResponse[]> suggestionsRequest;
    public InProgress<GlobalSearchResponse[]> knowledgeRequest;
    public InProgress<RelationsResponse[]> relationsRequest;
    public InProgress<StatusInfoResponse> addRelationRequest;
    public InProgress<StatusInfoResponse> removeRelationRequest;
    public InProgress<OutageResponse[]> outagesRequest;

    /**
     * Backing lists for the three sections. onCreate restores them from saved state and
     * parseRelations swaps in fresh lists, after which the adapters keep showing the old ones
     * until rebuildAdapter runs.
     */
    public ArrayList<SectionItem> suggestions = new ArrayList<>();
    public ArrayList<SectionItem> similarTickets = new ArrayList<>();
    public ArrayList<SectionItem> outages = new ArrayList<>();
    /**
     * Written by toggleRelation and setSelectedItem, and dropped by clearSelection after the
     * adapters' highlight is cleared.
     */
    public SectionItem selectedItem;
    /**
     * toggleRelation always sets this to RELATED_TO before it adds or removes a relation.
     */
    public RelationshipType pendingRelationType;
    /**
     * Null until the status filter dialog is first shown or a filter result arrives. A reset
     * replaces it with a new empty model rather than null.
     */
    public TicketStatusFilterModel statusFilterModel;
    /**
     * Snapshot of the similar tickets taken before the first status filter. While it is non-null a
     * filter is in effect, and each new filter starts again from this full list; a reset copies it
     * back and sets it to null.
     */
    public List<SectionItem> unfilteredSimilarTickets;
    /**
     * Remembered progress state for a toggle that may not exist yet. setParentTicket sets PROGRESS
     * and rebuildAdapter sets CONTENT, and onViewCreated builds the toggle in whatever state this
     * holds then.
     */
    public ProgressShowToggle.State contentState = ProgressShowToggle.State.CONTENT;

    public TicketItem parentTicket;
    /**
     * Raw ticket-type string from the "extraType" extra, or empty when there are no extras. It is
     * compared with "workorder", "problem", "knownerror", incident and work order, and converted
     * with TicketType.fromRaw for relation requests.
     */
    public String parentType;
    /**
     * Built only by setParentTicket, so loadRelations does nothing until that has been called.
     */
    public String searchQuery;
    /**
     * A new connection is created and bound in each onAttach and unbound in onDestroy or onDetach,
     * whichever finds it still bound.
     */
    public DataServiceConnection serviceConnection;
    /**
     * Host activity, set in onAttach and cleared in onDetach; openItem forwards chosen items to
     * it.
     */
    public ResourcesParent parent;
    public ListView listView;
    public SectionAdapter sectionAdapter;
    /**
     * Null until onViewCreated, which is why rebuildAdapter and loadRelations check it before
     * switching state.
     */
    public ProgressShowToggle progressToggle;
    public ToolTipRelativeLayout tooltipLayout;
    /**
     * The relation-type popup currently shown, kept so that dismissTooltip can close it; null when
     * none is open.
     */
    public ToolTipView tooltipView;
    public EditText searchEdit;

    //adapters
    public SectionItemAdapter recommendedAdapter;
    /**
     * Both adapters are rebuilt on every rebuildAdapter. updateAdaptersSearch writes their
     * selectedId and hasSelection reads it; the similar-tickets adapter takes part in neither.
     */
    public OutageSectionAdapter outagesAdapter;

    /**
     * Set by parseRelations when any relation of the parent is DUPLICATE_OF. While it is true,
     * showRelationTypeTooltip offers only "save as resource".
     */
    public boolean hasDuplicateRelation;

    // ids of relations already put into the lists
    public Set<String> relatedIds;

    /**
     * Read from the GLOBAL ticket metadata in onCreate and left false when the configuration
     * parameters are missing. Both filter flags start out equal to it, and onCheckChanged updates
     * them afterwards. searchTickets only applies its company and category filters when this is
     * true.
     */
    public boolean showFilterForRecommendedKnowledge;
    public boolean companyFilterEnabled;
    public boolean categoryFilterEnabled;

    /**
     * Contract the host activity must fulfil; onAttach throws an IllegalStateException for any
     * activity that does not implement it.
     */
    public interface ResourcesParent {
        void onItemSelected(SectionItem item);

        void onRelationshipTypeSelected(RelationshipType relationshipType);
    }

    /** The host activity's side of ResourcesParent, under the name the hosts implement. */
    public interface ResourcesListener extends ResourcesParent {}

    /**
     * Receives the result of the outage search started by loadOutages.
     */
    public final DataListener<OutageResponse[]> outagesListener = new ResourcesOutageDataListener(this);

    /**
     * Receives the knowledge-article search that refresh starts through searchTickets.
     */
    public final DataListener<GlobalSearchResponse[]> knowledgeListener = new ResourcesTicketsListener(this);

    /**
     * Handed out to the listener classes through getSimilarListener.
     */
    public final DataListener<GlobalSearchResponse[]> similarListener = new ResourcesKnowledgeListener(this);

    // for add relations
    public final DataListener<StatusInfoResponse> addRelationListener = new ResourcesLinkListener(this);

    /**
     * Set on the relation-type list inside the popup built by showRelationTypeTooltip.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new ResourceRelationClickListener(this);

    // for remove relations
    public final DataListener<StatusInfoResponse> removeRelationListener = new ResourceRelationListener(this);

    /**
     * clears the selected item and its highlight in the adapters
     */
    public static void clearSelection(ResourcesFragment fragment) {
        // Passing null clears selectedId in both adapters and redraws the list before the field
        // itself is dropped.
        fragment.updateAdaptersSearch(null);
        fragment.selectedItem = null;
    }

    /**
     * Given to the recommended-knowledge adapter each time rebuildAdapter creates it.
     */
    public final SelectionListener<SectionItem> suggestionCallback = new ResourceItemCallback(this);

    /**
     * Given to the outages adapter each time rebuildAdapter creates it.
     */
    public final SelectionListener<SectionItem> outageCallback = new ResourcesSectionListener2(this);

    // rebuilds current list adapter with checked items.
    public final void rebuildAdapter(){
        // Builds up to three sections in a fixed order: knowledge, similar tickets, outages. The
        // last two need a parent ticket and a parent type other than "workorder", "problem" or
        // "knownerror". For example, with a "problem" parent only the knowledge section is shown.
        // The new list replaces all previous sections at once.
        List<Section<?>> sections = new ArrayList<>();
        TicketItem ticket = parentTicket;
        String type = parentType;
        // Computed once and passed to every adapter. It is false whenever there is no parent
        // ticket; otherwise it comes from the ticket's access mappings for the RELATIONS id.
        boolean hasConnectPermission = ticket != null && AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.RELATIONS);

        // adding recommended knowledge section
        if (suggestions != null) {
            // The field is declared as a SectionItemAdapter but always built as a
            // KnowledgeListAdapter, so the cast below holds. The fragment's checkbox states are
            // copied in on every rebuild so that they survive it, and the fragment registers
            // itself to hear changes through onCheckChanged.
            recommendedAdapter = new KnowledgeListAdapter(getActivity(), suggestions, suggestionCallback, hasConnectPermission);
            if(showFilterForRecommendedKnowledge){
                KnowledgeListAdapter knowledgeAdapter = (KnowledgeListAdapter) recommendedAdapter;
                knowledgeAdapter.filterListener = this;
                knowledgeAdapter.companyChecked = companyFilterEnabled;
                knowledgeAdapter.categoryChecked = categoryFilterEnabled;
                knowledgeAdapter.showFilter = true;
            }

            sections.add(new Section(getString(R.string.ticket_recommended_knowledge), recommendedAdapter));
        }

        // adding similar tickets section
        if (similarTickets != null && ticket != null && !type.equals("workorder") && !type.equals("problem") && !type.equals("knownerror")) {
            FilterableTicketAdapter adapter = new FilterableTicketAdapter(getActivity(), similarTickets, similarCallback, hasConnectPermission);
            sections.add(new Section(getString(R.string.ticket_similar), adapter));
        }

        // adding outages section
        if (outages != null && ticket != null && !type.equals("workorder") && !type.equals("problem") && !type.equals("knownerror")) {
            outagesAdapter = new OutageSectionAdapter(getActivity(), outages, outageCallback, hasConnectPermission);
            // Only the outages adapter is switched to three-state here.
            outagesAdapter.threeState = true;
            sections.add(new Section(R.string.outages, outagesAdapter));
        }


        // listView has been bound to sectionAdapter since onCreateView, so notifying it is enough
        // to redraw the new sections.
        sectionAdapter.sections = sections;
        sectionAdapter.notifyDataSetChanged();
        // When this runs before the view exists, as it does from onCreate, only contentState
        // records CONTENT, and the toggle created later in onViewCreated starts from it.
        if (progressToggle != null)
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
        contentState = ProgressShowToggle.State.CONTENT;
    }

    // similar tickets selection

    public final FilterableTicketAdapter.ItemSelectionListener<SectionItem> similarCallback = new ResourcesSectionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its lists and request handles across configuration changes,
        // and onCreate is not called again for it; the restore branch below runs only when the
        // fragment is truly recreated.
        setRetainInstance(true);

        // Created before any view so that the restore path's rebuildAdapter has an adapter to
        // fill; onCreateView later attaches it to the list.
        sectionAdapter = new SectionAdapter();

        Bundle extras = UiHelpers.getIntentExtras(this);
        if (extras != null) {
            parentType = extras.getString("extraType");
        } else {
            parentType = "";
        }

        // Restores the ticket and the three lists written by onSaveInstanceState and rebuilds the
        // sections from them. The status filter snapshot and the selection are not part of the
        // saved state.
        if (savedInstanceState != null) {
            parentTicket = IntentDataHelper.get(savedInstanceState, "resourcesFragment.parent.ticket");
            suggestions = savedInstanceState.getParcelableArrayList("resourcesFragment.suggestions");
            similarTickets = savedInstanceState.getParcelableArrayList("resourcesFragment.similarTickets");
            outages = savedInstanceState.getParcelableArrayList("resourcesFragment.outages");
            //set data into list view
            rebuildAdapter();
        }

        // TreeSet keeps relation ids unique, which parseRelations relies on to skip repeated
        // relations.
        relatedIds = new TreeSet<>();

        // Global configuration decides whether the knowledge section shows company and category
        // filter checkboxes; both start checked when the feature is on.
        final TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (metadata.getConfigurationParameters() != null) {
            showFilterForRecommendedKnowledge = metadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge();
            companyFilterEnabled = categoryFilterEnabled = showFilterForRecommendedKnowledge;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resources, null);
        listView = (ListView)rootView.findViewById(R.id.list);
        // The adapter built in onCreate, possibly already filled, is attached here.
        listView.setAdapter(sectionAdapter);
        tooltipLayout = (ToolTipRelativeLayout)rootView.findViewById(R.id.tooltipframelayout);

        searchEdit = ((EditText)rootView.findViewById(R.id.search_knowledge));
        // Tapping the search field opens the knowledge search with the typed text, the parent
        // ticket and its type. Its result comes back under request code 28045, which may reload
        // the relations. Without a parent ticket only a toast is shown.
        searchEdit.setOnClickListener(v -> {
            if (parentTicket == null) {
                Toast.makeText(getActivity(), "wrong parent ticket", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getActivity(), KnowledgeSearchActivity.class);
                intent.putExtra("global.search.activity.key.filter.query", searchEdit.getText().toString());
                IntentDataHelper.put(intent, parentTicket, "relation_parent_item");
                intent.putExtra("extraType", parentType);
                startActivityForResult(intent, 28045);
            }
        });

        // Scroll handling lives in a separate listener that gets the fragment passed to it.
        listView.setOnScrollListener(new ResourcesScrollListener(this));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ResourcesListener extends ResourcesParent, so hosts implementing either interface pass
        // this check.
        if (activity instanceof ResourcesParent) {
            parent = (ResourcesParent)activity;
        } else throw new IllegalStateException(activity.toString() + " must implement ResourcesFragment$Parent");

        // Binding completes asynchronously; onServiceBound is the callback that first lets
        // loadRelations pass its bound check.
        serviceConnection = new DataServiceConnection(activity, this);
        serviceConnection.bind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A retained instance skips onDestroy on a configuration change but still detaches, so the
        // unbind below is what releases the connection to the old activity.
        parent = null;
        // The connection belongs to the activity being left; onAttach binds a new one.
        if (serviceConnection != null && serviceConnection.isBound()) {
            serviceConnection.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In a full teardown onDestroy runs before onDetach, and the isBound check in onDetach
        // keeps the connection from being unbound twice.
        if (serviceConnection.isBound()) {
            serviceConnection.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        // getProvider is only used while bound, so pending responses are unsubscribed before the
        // view they would update goes away; an unbound connection skips this.
        if (serviceConnection.isBound()) {
            serviceConnection.getProvider().unsubscribe(suggestionsRequest);
            serviceConnection.getProvider().unsubscribe(knowledgeRequest);
            serviceConnection.getProvider().unsubscribe(relationsRequest);
            serviceConnection.getProvider().unsubscribe(addRelationRequest);
            serviceConnection.getProvider().unsubscribe(removeRelationRequest);
            serviceConnection.getProvider().unsubscribe(outagesRequest);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those read back in onCreate.
        IntentDataHelper.put(outState, parentTicket, "resourcesFragment.parent.ticket");
        outState.putParcelableArrayList("resourcesFragment.suggestions", suggestions);
        outState.putParcelableArrayList("resourcesFragment.similarTickets", similarTickets);
        outState.putParcelableArrayList("resourcesFragment.outages", outages);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toggle needs both the progress view and the list, so it is built only once the view
        // exists, starting in whatever state contentState holds.
        progressToggle = new ProgressShowToggle(getActivity(), view.findViewById(R.id.resources_load_progress), listView, contentState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the status filter screen: RESULT_OK applies the returned model, and
            // RESULT_CANCELED resets the filter the same way onClearFilters does.
            case 1001:
            /*
            * it handles data after manual filters selection happens
            */
                if (resultCode == Activity.RESULT_OK) {   //user applied filter
                    // An OK result without data leaves the current filter unchanged.
                    if (data != null) {
                        statusFilterModel = IntentDataHelper.get(data, "filter.utils.extra.result");
                        applyStatusFilter();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {  // user reset filter
                    statusFilterModel = new TicketStatusFilterModel();
                    // Restores the full list only if a filter was in effect; otherwise just the
                    // model is reset.
                    if (unfilteredSimilarTickets != null) {
                        similarTickets = new ArrayList<>(unfilteredSimilarTickets);
                        unfilteredSimilarTickets = null;
                        rebuildAdapter();
                    }
                }
                break;
            case 28045:
                // reload relations when the knowledge search changed them
                if (resultCode == Activity.RESULT_OK) {

                    // A missing extra counts as false, so only an explicit true triggers the
                    // reload.
                    boolean result = data.getBooleanExtra("result is relations changed", false);

                    if (!result) { //no changed
                        return;
                    }
                    loadRelations();
                }
                break;
        }
    }

    /*
    *   Helper method to apply manual status filter to list of tickets
    */
    public final void applyStatusFilter() {
        // The first call snapshots the current similar tickets; later calls refilter from that
        // snapshot, so consecutive filters do not narrow each other. Matches from each chosen
        // status are collected. OPEN keeps raw statuses of ASSIGNED, IN_PROGRESS or PENDING, and
        // ALL replaces whatever was collected with the whole snapshot and stops. Example: a
        // snapshot of three items with ASSIGNED, PENDING and IN_PROGRESS statuses keeps one item
        // for PENDING alone and all three for OPEN.
        if (unfilteredSimilarTickets != null) {
            similarTickets = new ArrayList<>(unfilteredSimilarTickets);
        } else {
            unfilteredSimilarTickets = new ArrayList<>(similarTickets);
        }
        similarTickets = new ArrayList<>();
        List<TicketStatus> statusList = statusFilterModel.getTicketStatuses();
        // The sections are rebuilt only when the model has a status list.
        if (statusList != null) {
            for (TicketStatus status : statusList) {
                if (status.equals(TicketStatus.OPEN)) {
                    for (SectionItem item : unfilteredSimilarTickets) {
                        if ((item.getStatus().equals(TicketStatus.ASSIGNED.getRaw()))
                                || item.getStatus().equals(TicketStatus.IN_PROGRESS.getRaw())
                                || item.getStatus().equals(TicketStatus.PENDING.getRaw())) {
                            similarTickets.add(item);
                        }
                    }
                } else if (status.equals(TicketStatus.ALL)) {
                    similarTickets = new ArrayList<>(unfilteredSimilarTickets);
                    break;
                } else {
                    for (SectionItem item : unfilteredSimilarTickets) {
                        if (item.getStatus().equals(status.getRaw())) {
                            similarTickets.add(item);
                        }
                    }
                }
            }
            rebuildAdapter();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the soft keyboard when the fragment's menu is hidden, or before the search field
        // exists. This does nothing without an activity or a focused view.
        if (!menuVisible || (searchEdit == null)) {
            if (getActivity() != null && ((getActivity().getCurrentFocus()) != null)) {
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * attach the target ticket which all the relations with
     */
    public void setParentTicket(TicketItem ticket) {
        // The ticket must be non-null because its summary and description are read at once. The
        // query is the two joined by a space. Switching to PROGRESS makes a toggle created later
        // start with the spinner. Loading is not started here; that happens in loadRelations.
        contentState = ProgressShowToggle.State.PROGRESS;
        parentTicket = ticket;
        searchQuery = parentTicket.getSummary() + " " + parentTicket.getDesc();
    }

    /**
     * call this method for start whole workflow
     */
    public void loadRelations() {
        // Each early return is silent. An unbound service is retried via onServiceBound, but a
        // missing ticket or an empty query needs a later explicit call.
        if (serviceConnection == null || !serviceConnection.isBound()) {
            return;
        }
        if (parentTicket == null) {
            return;
        }
        if (searchQuery == null || searchQuery.length() <= 0) {
            return;
        }

        if (progressToggle != null) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        }
        // The relations response is delivered to relationsListener, and the handle is kept for
        // unsubscription.
        relationsRequest = serviceConnection.getProvider().getRelations(
                new RelationsRequest(parentType, parentTicket.getId()), relationsListener);
    }

    public final DataListener<RelationsResponse[]> relationsListener = new ResourcesRelationsListener(this);

    /**
     * keeps only the suggestions that already have a relationship type
     *
     * @return set of ids of the kept suggestions
     */
    public Set<String> collectRelatedIds() {
        // Filters suggestions in place, keeping only items that carry a relationship type, and
        // returns their ids. Example: suggestions A with a type and B without one leave
        // suggestions as [A] and return {A's id}. An empty list returns an empty set untouched.
        // The in-place update means an adapter built on this list sees the change on its next
        // redraw.
        Set<String> ids = new TreeSet<>();
        if (suggestions.isEmpty()) {
            return ids;
        }

        ArrayList<SectionItem> items = new ArrayList<>();

        for (SectionItem item : suggestions) {
            if (item.getRelationshipType() != null) {
                ids.add(item.getId());
                items.add(item);
            }
        }

        suggestions.clear();
        suggestions.addAll(items);

        return ids;
    }

    public final void showStatusFilterDialog() {
        /* Instantiate the statusFilterModel */
        if (statusFilterModel == null) {
            // Created lazily so that the dialog or activity always receives a model.
            statusFilterModel = new TicketStatusFilterModel();
        }

        final FilterUtils.FilterType ft = FilterUtils.FilterType.TICKET_STATUS;
        FilterTitlesDialog fragment = FilterTitlesDialog.newInstance(ft, statusFilterModel);
        // Tablets show the filter as a dialog and phones start FilterTitlesActivity. The
        // FilterCallback methods onFilterApplied and onClearFilters mirror the two branches
        // handled for request code 1001.
        if (SmartItUtils.isTablet(getActivity())) {
            SmartItUtils.showClearAllDialog(this, fragment);
        } else {
            SmartItUtils.startFilterActivity(this, statusFilterModel, ft, FilterTitlesActivity.class, true);
        }
    }

    public void dismissTooltip(){
        if(tooltipView != null){
            tooltipView.dismiss();
            // Clearing the field makes repeated calls no-ops.
            tooltipView = null;
        }
    }

    public final void requestAddRelation(SectionItem item, RelationshipType relType) {
        if (parentTicket == null) {
            return;
        }

        // The relationship type is stored on the item before asRelation converts it, so the
        // request carries that type.
        item.setRelationshipType(relType);
        String id = parentTicket.getId();
        TicketType parentTicketType = TicketType.fromRaw(this.parentType);

        // The parent type string is converted with fromRaw, and the outcome goes to
        // addRelationListener.
        addRelationRequest = serviceConnection.getProvider().addRelation(item.asRelation(), id, parentTicketType)
                .executeAsync(addRelationListener);
    }

    public final void requestRemoveRelation(SectionItem item) {
        if (parentTicket == null) {
            return;
        }
        // Outage items have their id replaced by their display id before the relation is built;
        // the item keeps that id afterwards.
        if (item.getType() == TicketType.OUTAGE) {
            item.setId(item.getDisplayId());
        }
        item.setRelationshipType(item.getRelationshipType());
        removeRelationRequest = serviceConnection.getProvider().removeRelation(item.asRelation(), parentTicket.getId(), TicketType.fromRaw(parentType))
                .executeAsync(removeRelationListener);

    }


/*
    *
    *   Marks the given id as selected in the adapters and refreshes the list
*/

    public final void updateAdaptersSearch(String id) {
        // Sets or, with null, clears the highlighted id in the knowledge and outage adapters, then
        // redraws every section.
        if (recommendedAdapter != null) {
            recommendedAdapter.selectedId = id;
        }
        if (outagesAdapter != null) {
            outagesAdapter.selectedId = id;
        }

        sectionAdapter.notifyDataSetChanged();
    }

    public final InProgress<GlobalSearchResponse[]> searchTickets(TicketType type, DataListener<GlobalSearchResponse[]> listener) {
        // Searches for a single ticket type. Companies default to the customer's company, or an
        // empty list without one. When the knowledge filter is on, a checked company filter sends
        // "All" plus the customer's company for incident and work-order parents, or the ticket's
        // own company for any other type, and an unchecked one sends null. Example: an incident
        // parent whose customer belongs to company C gives [All, C]. Returns null when the service
        // is not bound.
        List<TicketType> types = new ArrayList<>();
        types.add(type);
        GlobalSearchFilterModel model = new GlobalSearchFilterModel();
        List<Company> customerCompanies = new ArrayList<>();
        if (parentTicket.getCustomer() != null && parentTicket.getCustomer().getCompany() != null) {
            customerCompanies.add(parentTicket.getCustomer().getCompany());
        }
        model.setSearchCompanies(customerCompanies);
        if (showFilterForRecommendedKnowledge) {
            if (companyFilterEnabled) {
                List<Company> companies = new ArrayList<>();
                companies.add(new Company("All"));
                if (!TicketType.INCIDENT.getRaw().equalsIgnoreCase(parentType)
                        && !TicketType.WORK_ORDER.getRaw().equalsIgnoreCase(parentType)) {
                    if (parentTicket.getCompany() != null) {
                        companies.add(parentTicket.getCompany());
                    }
                } else if (parentTicket.getCustomer() != null && parentTicket.getCustomer().getCompany() != null) {
                    companies.add(parentTicket.getCustomer().getCompany());
                }
                model.setSearchCompanies(companies);
            } else {
                model.setSearchCompanies(null);
            }
            if (categoryFilterEnabled) {
                List<Categorization> categorizations = new ArrayList<>();
                // Only categorizations named "operational" are considered, and they are sent only
                // when at least one tier is filled in.
                for (Categorization categorization : parentTicket.getCategorizations()) {
                    if ("operational".equalsIgnoreCase(categorization.getName())) {
                        categorizations.add(categorization);
                    }
                }
                if (!CategorizationUtils.allTiersEmpty(categorizations)) {
                    model.setCategory(categorizations);
                }
            } else {
                model.setCategory(null);
            }
        }
        // Sites come from the customer alone, giving an empty list when the customer or site is
        // missing.
        List<Site> sites = new ArrayList<>();
        if (parentTicket.getCustomer() != null && parentTicket.getCustomer().getSite() != null) {
            sites.add(parentTicket.getCustomer().getSite());
        }
        model.setSites(sites);
        if (serviceConnection != null && serviceConnection.isBound()) {
            GlobalSearchRequest request = new GlobalSearchRequest(searchQuery, 0, 15, types, model);
            return serviceConnection.getProvider().globalSearch(listener, request);
        }
        return null;
    }

    @Override
    public void refresh() {
        // Reruns the knowledge-article search with the current filters and keeps the handle for
        // unsubscription; the handle is null when the service is not bound.
        knowledgeRequest = searchTickets(TicketType.KNOWLEDGE_ARTICLE, knowledgeListener);
    }

    @Override
    public void onCheckChanged(boolean companyChecked, boolean categoryChecked) {
        // Only the flags are stored here; they take effect on the next searchTickets call, such as
        // refresh.
        this.companyFilterEnabled = companyChecked;
        this.categoryFilterEnabled = categoryChecked;
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        // The model passed in must be a TicketStatusFilterModel for this cast to succeed.
        statusFilterModel = (TicketStatusFilterModel) model;
        applyStatusFilter();
    }

    @Override
    public void onClearFilters() {
        // Same as the RESULT_CANCELED branch for request code 1001; without an active filter
        // nothing is rebuilt.
        statusFilterModel = new TicketStatusFilterModel();
        if (unfilteredSimilarTickets != null) {
            similarTickets = new ArrayList<>(unfilteredSimilarTickets);
            unfilteredSimilarTickets = null;
            rebuildAdapter();
        }
    }

    @Override
    public void onServiceBound() {
        // Binding finishing is one of the two ways the workflow starts; it still needs the parent
        // ticket and query to be set first.
        loadRelations();
    }

    @Override
    public void onSaveFilters() {}

    // accessors used by the listener classes

    public static void rebuildAdapterOf(ResourcesFragment fragment) {
        fragment.rebuildAdapter();
    }

    /**
     * Returns the live set itself, so changes made by callers affect parseRelations' duplicate
     * check.
     */
    public static Set getRelatedIds(ResourcesFragment fragment) {
        return fragment.relatedIds;
    }

    public static SectionItem getSelectedItem(ResourcesFragment fragment) {
        return fragment.selectedItem;
    }

    public static RelationshipType getPendingRelationType(ResourcesFragment fragment) {
        return fragment.pendingRelationType;
    }

    public static SectionAdapter getSectionAdapter(ResourcesFragment fragment) {
        return fragment.sectionAdapter;
    }

    public static ResourcesParent getResourcesParent(ResourcesFragment fragment) {
        return fragment.parent;
    }

    public static ToolTipView getTooltipView(ResourcesFragment fragment) {
        return fragment.tooltipView;
    }

    /**
     * Only the knowledge and outage adapters are checked; a selection counts when either has a
     * non-null selectedId.
     */
    public static boolean hasSelection(ResourcesFragment fragment) {
        SectionItemAdapter recommended = fragment.recommendedAdapter;
        boolean recommendedSelected = recommended != null && recommended.selectedId != null;
        SectionItemAdapter outage = fragment.outagesAdapter;
        boolean outageSelected = outage != null && outage.selectedId != null;
        return recommendedSelected || outageSelected;
    }

    public static ArrayList getOutages(ResourcesFragment fragment) {
        return fragment.outages;
    }

    public static String getParentType(ResourcesFragment fragment) {
        return fragment.parentType;
    }

    public static DataListener getSimilarListener(ResourcesFragment fragment) {
        return fragment.similarListener;
    }

    public static ProgressShowToggle getProgressToggle(ResourcesFragment fragment) {
        return fragment.progressToggle;
    }

    public static void showStatusFilterDialogOf(ResourcesFragment fragment) {
        fragment.showStatusFilterDialog();
    }

    public static ArrayList getSuggestions(ResourcesFragment fragment) {
        return fragment.suggestions;
    }

    public static TicketItem getParentTicket(ResourcesFragment fragment) {
        return fragment.parentTicket;
    }

    // searches outages of the customer's company, or just shows the lists when there is none
    public static void loadOutages(ResourcesFragment fragment) {
        // Without a parent ticket nothing happens. With a customer company name, outages are
        // searched using that name and the current query, but only while bound; otherwise the
        // sections are rebuilt straight away without outages being loaded.
        TicketItem ticket = fragment.parentTicket;
        if (ticket != null) {
            if (ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null
                    && ticket.getCustomer().getCompany().getName() != null) {
                String companyName = ticket.getCustomer().getCompany().getName();
                DataServiceConnection connection = fragment.serviceConnection;
                if (connection != null && connection.isBound()) {
                    fragment.outagesRequest = connection.getProvider().outageSearch(fragment.outagesListener, companyName, fragment.searchQuery);
                }
            } else {
                fragment.rebuildAdapter();
            }
        }
    }

    public static ArrayList getSimilarTickets(ResourcesFragment fragment) {
        return fragment.similarTickets;
    }

    public static DataListener getKnowledgeListener(ResourcesFragment fragment) {
        return fragment.knowledgeListener;
    }

    public static SectionItem setSelectedItem(ResourcesFragment fragment, SectionItem item) {
        // The setters return the value they store so that callers can use them inside expressions.
        fragment.selectedItem = item;
        return item;
    }

    public static ArrayList setSimilarTickets(ResourcesFragment fragment, ArrayList items) {
        fragment.similarTickets = items;
        return items;
    }

    public static void removeRelationOf(ResourcesFragment fragment, SectionItem item) {
        fragment.requestRemoveRelation(item);
    }

    public static RelationshipType setPendingRelationType(ResourcesFragment fragment, RelationshipType type) {
        fragment.pendingRelationType = type;
        return type;
    }

    public static InProgress setKnowledgeRequest(ResourcesFragment fragment, InProgress request) {
        fragment.knowledgeRequest = request;
        return request;
    }

    public static void addRelationOf(ResourcesFragment fragment, SectionItem item, RelationshipType type) {
        fragment.requestAddRelation(item, type);
    }

    public static InProgress setSuggestionsRequest(ResourcesFragment fragment, InProgress request) {
        fragment.suggestionsRequest = request;
        return request;
    }

    public static ArrayList setSuggestions(ResourcesFragment fragment, ArrayList items) {
        fragment.suggestions = items;
        return items;
    }

    public static InProgress searchTicketsOf(ResourcesFragment fragment, TicketType type, DataListener listener) {
        return fragment.searchTickets(type, listener);
    }

    // removes the relation of a related item, otherwise relates it to the parent ticket
    public static void toggleRelation(ResourcesFragment fragment, SectionItem item, boolean isRelated) {
        // The relationship type is always RELATED_TO. Because an outage removal first swaps the
        // item's id for its display id, the id highlighted below is the display id in that case.
        fragment.selectedItem = item;
        RelationshipType type = fragment.pendingRelationType = RelationshipType.RELATED_TO;
        if (isRelated) {
            fragment.requestRemoveRelation(fragment.selectedItem);
        } else {
            fragment.requestAddRelation(fragment.selectedItem, type);
        }
        fragment.updateAdaptersSearch(item.getId());
    }

    public static void openItem(ResourcesFragment fragment, SectionItem item) {
        // Any open popup is closed first. Only items whose TicketType ordinal is 2, 4, 10, 11 or
        // 12 are forwarded to the host, other types are ignored, and a null item only closes the
        // popup.
        fragment.dismissTooltip();
        if (item != null) {
            // only some ticket types are opened by the parent
            switch (item.getType().ordinal()) {
                case 2:
                case 4:
                case 10:
                case 11:
                case 12:
                    fragment.parent.onItemSelected(item);
                    break;
                default:
                    break;
            }
        }
    }

    // sorts the resource relations into knowledge, outages and similar tickets
    public static void parseRelations(ResourcesFragment fragment, Relation[] relations) {
        // Starts from fresh lists, an empty id set and no duplicate flag. Any DUPLICATE_OF
        // relation sets the flag, whatever its tag, but only "resource" relations reach the lists,
        // and each id is taken once. Relations are routed as "knowledge", "outage" or "incident".
        // Example: knowledge K1 twice, outage O1 and another type X give suggestions [K1], outages
        // [O1] and relatedIds {K1, O1, X}.
        Set<String> ids = fragment.relatedIds;
        if (ids != null) {
            ids.clear();
        }
        fragment.suggestions = new ArrayList<>();
        fragment.similarTickets = new ArrayList<>();
        fragment.outages = new ArrayList<>();
        fragment.hasDuplicateRelation = false;
        for (Relation relation : relations) {
            if (relation.getRelationshipType() != null
                    && relation.getRelationshipType() == RelationshipType.DUPLICATE_OF) {
                fragment.hasDuplicateRelation = true;
            }
            if (relation.getTag().equals("resource")) {
                SectionItem item = null;
                if (fragment.relatedIds == null) {
                    item = new SectionItem();
                } else if (!fragment.relatedIds.contains(relation.getId())) {
                    // The id is recorded before the type switch, so relations of unlisted types
                    // still count as seen.
                    fragment.relatedIds.add(relation.getId());
                    item = relation.asSectionItem();
                }
                if (item != null) {
                    switch (relation.getType()) {
                        case "knowledge":
                            fragment.suggestions.add(item);
                            break;
                        case "outage":
                            fragment.outages.add(item);
                            break;
                        case "incident":
                            fragment.similarTickets.add(item);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static void showRelationTypeTooltip(ResourcesFragment fragment, View view, SectionItem item) {
        fragment.dismissTooltip();
        ListView relationTypeList = new ListView(fragment.getActivity());
        // "Save as resource" is always offered. "Mark as duplicated" is added only when the item's
        // access mappings allow DUPLICATE and the parent has no duplicate relation yet.
        int[] relationTypes = AccessMapping.hasWritePermissionDefaultYes(item.getAccessMappings(), AccessMappingId.DUPLICATE)
                && !fragment.hasDuplicateRelation ? new int[]{R.string.save_as_resource, R.string.mark_as_duplicated}
                : new int[]{R.string.save_as_resource};
        relationTypeList.setAdapter(new RelationTypeAdapter(relationTypes));
        // Width comes from a dimension resource and height wraps the options.
        relationTypeList.setLayoutParams(new RelativeLayout.LayoutParams((int) fragment.getResources()
                .getDimension(R.dimen.resource_relation_type_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        relationTypeList.setOnItemClickListener(fragment.itemClickListener);
        ToolTip tip = new ToolTip();
        tip.backgroundColor = fragment.getResources().getColor(R.color.alto);
        tip.animationType = ToolTip.AnimationType.NONE;
        tip.customView = relationTypeList;
        // tooltipLayout is set in onCreateView, so this needs the view to exist. The returned view
        // is kept so that dismissTooltip or the next popup can close it.
        fragment.tooltipView = fragment.tooltipLayout.showToolTip(tip, view);
    }
}
