/*
 * Lets the user search people, companies, organizations, departments or support groups and, in
 * link mode, attach the chosen result to a ticket as a relation. onCreate reads the launch
 * arguments, and onViewCreated builds the spinners, moves the filter panel into the result list's
 * header and then binds a DataServiceConnection. search() reads the type spinner and sends one
 * provider request per type, each handled by a separate listener object given this fragment. The
 * link menu item builds a Relation and sends it through addRelations. The fragment instance is
 * retained, so SearchState and the ticket fields outlive view recreation, while onDestroyView
 * unsubscribes every pending call handle and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.adapters.SelectableListAdapter2;
import app.callbacks.BundleCallback;
import app.ui.listeners.AddPeopleDataListener;
import app.ui.listeners.PeopleListListener;
import app.ui.listeners.FoundationsListener;
import app.ui.listeners.AddPeopleSupportGroupsListener;
import app.ui.listeners.FoundationsLoadListener;
import app.ui.listeners.EmptyStubAdapter;
import app.ui.listeners.AddPeopleItemClickListener;
import app.ui.listeners.AddPeopleInitializer;
import app.ui.listeners.AddPeopleTextWatcher;
import app.ui.listeners.AddPeopleResultListener;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MenuIconHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Implements BundleCallback only formally, because onResult below does nothing.
 */
public class AddPeopleFragment extends AppBaseFragment implements BundleCallback {

    /**
     * Empty adapter shown before any search and again when a person search is refused for an empty
     * query, so the header panel still has a list to sit in.
     */
    public final SelectableListAdapter2<Object> placeHolderAdapter = new EmptyStubAdapter(this, new Object[0]);
    /**
     * The only action value the code tests. Any other value skips the ticket id checks, the
     * options menu and the link handling.
     */
    private final static int ACTION_TYPE_LINK = 0;
    /**
     * Page size for organization, department and support group requests. LIMIT_PEOPLE is the page
     * size for person searches.
     */
    public static final int LIMIT = 80;
    public static final int LIMIT_PEOPLE = 20;
    public EditText mSearchText;
    public ListView mResultsList;
    public SelectableListAdapter2<?> mResultsAdapter;
    public Spinner mTypeSpinner;
    public Spinner mCompanySpinner;
    public Spinner mOrganizationSpinner;
    public Spinner mRoleSpinner;
    /**
     * Created only when null in onViewCreated, so because the instance is retained it keeps the
     * text and adapter across view rebuilds.
     */
    public SearchState mSearchState;
    public DataServiceConnection mRequestManager;
    public String mTicketId;
    public String mTicketType;
    /**
     * Handles for in-flight requests, kept so onDestroyView can unsubscribe them before the views
     * go away.
     */
    public InProgress<PersonResponse[]> mPersonSearchCall;
    public InProgress<GetFoundationsResponse[]> mCompanySearch;
    public InProgress<GetFoundationsResponse[]> mDepartmentSearch;
    public InProgress<GetFoundationsResponse[]> mOrganizationSearch;
    public InProgress<SupportGroupsResponse[]> mSupportGroupSearch;
    public InProgress<StatusInfoResponse> mAddRelationsCall;
    public InProgress<GetFoundationsResponse[]> mSearchFoundations;
    public InProgress<GetFoundationsResponse[]> mSearchRelatedFoundations;

    /**
     * Handed to the DataServiceConnection created in onViewCreated, which binds only after all
     * views are wired.
     */
    public final DataServiceConnection.BindingCallback searchCallback = new AddPeopleInitializer(this);

    public int mActionType = ACTION_TYPE_LINK;

    public final AdapterView.OnItemClickListener itemClickListener = new AddPeopleItemClickListener(this);

    /**
     * Because && binds tighter than ||, this fires on the IME search action, or on a non-null key
     * event that is an Enter key-down; returning true consumes it so nothing else handles the key.
     */
    public final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                event != null &&
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            search();
            return true;
        }
        return false;
    };

    // Accessors used by the listener classes
    public static SelectableListAdapter2 resultsAdapterOf(AddPeopleFragment fragment) {
        return fragment.mResultsAdapter;
    }

    public static String companyNameOf(AddPeopleFragment fragment) {
        return fragment.getCompanyName();
    }

    public static Spinner typeSpinnerOf(AddPeopleFragment fragment) {
        return fragment.mTypeSpinner;
    }

    public static EditText searchTextOf(AddPeopleFragment fragment) {
        return fragment.mSearchText;
    }

    public static FoundationType selectedTypeOf(AddPeopleFragment fragment) {
        return fragment.getSelectedType();
    }

    public static void startSearch(AddPeopleFragment fragment) {
        fragment.search();
    }

    public static Spinner organizationSpinnerOf(AddPeopleFragment fragment) {
        return fragment.mOrganizationSpinner;
    }

    public static SearchState searchStateOf(AddPeopleFragment fragment) {
        return fragment.mSearchState;
    }

    public static DataServiceConnection requestManagerOf(AddPeopleFragment fragment) {
        return fragment.mRequestManager;
    }

    public static Spinner companySpinnerOf(AddPeopleFragment fragment) {
        return fragment.mCompanySpinner;
    }

    /**
     * Returns the same handle so a caller can store it and use it in one expression.
     */
    public static InProgress setSearchFoundations(AddPeopleFragment fragment, InProgress call) {
        fragment.mSearchFoundations = call;
        return call;
    }

    public static InProgress setSearchRelatedFoundations(AddPeopleFragment fragment, InProgress call) {
        fragment.mSearchRelatedFoundations = call;
        return call;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps fields such as mSearchState, mTicketId and mActionType across configuration
        // changes; the view fields are reassigned each time onViewCreated runs.
        setRetainInstance(true);

        // getArguments() returns null when no arguments were set, so the fragment must always be
        // created with a Bundle or this line throws a NullPointerException.
        mActionType = getArguments().getInt("extraAction", ACTION_TYPE_LINK);

        // Link mode cannot work without a ticket to link to, so both the id and the raw ticket
        // type must be present; otherwise creation fails at once.
        if (mActionType == ACTION_TYPE_LINK) {
            mTicketId = getArguments().getString("extraId");
            if (mTicketId == null) {
                throw new IllegalArgumentException("mTicketId == null ");
            }

            mTicketType = getArguments().getString("extraType");
            if (mTicketType == null) {
                throw new IllegalArgumentException("mTicketType == null ");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This callback runs only after setHasOptionsMenu(true), which onViewCreated calls only in
        // link mode, so the tinting also applies only then.
        if (mActionType == ACTION_TYPE_LINK) {
            inflater.inflate(R.menu.fragment_add_related_items, menu);
        }
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; all wiring happens in onViewCreated, which
        // needs the finished hierarchy.
        View rootView = inflater.inflate(R.layout.fragment_add_people, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The isBound check skips the unbind when onDestroyView has already done it, so the
        // connection is not unbound twice.
        if (mRequestManager.isBound()) {
            mRequestManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops late results from touching views that are being destroyed; with
        // a retained instance, onDestroy may not follow until much later.
        if (mRequestManager.isBound()) {
            mRequestManager.getProvider().unsubscribe(mSearchRelatedFoundations);
            mRequestManager.getProvider().unsubscribe(mSearchFoundations);
            mRequestManager.getProvider().unsubscribe(mPersonSearchCall);
            mRequestManager.getProvider().unsubscribe(mCompanySearch);
            mRequestManager.getProvider().unsubscribe(mDepartmentSearch);
            mRequestManager.getProvider().unsubscribe(mOrganizationSearch);
            mRequestManager.getProvider().unsubscribe(mSupportGroupSearch);
            mRequestManager.getProvider().unsubscribe(mAddRelationsCall);
            mRequestManager.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mActionType == ACTION_TYPE_LINK) {
            // Builds the relation from getSelectedLabel() and sends it, unlike buildRelations,
            // which reads the label at selectedIndex.
            if (item.getItemId() == R.id.action_link) {
                Relation relation = new Relation();
                relation.setType(TicketType.PERSON);
                relation.setId(mResultsAdapter.getSelectedLabel());
                relation.setRelationshipType((RelationshipType) mRoleSpinner.getSelectedItem());
                FoundationType type = getSelectedType();
                if (type != null) {
                    relation.setSubType(type.getRaw());
                }
                MessageToaster.showShortToastRes(R.string.creating_relation);
                // The stored raw type string is turned back into a TicketType; the response goes
                // to AddPeopleResultListener, and the handle is kept for unsubscribing.
                mAddRelationsCall = mRequestManager.getProvider().addRelations(new Relation[]{relation},
                        mTicketId, TicketType.fromRaw(mTicketType)).executeAsync(new AddPeopleResultListener(AddPeopleFragment.this));
                return true;
            } else if (item.getItemId() == R.id.action_cancel) {
                // Reports a cancelled result to the caller, then closes the hosting activity.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mActionType == ACTION_TYPE_LINK) {
            // Link stays disabled until a row is checked; setResultsAdapter calls
            // invalidateOptionsMenu so this is re-evaluated whenever results change.
            boolean hasSelection = hasSelection();
            MenuItem linkItem = menu.findItem(R.id.action_link);
            linkItem.setEnabled(hasSelection);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh connection per view, since onDestroyView unbinds the previous one.
        mRequestManager = new DataServiceConnection(getActivity(), searchCallback);

        if (mSearchState == null) {
            mSearchState = new SearchState();
        }

        View searchPanel = view.findViewById(R.id.add_people_filtering_header);

        mTypeSpinner = (Spinner) searchPanel.findViewById(R.id.add_people_type_spinner);
        // PERSON comes first, so a new view defaults to person search.
        ArrayAdapter<FoundationType> typeAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.roboto_spinner_item, new FoundationType[] {FoundationType.PERSON, FoundationType.COMPANY,
                FoundationType.ORGANIZATION, FoundationType.DEPARTMENT, FoundationType.SUPPORT_GROUP});
        mTypeSpinner.setAdapter(typeAdapter);

        mCompanySpinner = (Spinner) searchPanel.findViewById(R.id.add_people_company_spinner);
        mOrganizationSpinner = (Spinner) searchPanel.findViewById(R.id.add_people_organization_spinner);

        mSearchText = (EditText) searchPanel.findViewById(R.id.add_people_search_text);
        // Restores the query typed before the view was rebuilt.
        if (mSearchState.searchText != null) {
            mSearchText.setText(mSearchState.searchText);
        }
        mSearchText.addTextChangedListener(new AddPeopleTextWatcher(this));
        mSearchText.setOnEditorActionListener(editorActionListener);

        mResultsList = (ListView) view.findViewById(R.id.search_results);

        mResultsList.setOnItemClickListener(itemClickListener);
        // Single choice mode is what makes getCheckedItemPosition report the selected row for
        // hasSelection.
        mResultsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // remove from its parent, set header-specific layout parameters, and then add to results list as a header

        ((ViewGroup) searchPanel.getParent()).removeView(searchPanel);
        searchPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Passing false as isSelectable keeps the filter header from being clicked or checked like
        // a result row.
        mResultsList.addHeaderView(searchPanel, null, false);

        // The header only shows once the list has an adapter, so the placeholder is set at once.
        mResultsList.setAdapter(placeHolderAdapter);

        mRoleSpinner = (Spinner) view.findViewById(R.id.add_people_role_spinner);

        List<RelationshipType> relations = Arrays.asList(RelationshipType.APPROVED_BY, RelationshipType.CREATED_BY,
                RelationshipType.MANAGED_BY, RelationshipType.OWNED_BY,
                RelationshipType.SUPPORTED_BY, RelationshipType.USED_BY);
        ArrayAdapter<RelationshipType> roleAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.roboto_spinner_item, relations
        );

        mRoleSpinner.setAdapter(roleAdapter);
        // USED_BY is the sixth entry, so indexOf returns 5 and that role is preselected.
        mRoleSpinner.setSelection(relations.indexOf(RelationshipType.USED_BY));

        // The options menu, with its link and cancel items, is only offered when linking to a
        // ticket.
        if (mActionType == ACTION_TYPE_LINK) {
            setHasOptionsMenu(true);
        }

        mRequestManager.bind();
    }

    @Override
    public void onResult(String key, Bundle value) {

    }

    /**
     * Wraps the selected result in a single PERSON relation whose role comes from the role spinner
     * and whose subtype is the raw value of the chosen type, e.g. COMPANY's raw value when the
     * type spinner shows COMPANY.
     */
    public Relation[] buildRelations() {
        Relation relation = new Relation();
        relation.setType(TicketType.PERSON);
        relation.setId(mResultsAdapter.getLabel(mResultsAdapter.selectedIndex));
        relation.setRelationshipType((RelationshipType) mRoleSpinner.getSelectedItem());
        FoundationType type = getSelectedType();
        if (type != null) {
            relation.setSubType(type.getRaw());
        }
        return new Relation[]{relation};
    }


    public final String getSearchQuery() {
        return mSearchText.getText().toString();
    }

    public final String getCompanyName() {
        String name = null;
        // A position below zero means nothing is selected, so null is returned and requests below
        // send no company filter.
        if (mCompanySpinner.getSelectedItemPosition() >= 0) {
            Foundation foundation = (Foundation) mCompanySpinner.getSelectedItem();
            name = foundation.getName();
        }
        return name;
    }

    public final FoundationType getSelectedType() {
        // Returns null when the spinner has no selection, which search() treats as nothing to
        // search.
        if (mTypeSpinner.getSelectedItemPosition() >= 0) {
            return (FoundationType) mTypeSpinner.getSelectedItem();
        }
        return null;
    }

    public boolean hasSelection() {
        // Positions here count the header row, because the filter panel is added as a list header.
        return mResultsList.getCheckedItemPosition() >= 0;
    }

    /**
     * Backed by the application context and the same spinner item layout as the other spinners in
     * this fragment.
     */
    public class FoundationAdapter extends ArrayAdapter<Foundation> {
        public FoundationAdapter(List<Foundation> foundations) {
            super(getActivity().getApplicationContext(), R.layout.roboto_spinner_item, foundations);
        }
    }

    public class FoundationListAdapter extends ArrayAdapter<Foundation> {
        public FoundationListAdapter(List<Foundation> foundations) {
            super(getActivity().getApplicationContext(), R.layout.roboto_spinner_item, foundations);
        }
    }

    /**
     * Plain holder for query text, paging numbers, foundation lists and spinner selections; it
     * lives in the retained fragment rather than in a saved Bundle.
     */
    public static class SearchState {
        public List<Foundation> foundations;
        public List<Foundation> previousFoundations;
        public SelectableListAdapter2<?> resultsAdapter;
        public String searchText;
        public Integer offset;
        public Integer limit;
        public Integer total;
        public Integer typeSelection, companySelection, organizationSelection;
    }

    public final void search() {
        // Clears an error left by an earlier empty person query before validating again.
        mSearchText.setError(null);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null && inputMethodManager != null) {
            // Hides the soft keyboard so the results are visible; both lookups can return null,
            // hence the guard.
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        FoundationType type = getSelectedType();
        if (type == null) {
            return;
        }
        switch (type) {
            case PERSON:
                String query = getSearchQuery();
                // Person search needs text; an empty query shows an error on the field and resets
                // the list to the placeholder instead of sending a request.
                if (!TextUtils.isEmpty(query)) {
                    final PersonSearchRequest searchRequest = new PersonSearchRequest(query);
                    // Asks for the first page: index 0, at most 20 people.
                    searchRequest.setChunkInfo(new IndexChunkInfo(0, LIMIT_PEOPLE));
                    mPersonSearchCall = mRequestManager.getProvider().personSearch(searchRequest).executeAsync(new PeopleListListener(AddPeopleFragment.this));
                } else {
                    mSearchText.requestFocus();
                    mSearchText.setError(getString(R.string.name));
                    mResultsList.setAdapter(placeHolderAdapter);
                }
                break;
            case COMPANY:
                String companyQuery = getSearchQuery();
                // Unlike the person case, an empty query is still sent, and no chunk info is set,
                // so paging is left to the provider.
                FoundationRequest foundationRequest = new FoundationRequest(companyQuery);
                foundationRequest.setType("company");
                mCompanySearch = mRequestManager.getProvider().getCompanies(foundationRequest, new AddPeopleDataListener(AddPeopleFragment.this));
                break;
            case ORGANIZATION:
                SearchItemsRequest searchOptions = new SearchItemsRequest();
                String companyName = getCompanyName();
                searchOptions.setCompanyName(companyName);

                // Organizations are filtered by the selected company name, or by none when
                // getCompanyName returns null.
                foundationRequest = new FoundationRequest(getSearchQuery());
                foundationRequest.setType("organization");
                foundationRequest.setSearchOptions(searchOptions);
                foundationRequest.setChunkInfo(new IndexChunkInfo(0, LIMIT));
                mOrganizationSearch = mRequestManager.getProvider().getOrganizations(foundationRequest, new FoundationsListener(AddPeopleFragment.this));
                break;
            case DEPARTMENT:
                searchOptions = new SearchItemsRequest();
                companyName = getCompanyName();
                searchOptions.setCompanyName(companyName);
                // Uses > 0 rather than >= 0, so the organization at position 0 never becomes a
                // filter; e.g. with position 0 selected, organizationName is null.
                String organization = mOrganizationSpinner.getSelectedItemPosition() > 0 ? ((Foundation) mOrganizationSpinner.getSelectedItem()).getName() : null;
                searchOptions.setOrganizationName(organization);

                foundationRequest = new FoundationRequest();
                foundationRequest.setType("department");
                foundationRequest.setSearchOptions(searchOptions);
                foundationRequest.setSearchQuery(getSearchQuery());
                foundationRequest.setChunkInfo(new IndexChunkInfo(0, LIMIT));
                mDepartmentSearch = mRequestManager.getProvider().getDepartments(foundationRequest, new FoundationsLoadListener(AddPeopleFragment.this));
                break;
            case SUPPORT_GROUP:
                searchOptions = new SearchItemsRequest();
                companyName = getCompanyName();
                searchOptions.setCompanyName(companyName);

                // No type string is set here, unlike the other foundation requests, and the result
                // goes through executeAsync to AddPeopleSupportGroupsListener.
                foundationRequest = new FoundationRequest();
                foundationRequest.setSearchOptions(searchOptions);
                foundationRequest.setSearchQuery(getSearchQuery());
                foundationRequest.setChunkInfo(new IndexChunkInfo(0, LIMIT));
                mSupportGroupSearch = mRequestManager.getProvider().getSupportGroups(foundationRequest).executeAsync(new AddPeopleSupportGroupsListener(AddPeopleFragment.this));
                break;
        }
    }

    /**
     * Shows the new adapter, stores it in SearchState so it survives view rebuilds, and refreshes
     * the menu so the link item's enabled state follows the new list.
     */
    public static void setResultsAdapter(AddPeopleFragment fragment, SelectableListAdapter2 adapter) {
        fragment.mResultsAdapter = adapter;
        fragment.mResultsList.setAdapter(fragment.mResultsAdapter);
        fragment.mSearchState.resultsAdapter = adapter;
        fragment.getActivity().invalidateOptionsMenu();
    }

    /**
     * One-line static getters over the same fields as the accessors above, taking the fragment
     * explicitly.
     */
    public static Spinner getCompanySpinner(AddPeopleFragment fragment) { return fragment.mCompanySpinner; }
    public static Spinner getOrganizationSpinner(AddPeopleFragment fragment) { return fragment.mOrganizationSpinner; }
    public static DataServiceConnection getRequestManager(AddPeopleFragment fragment) { return fragment.mRequestManager; }
    public static SelectableListAdapter2<?> getResultsAdapter(AddPeopleFragment fragment) { return fragment.mResultsAdapter; }
    public static SearchState getSearchState(AddPeopleFragment fragment) { return fragment.mSearchState; }
    public static EditText getSearchText(AddPeopleFragment fragment) { return fragment.mSearchText; }
    public static Spinner getTypeSpinner(AddPeopleFragment fragment) { return fragment.mTypeSpinner; }
    public static FoundationType typeOf(AddPeopleFragment fragment) { return fragment.getSelectedType(); }
    public static void search(AddPeopleFragment fragment) { fragment.search(); }
}
