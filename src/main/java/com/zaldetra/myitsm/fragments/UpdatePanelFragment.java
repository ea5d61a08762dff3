/*
 * Shows a feed of followed updates in a list, loaded through a `DataServiceConnection` whose
 * provider runs every feed and dismiss request. `onCreate` creates the connection, and
 * `onViewCreated` builds the views before either calling `onServiceBound` directly or binding and
 * waiting for that callback. `onServiceBound` then starts loading with `loadNewerItems`. Full
 * reloads, newer-item refreshes and older-item paging all build an `UpdateFeedRequest` from the
 * shared `filter` and `searchQuery`, and they store the returned handle in `followingRequest`.
 * Because the instance is retained, `filter`, `searchQuery` and the last `following` response
 * survive view recreation and are used to restore the list and menu.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.view.ActionExpandListenerWrapper;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterInLinesActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ConfigurationParameters;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.UpdateFeedRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterModel;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.data.model.response.RelatedObject;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterInLinesDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.text.UiHelpers;
import app.adapters.UpdatesAdapter;
import app.adapters.EndlessScrollListener;
import app.resources.StringResources;
import app.icon.TextDrawable;
import app.ui.listeners.FollowingLoadListener;
import app.ui.listeners.UnpinFollowingListener;
import app.ui.listeners.UpdatePanelRefresher;
import app.ui.listeners.FollowingListener;
import app.ui.listeners.UpdatePanelSearchListener;
import app.ui.listeners.UpdatePanelQueryListener;
import app.ui.listeners.UpdatePanelTopClickListener;
import app.ui.listeners.UpdatePanelButtonClickListener;
import app.ui.listeners.UpdatePanelAddClickListener;
import app.ui.listeners.UpdatePanelScrollListener;
import app.ui.listeners.UpdatePanelAdapter;
import app.ui.listeners.FollowingAppendListener;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class UpdatePanelFragment extends AppBaseFragment implements FilterDialog.FilterCallback, DataServiceConnection.BindingCallback {

    /**
     * The no-argument `Handler` posts to the looper of the thread that constructs the fragment; it
     * only ever carries `refreshRunnable`.
     */
    public final Handler handler = new Handler();

    /**
     * Posted in `onResume` and removed in `onPause`, so it never fires while the fragment is
     * paused.
     */
    public final Runnable refreshRunnable = new UpdatePanelRefresher(this);

    /**
     * Static, so it is shared by every instance; each constructor resets it to 60 seconds and then
     * overrides it from configuration.
     */
    public static long refreshIntervalMs = DateUtils.SECOND_IN_MILLIS * 60;

    /**
     * Never null once `initFilterViews` has run; it is replaced rather than mutated by
     * `onActivityResult`, `onClearFilters` and `onFilterApplied`.
     */
    public UpdateFeedFilterModel filter;

    /**
     * Sent with every feed request; when non-empty it also makes `onCreateOptionsMenu` re-expand
     * the search view with this text.
     */
    public String searchQuery;

    public MenuItem searchMenuItem;

    /**
     * Only the latest dismiss call is tracked: `dismissItem` unsubscribes the previous handle
     * before storing the new one.
     */
    public InProgress<Void> dismissRequest;

    /**
     * Handle of the latest feed request; `onResume` checks it with `isRunning`, and
     * `onDestroyView` and `loadNewerItems` unsubscribe it.
     */
    public InProgress<FollowingResponse[]> followingRequest;

    public DataServiceConnection feedLoader;
    public ProgressShowToggle progressToggle;

    public SwipeRefreshLayout swipeRefresh;

    public ListView listView;

    public TextView followingCountView;

    /**
     * The last feed response: `populateList` reads its `items`, `loadNewerItems` uses its
     * `syncTime` as the cursor, and `updateFollowCount` writes its `followCount`.
     */
    public FollowingResponse following;

    public EndlessScrollListener scrollListener;

    public UpdatesAdapter adapter;

    public View showFilterView, clearFilterView;

    /**
     * Derives the refresh interval from the global ticket metadata. A configured interval of 30
     * gives 30 × 1000 = 30,000 ms, while a missing configuration or a value ≤ 0 keeps 60,000 ms.
     */
    public UpdatePanelFragment() {
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        refreshIntervalMs = DateUtils.SECOND_IN_MILLIS * 60;
        ConfigurationParameters conf = metadata.getConfigurationParameters();
        if (conf != null && conf.getFeedRefreshInterval() > 0)
            refreshIntervalMs = DateUtils.SECOND_IN_MILLIS * conf.getFeedRefreshInterval();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1001 is handled. With `RESULT_OK` and an intent, the returned filter
        // replaces the current one; with `RESULT_CANCELED` the filter is reset to an empty model.
        // Either way, `reloadFeed` then runs, and any other result leaves the filter and feed
        // untouched.
        switch (requestCode) {
            case 1001: {
                if(resultCode == Activity.RESULT_OK && intent != null){
                    filter = IntentDataHelper.get(intent, "filter.utils.extra.result");
                    reloadFeed();
                }
                if(resultCode == Activity.RESULT_CANCELED){
                    filter = new UpdateFeedFilterModel();
                    reloadFeed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps `following`, `filter` and `searchQuery` across
        // configuration changes, which is why `initListView` and `initFilterViews` check for
        // existing values.
        setRetainInstance(true);

        // Created once per instance with this fragment as the binding callback, so
        // `onServiceBound` runs once binding completes.
        feedLoader = new DataServiceConnection(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.update_panel, menu);
        // The two smart_it items are checked, hidden, disabled and then removed, so they never
        // appear in the menu built here.
        MenuItem menuSmartIt = menu.findItem(R.id.smart_it_1);
        MenuItem menuDazzler = menu.findItem(R.id.smart_it_2);
        menuDazzler.setChecked(MyITSMConstants.useSecondSmartIt);
        menuSmartIt.setVisible(false);
        menuDazzler.setVisible(false);
        menuSmartIt.setEnabled(false);
        menuDazzler.setEnabled(false);
        menu.removeItem(R.id.smart_it_1);
        menu.removeItem(R.id.smart_it_2);

        MenuItem filterItem = menu.findItem(R.id.action_show_filter_update_panel);
        if (filterItem != null) {
            // The filter icon is replaced only when the inflated menu actually contains the filter
            // item.
            filterItem.setIcon(SmartItUtils.createFilterIcon());
        }
        //--------- Search item ----------
        searchMenuItem = menu.findItem(R.id.action_search);
        Resources resources = SmartItUtils.appContext.getResources();
        TextDrawable searchIcon = new TextDrawable(resources.getString(StringResources.ic_search));
        SmartItUtils.styleIcon(searchIcon);
        searchMenuItem.setIcon(searchIcon);
        searchMenuItem.setOnActionExpandListener(new ActionExpandListenerWrapper(new UpdatePanelSearchListener(this)));
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextListener(new UpdatePanelQueryListener(this, searchView));
        // The query is copied to a local before expanding. The view is expanded first so the
        // restored text lands in a visible search field, and `submit` is `false` so restoring it
        // does not submit.
        if (!TextUtils.isEmpty(searchQuery)) {
            String query = searchQuery;
            searchMenuItem.expandActionView();
            searchView.setQuery(query, false);
        }

        int searchColor = getResources().getColor(R.color.actionBarTextColorHex);
        // Tints every icon in the menu, including the search and filter icons set above, with the
        // action-bar text color.
        MenuIconHelper
                .tintMenuIcons(menu, searchColor, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_panel, container, false);
    }

    @Override
    public void onDestroy() {
        // Unbinding happens only here, so the connection outlives view destruction on a retained
        // instance.
        if (feedLoader != null && feedLoader.isBound()) {
            //de-attach callbacks
            feedLoader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (feedLoader != null && feedLoader.isBound()) {
            // Drops the subscription to the pending feed request while the views are gone; the
            // connection itself stays bound until `onDestroy`.
            feedLoader.getProvider().unsubscribe(followingRequest);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_filter_update_panel) {
            openFilter();
            return true;
        } else if (item.getItemId() == R.id.smart_it_1) {
            item.setChecked(!item.isChecked());
            MyITSMConstants.useSecondSmartIt = !item.isChecked();
            return true;
        } else if (item.getItemId() == R.id.smart_it_2) {
            item.setChecked(!item.isChecked());
            MyITSMConstants.useSecondSmartIt = item.isChecked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh while the fragment is not visible.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh fires one full interval after resuming, for example 60,000 ms by
        // default.
        handler.postDelayed(refreshRunnable, refreshIntervalMs);
        // Refreshes on resume only when data is already loaded, the provider is available and no
        // feed request is running. On first creation `following` is null, so loading starts from
        // `onServiceBound` instead.
        if (following != null && feedLoader.isBound()) {
            if (!feedLoader.getProvider().isRunning(followingRequest)) {
                loadNewerItems();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before `onServiceBound`, which uses `listView`, `adapter`,
        // `scrollListener` and, through `reloadFeed`, `progressToggle` and `clearFilterView`. A
        // retained instance may already be bound, so the callback is invoked directly in that
        // case.
        initHeaderViews(view);
        initFilterViews(view);
        initListView(view);
        if (feedLoader.isBound()) {
            onServiceBound();
        } else {
            feedLoader.bind();
        }
    }

    /**
     * Performs a full load. It updates the filter indicators, switches to the progress state and
     * hands the request to `FollowingListener`. This requires the views to be initialized and the
     * connection to be bound.
     */
    public final void reloadFeed() {
        updateFilterState();
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        UpdateFeedRequest request = new UpdateFeedRequest();
        request.setFilter(filter);
        request.setSearchQuery(searchQuery);
        followingRequest = feedLoader.getProvider().following(request, new FollowingListener(this, request));
    }

    public final void loadNewerItems() {
        // With nothing shown there is no position to preserve, so a full reload is done instead.
        if (adapter.getCount() == 0) {
            reloadFeed();
            return;
        }
        adapter.notifyDataSetChanged();
        //wee need to keep offset between new items
        int position = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop());
        UpdateFeedRequest request = new UpdateFeedRequest();
        // The previous response's sync time is the cursor, so only items newer than the last load
        // are requested.
        request.setNewerThan(following.syncTime);
        request.setFilter(filter);
        request.setSearchQuery(searchQuery);
        // The earlier feed request is unsubscribed first, so only this request's listener receives
        // a result.
        feedLoader.getProvider().unsubscribe(followingRequest);
        followingRequest = feedLoader.getProvider().following(request, new FollowingAppendListener(this, position, top));
    }

    /**
     * Pages backwards using the oldest shown item's create date and priority as the cursor. At
     * least one item must be present; with an empty adapter the index would be −1.
     */
    public final void loadOlderItems() {
        UpdateFeedRequest request = new UpdateFeedRequest();
        FollowingItem last = adapter.getItem(adapter.getCount() - 1);
        request.setOlderThan(last.getCreateDate());
        request.setLastItemPriority(last.getPriority());
        request.setFilter(filter);
        request.setSearchQuery(searchQuery);
        followingRequest = feedLoader.getProvider().following(request, new FollowingLoadListener(this, request));
    }

    public final void openFilter() {
        final FilterType filterType = FilterType.UPDATE_PANEL;
        // Tablets get the in-line filter as a dialog, other devices get it as a separate activity;
        // both receive the current filter.
        if (SmartItUtils.isTablet(getActivity())) {
            SmartItUtils.showClearAllDialog(this, FilterInLinesDialog.newInstance(filterType, filter));
        } else {
            SmartItUtils.startFilterActivity(this, filter, filterType, FilterInLinesActivity.class, true);
        }
    }

    public final void updateFilterState() {
        // The filter button is marked selected for a non-empty filter. The clear button shows when
        // either a filter or a search query is set, so an empty filter with the query "abc" still
        // shows it. `clearFilterView` is required here, while `showFilterView` is optional.
        boolean empty = filter.isEmpty();
        if (showFilterView != null) {
            showFilterView.setSelected(!empty);
        }
        clearFilterView.setVisibility(empty && TextUtils.isEmpty(searchQuery) ? View.GONE : View.VISIBLE);
    }

    public void populateList() {
        // Change notifications are suspended while clearing and adding, then sent once at the end.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (following != null) {
            List<FollowingItem> tempArray = new ArrayList<FollowingItem>();
            // Null entries in the response are skipped, so the items [a, null, b] produce two
            // rows.
            for (int i = 0; i < following.items.length; i++) {
                if (following.items[i] != null) {
                    tempArray.add(following.items[i]);
                }
            }
            updateFollowCount(following.followCount);
            adapter.addAll(tempArray);
        }

        // Paging continues only while at least one item is shown.
        scrollListener.setHasMorePages(!adapter.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * `following` must be non-null because the count is stored there before it is displayed. The
     * quantity string picks the plural form for the count, for example the singular form for 1.
     */
    public final void updateFollowCount(int followCount) {
        following.followCount = followCount;
        if (followingCountView != null) {
            String followingText = getResources().getQuantityString(R.plurals.following_items_template, followCount, followCount);
            followingCountView.setText(followingText);
        }
    }

    public void initListView(View view) {
        listView = (ListView) view.findViewById(android.R.id.list);
        scrollListener = new UpdatePanelScrollListener(this, getActivity(), listView);
        adapter = new UpdatePanelAdapter(this, getActivity(), new ArrayList<FollowingItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The click handler ignores clicks when the list is empty.
            if (parent.getCount() > 0) {
                FollowingItem item = (FollowingItem) parent.getItemAtPosition(position);
                openItem(item);
            }
        });
        View empty = view.findViewById(android.R.id.empty);
        listView.setEmptyView(empty);
        // Hidden right after `setEmptyView`, which would otherwise show it at once for the
        // still-empty adapter.
        empty.setVisibility(View.GONE);
        // Starts in the content state when a retained response exists, and in the progress state
        // otherwise.
        progressToggle = new ProgressShowToggle(getActivity(),
                view.findViewById(R.id.update_feed_loading),
                view.findViewById(R.id.listContainer),
                (following != null) ? ProgressShowToggle.State.CONTENT : ProgressShowToggle.State.PROGRESS);

        // Populate the list if something has already been loaded
        if(following != null) {
            populateList();
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_updates);
        swipeRefresh.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular,
                R.color.red_regular, R.color.green_regular);
        // Pull-to-refresh always performs a full reload, not an incremental one.
        swipeRefresh.setOnRefreshListener(() -> reloadFeed());
    }

    /**
     * Finds the following count view and wires up the scroll-to-top button.
     *
     * @param view the fragment's root view
     */
    public void initHeaderViews(View view) {
        followingCountView = (TextView) view.findViewById(R.id.following_items_count);
        View scrollToTop = view.findViewById(R.id.scroll_to_top);
        // The scroll-to-top button is optional in the layout.
        if (scrollToTop != null) {
            scrollToTop.setOnClickListener(new UpdatePanelTopClickListener(this));
        }
    }

    /**
     * The item type is sent as its lower-cased name. The previous dismiss request is unsubscribed
     * first, and `UnpinFollowingListener` receives the item to act on the result.
     */
    public static void dismissItem(UpdatePanelFragment fragment, FollowingItem item) {
        fragment.feedLoader.getProvider().unsubscribe(fragment.dismissRequest);
        fragment.dismissRequest = fragment.feedLoader.getProvider().dismissUpdate(item.getType().toString().toLowerCase(), item.getId(),
                new UnpinFollowingListener(fragment, item));
    }

    @Override
    public void onSaveFilters() {
    }

    @Override
    public void onClearFilters() {
        // Clearing replaces the filter with an empty model and reloads.
        filter = new UpdateFeedFilterModel();
        reloadFeed();
    }

    public void openItem(FollowingItem item) {
        if (item == null) return;
        // Dispatches on the type's ordinal: ordinals 0 to 2 open the related object, ordinal 3
        // does nothing, and any other value shows a debug toast.
        switch (item.getType().ordinal()) {
            case 0:
            case 1:
            case 2:
                RelatedObject ref = item.getRelatedObject();
                // The related object must exist, have a type and have a printable id; otherwise
                // the click does nothing.
                if (ref != null && !TicketHelper.isNullOrBlank(ref.getType()) && !TicketHelper.isNotPrintable(ref.getId())) {
                    final TicketType type = ref.getType();
                    // Read permission is checked before the application-enabled flag, and each
                    // failure shows its own toast without opening anything.
                    if(!type.isReadAllowed()){
                        MessageToaster.showShortToastRes(R.string.gethelp_search_unauthorized_access);
                        break;
                    }
                    if(!type.isApplicationEnabled()){
                        MessageToaster.showShortToastRes(R.string.gethelp_search_disabled_application);
                        break;
                    }
                    // Assets are opened by their display id and also pass their class id; every
                    // other type is opened by its id.
                    String idExtra = (TicketType.ASSET == type ? ref.getDisplayId() : ref.getId());
                    Bundle extras = UiHelpers.createSingleBundle("extraId", idExtra);
                    extras.putString("extraType", type.getRaw());
                    if (TicketType.ASSET == type) {
                        extras.putString("classId", ref.getClassId());
                    }
                    Intent intent = type.generateActivityIntent();
                    // A type that yields no intent is silently skipped.
                    if(intent != null) {
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
                break;
            case 3:
                // nothing to open for this item type
                break;
            default:
                MessageToaster.showDebugToast(getString(R.string.not_implemented_yet) + " " + item.getType());
        }
    }

    public void initFilterViews(View view) {
        // Created only when absent, so a retained filter survives view recreation;
        // `updateFilterState` below needs both this and `clearFilterView` to be set.
        if (filter == null) {
            filter = new UpdateFeedFilterModel();
        }
        showFilterView = view.findViewById(R.id.show_filter);
        if (showFilterView != null) {
            showFilterView.setOnClickListener(new UpdatePanelButtonClickListener(this));
        }
        clearFilterView = view.findViewById(R.id.clear_filter);
        clearFilterView.setOnClickListener(new UpdatePanelAddClickListener(this));
        updateFilterState();
    }

    @Override
    public void onFilterApplied(FilterModel filter) {
        // The cast requires an `UpdateFeedFilterModel`; any other `FilterModel` subclass fails
        // here.
        this.filter = (UpdateFeedFilterModel) filter;
        reloadFeed();
    }

    @Override
    public void onServiceBound() {
        // Starts loading, which falls back to a full reload while the adapter is empty. The scroll
        // listener is attached only afterwards, so no scroll-triggered paging happens before the
        // provider is available.
        loadNewerItems();
        listView.setOnScrollListener(scrollListener);
    }
}
