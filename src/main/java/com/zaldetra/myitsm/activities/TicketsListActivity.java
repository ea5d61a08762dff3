/*
 * Shows global search results as a paged ticket list. The activity only adds a TicketsListFragment
 * on first creation and closes on up. The fragment restores items, query, type and filter from the
 * intent and then from saved state, binds a DataServiceConnection, and gives the list view a
 * TicketsListLoadAdapter for endless scrolling. runSearch asks for the next page of 50 based on
 * how many tickets are loaded, and keeps the subscription so it can be dropped before the next
 * request and in onDestroy; static accessors expose fragment state to the listener classes.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;

import app.adapters.EndlessScrollListener;
import app.adapters.TicketListAdapter;
import app.listeners.TicketsListLoadAdapter;
import app.listeners.TicketsListScrollCallback;
import app.listeners.TicketsListSearchListener;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class TicketsListActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayShowHomeEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // only added the first time.
        if (savedInstanceState == null) {
            TicketsListFragment fragment = new TicketsListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, fragment, null);
            fragmentTransaction.commit();
        }

        setHomeUpIndicator();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class TicketsListFragment extends ListFragment {

        /**
         * Holds the loaded tickets; runSearch derives the next page number from its count.
         */
        public TicketListAdapter items;
        public DataServiceConnection searchManager;
        /**
         * Pending search; replaced by each runSearch after the previous one is unsubscribed.
         */
        public InProgress<GlobalSearchResponse[]> searchSubscription;
        /**
         * Its more-pages flag starts from the size of the retained items.
         */
        public EndlessScrollListener resultsAdapter;
        public String query;
        public TicketType ticketType;
        public GlobalSearchFilterModel filter;

        /**
         * Passed to the connection at bind time; built with this fragment so it can reach the
         * fragment's state.
         */
        public final DataServiceConnection.BindingCallback searchCallback = new TicketsListScrollCallback(this);

        public final DataListener<GlobalSearchResponse[]> searchListener = new TicketsListSearchListener(this);

        public static EndlessScrollListener getResultsAdapter(TicketsListFragment instance) {
            return instance.resultsAdapter;
        }

        public static TicketListAdapter getItems(TicketsListFragment instance) {
            return instance.items;
        }

        /**
         * Static wrapper so the listener classes can apply the 50-item page rule.
         */
        public static boolean checkPageFull(TicketsListFragment instance, int responsesCount) {
            return instance.isPageFull(responsesCount);
        }


        /**
         * Does nothing until the service is bound. A null type sends an empty type list, TICKET
         * expands to incident, work order, task and service request, and any other type is sent
         * alone. The page index is the loaded count divided by 50 in integer math, so 0 tickets
         * ask for page 0 and 100 tickets for page 2, each of size 50.
         */
        public static void runSearch(TicketsListFragment instance) {
            if (instance.searchManager != null && instance.searchManager.isBound()) {
                List<TicketType> types = new ArrayList<>();

                if (instance.ticketType != null) {
                    if (instance.ticketType.equals(TicketType.TICKET)) {
                        types = new ArrayList<>();
                        types.add(TicketType.INCIDENT);
                        types.add(TicketType.WORK_ORDER);
                        types.add(TicketType.TASK);
                        types.add(TicketType.SERVICE_REQUEST);
                    } else {
                        types.add(instance.ticketType);
                    }
                }

                // Drops the listener of the previous search so only the newest request is
                // followed.
                instance.searchManager.getProvider().unsubscribe(instance.searchSubscription);
                GlobalSearchRequest searchRequest = new GlobalSearchRequest(instance.query, (instance.items.getCount() / 50), 50, types, instance.filter);
                searchRequest.shouldSuggestSearch(true);
                instance.searchSubscription = instance.searchManager.getProvider().globalSearch(instance.searchListener, searchRequest);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Starts empty so the size checks below work when neither source has items.
            ArrayList retainedItems = new ArrayList<>();
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().hasExtra("ticketslistactivity.extra_items")) {
                    retainedItems = getActivity().getIntent().getParcelableArrayListExtra("ticketslistactivity.extra_items");
                }
                query = getActivity().getIntent().getStringExtra("ticketslistactivity.query");
                ticketType = (TicketType) getActivity().getIntent().getSerializableExtra("ticketslistactivity.type");
                filter = (GlobalSearchFilterModel) getActivity().getIntent().getSerializableExtra("ticketslistactivity.filter");

            }
            // Read after the intent, so saved state overrides the intent values on recreation.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("ticketslistactivity.extra_items")) {
                    retainedItems = savedInstanceState.getParcelableArrayList("ticketslistactivity.extra_items");
                }
                query = savedInstanceState.getString("ticketslistactivity.query");
                ticketType = (TicketType) savedInstanceState.getSerializable("ticketslistactivity.type");
                filter = (GlobalSearchFilterModel) savedInstanceState.getSerializable("ticketslistactivity.filter");
            }

            // Bound before the adapter and scroll listener exist; the callback and runSearch read
            // them later.
            searchManager = new DataServiceConnection(getActivity(), searchCallback);
            searchManager.bind();

            items = new TicketListAdapter();
            // The adapter and title are set only when tickets were carried over; the title then
            // needs ticketType to be non-null.
            if (retainedItems.size() > 0) {
                items.setTickets(retainedItems);
                setListAdapter(items);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(TicketHelper.getPluralTypeLabel(getActivity(), ticketType.getLocalizedName()));
            }

            FragmentActivity activity = getActivity();
            getListView();
            resultsAdapter = new TicketsListLoadAdapter(this, activity, getListView());
            // Further pages are expected only when at least 50 tickets were carried over: 50 gives
            // true, 49 or none gives false.
            resultsAdapter.setHasMorePages(isPageFull(retainedItems.size()));

        }

        @Override
        public void onListItemClick(ListView l, View v, int pos, long id) {
            // pos indexes the adapter's ticket list directly, so the list view must show exactly
            // those tickets in order.
            Ticket ticket = items.tickets.get(pos);
            TicketType ticketType = TicketType.fromRaw(ticket.getType());
            Bundle args = new Bundle();
            args.putString("extraId", ticket.getId());
            args.putString("extraType", ticketType.getRaw());
            // Asset tickets also need their class id for the detail screen.
            if (TicketType.ASSET == ticketType) {
                args.putString("classId", ticket.getClassId());
            }
            Intent intent = TicketType.fromRaw(ticket.getType()).generateActivityIntent();

            // Types with no detail screen give no intent, so a toast is shown instead.
            if(intent != null) {
                intent.putExtras(args);
                getActivity().startActivity(intent);
            } else {
                MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unsubscribes and unbinds only while bound, since both calls go through the provider.
            if (searchManager.isBound()) {
                searchManager.getProvider().unsubscribe(searchSubscription);
                searchManager.unbind();
            }
        }

        /**
         * The threshold matches the page size used in runSearch, so a full page implies more may
         * follow.
         */
        public final boolean isPageFull(int size) {
            return size >= 50;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Saved under the same keys as the intent extras, so onActivityCreated reads both
            // sources the same way.
            outState.putParcelableArrayList("ticketslistactivity.extra_items", (ArrayList) items.tickets);
            outState.putString("ticketslistactivity.query", query);
            outState.putSerializable("ticketslistactivity.type", ticketType);
            outState.putSerializable("ticketslistactivity.filter", filter);
        }
    }
}
