/*
 * Runs once the data service is bound. It attaches listeners to the fragment's three spinners,
 * restores whatever the fragment's saved search state holds, and starts a company fetch only when
 * no companies are cached yet. The listeners created here all receive this initializer as their
 * owner, and they share the fragment's search state with it. loadOrganizations is a separate entry
 * point: it builds an organization request scoped to the currently chosen company name and stores
 * the pending call on the fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import app.util2.DataServiceConnection;

public class AddPeopleInitializer implements DataServiceConnection.BindingCallback {
    public final AddPeopleFragment fragment;

    public AddPeopleInitializer(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        AddPeopleFragment.getTypeSpinner(this.fragment).setOnItemSelectedListener(
                new AddPeopleSpinnerListener(this));
        AddPeopleFragment.getCompanySpinner(this.fragment).setOnItemSelectedListener(
                new PeopleTypeSpinnerListener(this));
        AddPeopleFragment.getOrganizationSpinner(this.fragment).setOnItemSelectedListener(
                new PeopleSpinnerListener(this));

        if (AddPeopleFragment.getSearchState(this.fragment).typeSelection != null) {
            AddPeopleFragment.getTypeSpinner(this.fragment).setSelection(
                    AddPeopleFragment.getSearchState(this.fragment).typeSelection);
        }
        // The company list adapter is restored before the company selection, because the saved
        // selection index refers to entries of that adapter.
        if (AddPeopleFragment.getSearchState(this.fragment).foundations != null) {
            AddPeopleFragment.getCompanySpinner(this.fragment).setAdapter(
                    fragment.new FoundationListAdapter(AddPeopleFragment.getSearchState(this.fragment).foundations));
        }
        if (AddPeopleFragment.getSearchState(this.fragment).companySelection != null) {
            AddPeopleFragment.getCompanySpinner(this.fragment).setSelection(
                    AddPeopleFragment.getSearchState(this.fragment).companySelection);
        }
        // The organization adapter is rebuilt from the previously loaded foundations, and only
        // then is the saved organization index applied to it.
        if (AddPeopleFragment.getSearchState(this.fragment).previousFoundations != null) {
            AddPeopleFragment.getOrganizationSpinner(this.fragment).setAdapter(
                    fragment.new FoundationAdapter(AddPeopleFragment.getSearchState(this.fragment).previousFoundations));
        }
        if (AddPeopleFragment.getSearchState(this.fragment).organizationSelection != null) {
            AddPeopleFragment.getOrganizationSpinner(this.fragment).setSelection(
                    AddPeopleFragment.getSearchState(this.fragment).organizationSelection);
        }
        // A cached results adapter is put back as it is, so earlier search results reappear
        // without a new request.
        if (AddPeopleFragment.getSearchState(this.fragment).resultsAdapter != null) {
            AddPeopleFragment.setResultsAdapter(this.fragment,
                    AddPeopleFragment.getSearchState(this.fragment).resultsAdapter);
        }

        // Companies are requested only when the search state holds none, so rebinding after
        // restoration does no network call. The returned handle is stored on the fragment as its
        // pending company request.
        if (AddPeopleFragment.getSearchState(this.fragment).foundations == null) {
            FoundationRequest foundationsRequest = new FoundationRequest();
            foundationsRequest.setType("company");
            AddPeopleFragment.setSearchRelatedFoundations(this.fragment,
                    AddPeopleFragment.getRequestManager(fragment).getProvider().getCompanies(
                            foundationsRequest, new AddPeopleListListener(this)));
        }
    }

    /**
     * Requests organizations filtered by the company name the fragment currently reports. The
     * handle is stored through setSearchFoundations, and AddPeopleFoundationsListener receives the
     * result.
     */
    public final void loadOrganizations() {
        SearchItemsRequest searchRequest = new SearchItemsRequest();
        searchRequest.setCompanyName(AddPeopleFragment.companyNameOf(this.fragment));
        FoundationRequest orgRequest = new FoundationRequest();
        orgRequest.setType("organization");
        orgRequest.setSearchOptions(searchRequest);
        // The chunk starts at index 0 and holds at most AddPeopleFragment.LIMIT entries, so only
        // the first page of organizations is fetched.
        orgRequest.setChunkInfo(new IndexChunkInfo(0, AddPeopleFragment.LIMIT));
        AddPeopleFragment.setSearchFoundations(this.fragment,
                AddPeopleFragment.getRequestManager(fragment).getProvider().getOrganizations(orgRequest,
                        new AddPeopleFoundationsListener(this)));
    }
}
