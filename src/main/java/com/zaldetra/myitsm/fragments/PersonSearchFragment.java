/*
 * Lets the user pick one person from a searchable list and hands that person back to the caller.
 * When the fragment is attached it binds a DataServiceConnection. In onCreate it reads the
 * starting person, the ticket flags and the edit operation from its arguments, or from the host
 * activity's intent extras when it has none. createContentView then builds the list, seeded with a
 * copy of the starting person. filterPersonsList either sends a server person search, whose
 * results go to searchListener, or filters the local list through the adapter. selectionListener
 * keeps selectedPerson in step with the adapter, markDirty decides whether saving is allowed, and
 * save returns selectedPerson through finishWithResult.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.text.UiHelpers;
import app.adapters.AssigneeAdapter;
import app.adapters.PersonTextBinder;
import app.ui.listeners.PersonSearchResultsListener;
import app.ui.listeners.PersonSearchQueryListener;
import app.util2.DataServiceConnection;

import java.util.ArrayList;

/**
 * Fragment used to search person(assignee) data
 */
public class PersonSearchFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

    public static final String TAG = PersonSearchFragment.class.getName();

    /**
     * Backing list for the adapter. Because onCreate calls setRetainInstance(true), it keeps its
     * entries when the view is rebuilt, and a list found under "savedPersons" in the saved state
     * replaces it.
     */
    public ArrayList<Person> persons = new ArrayList<Person>();

    public ListView assigneeList;
    public TextView footerView;
    public PersonTextBinder adapter;

    public final Person emptyPerson = new Person();
    public String searchQuery;
    /**
     * Once filterPersonsList sets this, it stays true because only onCreate resets it. From then
     * on every call asks the server instead of filtering locally.
     */
    public boolean doTypeAheadSearch = false;
    public Person initialPerson;
    public Person selectedPerson;

    /**
     * Handle of the latest person search, kept so onDestroy can unsubscribe it. Each new search
     * overwrites it.
     */
    public InProgress<PersonResponse[]> searchRequest;
    /**
     * Only the "addApprover" operation sets this to "approver". Otherwise it stays null and is
     * passed unchanged to PersonSearchRequest.setRole.
     */
    public String requestRole;
    public DataServiceConnection serviceHelper;

    /**
     * This default is overwritten in onCreate whenever arguments exist, even with null if the key
     * is missing.
     */
    public PersonSearchFragment() {
        editOperationType = "requestedFor";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The connection is created once and reused when the fragment is attached again, and bind
        // is skipped when the connection is already bound.
        if (serviceHelper == null) {
            serviceHelper = new DataServiceConnection(activity, this);
        }
        if (!serviceHelper.isBound()) {
            serviceHelper.bind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.setRetainInstance(true);
        doTypeAheadSearch = false;

        String select = getResources().getString(R.string.dialog_select_with_hyphen);
        emptyPerson.setFullName(select);

        // Fragment arguments take priority, and the activity's intent extras are the fallback.
        Bundle args = getArguments();
        if (args == null) {
            args = getActivity().getIntent().getExtras();
        }
        if (args != null) {
            ticketType = args.getString("extraType");
            isNewTicket = args.getBoolean("extraIsNewTicket");
            editOperationType = args.getString("extraEditOperationType");
            initialPerson = IntentDataHelper.get(args, "extraPerson");
            if ("addApprover".equals(editOperationType)) {
                requestRole = "approver";
            }
        }

        if (savedInstanceState != null) {
            ArrayList<Person> savedPersons = (ArrayList<Person>) savedInstanceState.getSerializable("savedPersons");
            if (savedPersons != null) {
                persons = savedPersons;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (isDialog) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = createContentView();
        }

        return view;
    }

    @Override
    public View createContentView() {
        View contentView;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        contentView = factory.inflate(R.layout.fragment_person_search, null, false);
        assigneeList = (ListView) contentView.findViewById(R.id.assigneeListView);
        footerView = (TextView) factory.inflate(R.layout.simple_roboto_footer, null);
        assigneeList.addFooterView(footerView);

        // Checking selectedPerson first keeps a rebuilt view of the retained instance from adding
        // the initial person a second time. A clone is listed and selected, and the original
        // object is used instead if cloning throws.
        if (selectedPerson == null && initialPerson != null) {
            try {
                selectedPerson = (Person) initialPerson.clone();
            } catch (CloneNotSupportedException e) {
                selectedPerson = initialPerson;
            }
            persons.add(selectedPerson);
        }

        SearchView searchPerson = (SearchView) contentView.findViewById(R.id.searchAssignee);

        // Restores the last query without submitting it, since the second argument is false.
        if (searchQuery != null) {
            searchPerson.setQuery(searchQuery, false);
        } else {
            searchPerson.setQuery("", false);
        }
        searchPerson.setOnQueryTextListener(new PersonSearchQueryListener(this));

        setupAdapter();

        return contentView;
    }

    @Override
    public void markDirty() {
        // Save is enabled for a new ticket, when there was no initial person, or when the
        // selection differs from it. Example: an existing ticket with no selection yet but an
        // initial person leaves saveEnabled false.
        saveEnabled = false;
        if (!isNewTicket) {
            if (initialPerson != null) {
                // The comparison is by reference. A successful clone of initialPerson therefore
                // counts as different, while the clone-failure fallback, which left both fields
                // pointing at the same object, keeps save disabled.
                if (selectedPerson != null && initialPerson != selectedPerson) {
                    saveEnabled = true;
                }
            } else {
                saveEnabled = true;
            }
        } else {
            saveEnabled = true;
        }
        // Rebuilds the options menu so the save item reflects the new saveEnabled.
        getActivity().invalidateOptionsMenu();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, enableSaveButton={} ,isNewTicket ={}",
                    new Object[]{TAG, saveEnabled, isNewTicket});
        }
    }

    @Override
    public void onDestroy() {
        // Relies on onAttach having created serviceHelper. The pending search is unsubscribed
        // while the provider is still reachable, and then the service is unbound.
        if (serviceHelper.isBound()) {
            serviceHelper.getProvider().unsubscribe(searchRequest);
            serviceHelper.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onServiceBound() {
    }

    /**
     * Builds a fresh PersonTextBinder over persons, reapplies the current query through
     * filterPersonsList, then restores the highlighted row from selectedPerson. Any exception is
     * caught and only logged when logging is on, so the list stays as far as setup got.
     */
    public final void setupAdapter() {
        try {
            adapter = new PersonTextBinder();
            adapter.setPersons(persons);
            adapter.selectionListener = selectionListener;
            assigneeList.setVisibility(View.VISIBLE);
            assigneeList.setAdapter(adapter);
            filterPersonsList(searchQuery);
            if (selectedPerson != null) {
                adapter.selectedPosition = adapter.findPosition(selectedPerson);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", ", e), e);
            }
        }
    }

    public final AssigneeAdapter.SelectionListener selectionListener = new AssigneeAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            if (adapter != null) {
                // Reads the person at the adapter's selectedPosition. This does nothing until
                // setupAdapter has created the adapter.
                selectedPerson = (Person) adapter.getItem(adapter.selectedPosition);
                updateSaveButton();
            }
        }
    };

    /**
     * Example: with searchQuery "ab", the text "abc" (longer than 2 and changed) switches to
     * server search and sends a request for "abc". The text "ab" before any switch only filters
     * persons locally. Nothing is sent while the service is unbound, and an
     * IllegalArgumentException from building the call is only logged.
     */
    public final void filterPersonsList(String text) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, filterPersonsList() doTypeAheadSearchForPerson={} {}",
                    new Object[]{TAG, doTypeAheadSearch, text});
        }
        if (text != null && text.length() > 2 && !text.equals(searchQuery)) {
            doTypeAheadSearch = true;
        }
        // Stored after the check above, so that check compares against the previous query.
        searchQuery = text;

        if (doTypeAheadSearch) {
            if (serviceHelper != null && serviceHelper.isBound()) {
                PersonSearchRequest request = new PersonSearchRequest(searchQuery);
                request.setRole(requestRole);
                try {
                    searchRequest = serviceHelper.getProvider().personSearch(request).executeAsync(searchListener);
                } catch (IllegalArgumentException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(TAG + ", PersonSearchFragment" + e.getMessage(), e);
                    }
                }
            }
        } else if (adapter != null) {
            // On the local path the full persons list is given back before filtering, so narrowing
            // always starts from all entries.
            adapter.setPersons(persons);
            adapter.filter.filter(searchQuery);
        }
    }

    /**
     * Shows the given message resource in the list footer, or hides the footer when none is given.
     */
    public static void updateFooter(PersonSearchFragment fragment, int messageResId) {
        // Any id of zero or below hides the footer and clears its text.
        if (messageResId > 0) {
            fragment.footerView.setVisibility(View.VISIBLE);
            fragment.footerView.setText(messageResId);
        } else {
            fragment.footerView.setVisibility(View.GONE);
            fragment.footerView.setText("");
        }
    }

    /**
     * Receives the results of searches started in filterPersonsList.
     */
    public final DataListener<PersonResponse[]> searchListener = new PersonSearchResultsListener(this);

    @Override
    public void save() {
        try {
            Bundle results = new Bundle();
            IntentDataHelper.put(results, selectedPerson, "extraPerson");
            results.putString("extraEditOperationType", editOperationType);
            finishWithResult(results, true);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, ", onSaveBtnClicked", SmartItUtils.logger, e);
            }
        }
    }
}
