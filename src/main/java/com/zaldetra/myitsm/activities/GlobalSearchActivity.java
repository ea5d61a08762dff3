/*
 * Runs a global search across ticket types from a custom action-bar search field, with typeahead
 * suggestions, a filter bar and a results fragment. Binding DataServiceConnection in onCreate
 * starts the suggestion fetch and the support-group person fetch once the service is bound. Typing
 * feeds suggestions through the text watcher and the update runnable. Submitting, picking a
 * suggestion, or changing filters calls runSearch, which passes the text and filterModel to
 * GlobalSearchResultsFragment. The fragment reports counts back through onTotalCount,
 * onTypeCountLoaded and onTypeCountChanged, which switch between the progress, empty/scan and
 * result layouts and update the title. filterModel survives recreation through the saved instance
 * state.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.TicketCallback;
import app.callbacks.Updatable;
import app.listeners.GlobalSearchDataListener;
import app.listeners.GlobalSearchSuggestionsListener;
import app.listeners.GlobalSearchTextWatcher;
import app.resources.Flags;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.zaldetra.myitsm.util.FilterUtils;

public class GlobalSearchActivity extends DrawerActivity implements
        TicketCallback, Updatable, GlobalSearchResultsFragment.SearchResultsListener,
        FilterDialog.FilterCallback, AssetProfileFragment.AssetProfileListener {

    public static final String CLASS_NAME = GlobalSearchActivity.class.getName();
    public final Handler handler = new Handler();
    public AutoCompleteTextView searchTextView;
    public ImageView closeButton;
    public FilterBarFragment filterBar;
    public GlobalSearchFilterModel filterModel;
    public GlobalSearchResultsFragment resultsFragment;
    public LinearLayout topBar;
    public LinearLayout resultPreview;
    public LinearLayout emptyResultLayout;
    public LinearLayout scanLayout;
    public LinearLayout progressLayout;
    public TextView titleView;
    /**
     * Created and bound in onCreate. Requests are sent only while it is bound, and onDestroy
     * unsubscribes and unbinds only in that case too.
     */
    public DataServiceConnection serviceConnector;
    /**
     * Set from the global ticket metadata. When it is true, the text watcher is never attached, so
     * typing does not trigger suggestion fetches.
     */
    public boolean disableTypeahead;
    /**
     * Kept so onDestroy can unsubscribe from the latest pending request.
     */
    public InProgress<String[]> suggestionsRequest;
    public InProgress<PersonResponse[]> personsRequest;
    /**
     * Defaults to true, which means a leading "%" is stripped before searching. Configuration
     * parameters can turn this off.
     */
    public boolean skipWildcard = true;
    public final DataListener<String[]> suggestionsListener = new GlobalSearchSuggestionsListener(this);
    /**
     * Hops to the UI thread before fetching because fetchSuggestions reads the search view's text.
     */
    public final Runnable updateRunnable = () -> runOnUiThread(this::fetchSuggestions);
    /**
     * Clearing the text also fires the text watcher when it is attached. resetSearchView then puts
     * the screen back to its empty, zero-count state.
     */
    public final View.OnClickListener closeClickListener = view -> {
        searchTextView.setText("");
        resetSearchView();
    };
    public final TextView.OnEditorActionListener editorActionListener = (view, actionId, event) -> {
        runSearch();
        return true;
    };
    public final TextWatcher textWatcher = new GlobalSearchTextWatcher(this);

    public DataListener<PersonResponse[]> personListener = new GlobalSearchDataListener(this);

    /**
     * Invoked once the service is bound, so the first suggestion fetch can run for text that was
     * already entered, such as the intent's initial query.
     */
    public final DataServiceConnection.BindingCallback connectionListener = () -> {
        fetchSuggestions();
        fetchSupportGroupPersons();
    };

    public AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> runSearch();

    /**
     * Greys the title and resets the results and filter type while keeping the query.
     * onTypeCountLoaded turns the title blue again.
     */
    public View.OnClickListener titleClickListener = v -> {
        titleView.setTextColor(getResources().getColor(R.color.dove_gray));
        showSearchProgress();
        resultsFragment.resetSearch();
        filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH);
    };

    // Static accessors for this activity's state
    public static AutoCompleteTextView searchTextViewOf(GlobalSearchActivity activity) {
        return activity.searchTextView;
    }

    public static String searchTextOf(GlobalSearchActivity activity) {
        return activity.getSearchText();
    }

    public static boolean hasWildcardPrefixOf(GlobalSearchActivity activity) {
        return activity.hasWildcardPrefix();
    }

    public static ImageView closeButtonOf(GlobalSearchActivity activity) {
        return activity.closeButton;
    }

    public static Runnable updateRunnableOf(GlobalSearchActivity activity) {
        return activity.updateRunnable;
    }

    public static Handler handlerOf(GlobalSearchActivity activity) {
        return activity.handler;
    }

    /**
     * Performs the same steps as resetSearchView but leaves the search text untouched.
     */
    public static void clearSearch(GlobalSearchActivity activity) {
        activity.resetResults();
        activity.resultsFragment.clearQuery();
        activity.setResultsVisible(false);
        activity.setResultCountTitle(0);
    }

    public static FilterBarFragment filterBarOf(GlobalSearchActivity activity) {
        return activity.filterBar;
    }

    /**
     * Ends in the empty state: after showSearchProgress, setResultsVisible(false) hides the
     * progress again and shows the empty and scan layouts.
     */
    public final void resetSearchView() {
        showSearchProgress();
        resultsFragment.resetSearch();
        filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH);
        resultsFragment.clearQuery();
        setResultsVisible(false);
        setResultCountTitle(0);
    }

    public final String getSearchText() {
        if (searchTextView != null && searchTextView.getText() != null) {
            return searchTextView.getText().toString();
        }
        return null;
    }

    /**
     * Skips the fetch for text shorter than 3 characters, which matches the view's threshold, and
     * when the service is not bound. The selected ticket types are joined with commas and the
     * trailing comma is dropped; for example, types A and B give "A,B,", which becomes "A,B". An
     * empty model sends an empty type string.
     */
    public final void fetchSuggestions() {
        String filterText = getSearchText();
        if (filterText == null || filterText.length() < 3) {
            return;
        }
        if (!serviceConnector.isBound()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (!filterModel.isEmpty()) {
            for (TicketType ticketType : filterModel.getTypes()) {
                stringBuilder.append(ticketType);
                stringBuilder.append(",");
            }
        }
        String tickets = "";
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            String removeLastComma = stringBuilder.toString();
            removeLastComma = removeLastComma.substring(0, removeLastComma.length() - 1);
            tickets = removeLastComma;
        }
        suggestionsRequest = serviceConnector.getProvider().globalSearchSuggestions(suggestionsListener, tickets, filterText);
    }

    public void fetchSupportGroupPersons() {
        // Looks up the support-group persons for the logged-in user's id, taken from the
        // application settings.
        personsRequest = serviceConnector.getProvider().supportGroupPerson(personListener, MyITSMApplication.settings.getLoginId());
    }

    /**
     * True only when wildcard skipping is enabled and the text starts with "%".
     */
    public final boolean hasWildcardPrefix() {
        String filterText = getSearchText();
        return filterText != null && skipWildcard && filterText.startsWith("%");
    }

    public final void resetResults() {
        showSearchProgress();
        resultsFragment.resetSearch();
        filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH);
    }

    public final void showSearchProgress() {
        scanLayout.setVisibility(View.GONE);
        emptyResultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        serviceConnector = new DataServiceConnection(this, connectionListener);
        serviceConnector.bind();
        // When the metadata has no configuration parameters, the defaults stay: skipWildcard is
        // true and disableTypeahead is false.
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (ticketMetadata.getConfigurationParameters() != null) {
            skipWildcard = ticketMetadata.getConfigurationParameters().isSkipWildcardInGlobalSearch();
            disableTypeahead = ticketMetadata.getConfigurationParameters().isDisableTypeaheadInGlobalSearch();
        }
        getActionBarCompat().setDisplayShowCustomEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getActionBarCompat().setCustomView(R.layout.global_search_actionbar);
        searchTextView = findViewById(R.id.search_src_text);
        searchTextView.setOnEditorActionListener(editorActionListener);
        if (!disableTypeahead) {
            searchTextView.addTextChangedListener(textWatcher);
        }
        searchTextView.setOnItemClickListener(itemClickListener);
        searchTextView.setDropDownBackgroundResource(R.color.white);
        searchTextView.clearFocus();
        closeButton = findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(closeClickListener);
        initDrawerViews(R.id.drawer_layout_search);
        // Marks the drawer entry at index 9 as the current screen.
        selectDrawerItem(9);
        resultsFragment = ((GlobalSearchResultsFragment)
                getFragmentManager().findFragmentById(R.id.global_search_results));
        //if it is a portrait orientation hide the detail container
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout detailContainer = findViewById(R.id.global_search_details);
            detailContainer.setVisibility(View.GONE);
        }
        filterBar = (FilterBarFragment) getFragmentManager().findFragmentById(R.id.filter_indicator);
        topBar = findViewById(R.id.top_bar);
        resultPreview = findViewById(R.id.result_preview);
        emptyResultLayout = findViewById(android.R.id.empty);
        scanLayout = findViewById(R.id.search_by_scan);
        progressLayout = findViewById(R.id.search_progress);
        titleView = findViewById(R.id.search_title);
        titleView.setOnClickListener(titleClickListener);
        // Restores the model written by onSaveInstanceState under the same key; otherwise it
        // starts with an empty model.
        if (savedInstanceState != null) {
            filterModel = (GlobalSearchFilterModel) savedInstanceState.getSerializable("global.search.activity.key.filter.model");
        } else {
            filterModel = new GlobalSearchFilterModel();
        }
        filterBar.setFilterModel(filterModel);
        filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH);
        // The filter bar hides criteria but offers Clear all, which reaches onClearFilters through
        // the callback set next.
        filterBar.setShowCriteria(false);
        filterBar.setShowClearAll(true);
        filterBar.setFilterCallback(this);
        searchTextView.setThreshold(3);
        String initialQuery = getIntent().getStringExtra("search_text");
        if (!TextUtils.isEmpty(initialQuery)) {
            // Setting the initial text fires the text watcher when typeahead is enabled. The
            // actual suggestion fetch still waits for the service binding.
            searchTextView.setText(initialQuery);
        }
    }

    @Override public void onDestroy() {
        if (serviceConnector.isBound()) {
            serviceConnector.getProvider().unsubscribe(suggestionsRequest);
            serviceConnector.getProvider().unsubscribe(personsRequest);
            serviceConnector.unbind();
        }
        super.onDestroy();
    }

    @Override public void onDataRefreshed(Bundle args) {
    }

    @Override public void onTicketSelected(TicketItem ticket) {
    }

    @Override public void update() {
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("global.search.activity.key.filter.model", filterModel);
    }

    /**
     * A warning is shown and the leading run of "%" is removed before searching. For example,
     * "%%abc" leaves the loop at index 2 and becomes "abc", while a lone "%" becomes an empty
     * query.
     */
    public final void runSearch() {
        if (hasWildcardPrefix()) {
            MessageToaster.showWarning(this,
                    getString(R.string.wildcard_not_allowed));
            char[] chars = searchTextView.getText().toString().toCharArray();
            int index = 1;
            for (; index < chars.length; index++) {
                if (chars[index] != "%".toCharArray()[0]) {
                    break;
                }
            }
            searchTextView.setText(searchTextView.getText().toString().substring(index));
        }
        showSearchProgress();
        resultsFragment.search(getSearchText(), filterModel);
    }

    @Override public void onResultsReset() {
        showSearchProgress();
    }

    public final void updateTitleForType(int count, TicketType type, int max) {
        // The per-type title shows only on tablets, according to the is_tablet resource flag.
        if (!getResources().getBoolean(Flags.is_tablet)) {
            return;
        }
        String displayCount = String.format(getString(R.string.search_results_child),
                count, resultsFragment.getSectionTitle(type), max);
        titleView.setText(displayCount);
    }

    @Override public void onClearFilters() {
        filterModel = new GlobalSearchFilterModel();
        // Setting the types to null makes the model carry no type restriction. A non-empty query
        // is then searched again without filters.
        filterModel.setTypes(null);
        filterBar.setFilterModel(filterModel);
        if (!TextUtils.isEmpty(getSearchText())) {
            runSearch();
        }
    }

    public final void setResultsVisible(boolean isVisible) {
        topBar.setVisibility(View.VISIBLE);
        resultPreview.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyResultLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // The empty state also shows the scan layout, whose click opens QRCodeActivity in mode 1
        // with request code 30001.
        if (!isVisible) {
            scanLayout.setVisibility(View.VISIBLE);
            scanLayout.setOnClickListener(v -> {
                Intent intent = new Intent(GlobalSearchActivity.this,
                        QRCodeActivity.class);
                intent.putExtra("mode", 1);
                startActivityForResult(intent, 30001);
            });
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override public void onSaveFilters() {
        MessageToaster.showShortToastRes(R.string.not_implemented_yet);
    }

    public final void setResultCountTitle(int totalCount) {
        titleView.setText(String.format(getString(R.string.search_all_results), totalCount));
    }

    @Override public void onTypeCountChanged(TicketType ticketType, int count, int max) {
        updateTitleForType(count, ticketType, max);
    }

    /**
     * The model must be a GlobalSearchFilterModel, or the cast throws.
     */
    @Override public void onFilterApplied(FilterModel filterModel) {
        this.filterModel = (GlobalSearchFilterModel) filterModel;
        filterBar.setFilterModel(this.filterModel);
        if (!TextUtils.isEmpty(getSearchText())) {
            runSearch();
        }
    }

    /**
     * A positive count shows the results and closes an open suggestion dropdown. Zero shows the
     * empty and scan layouts. Either way, the total count goes into the title.
     */
    @Override public void onTotalCount(int count) {
        boolean isVisible = count > 0;
        if (isVisible) {
            setResultsVisible(true);
            if (searchTextView.isPopupShowing()) {
                searchTextView.dismissDropDown();
            }
        } else {
            setResultsVisible(false);
        }
        setResultCountTitle(count);
    }

    @Override public void onTypeCountLoaded(TicketType ticketType, int count, int max) {
        titleView.setTextColor(getResources().getColor(R.color.blue_regular));
        updateTitleForType(count, ticketType, max);
        // The loaded type picks the filter bar's block set: a short type block for TICKET, an
        // SBE-only block for the raw type "sberequest", and no type block for any other type.
        if (ticketType.equals(TicketType.TICKET)) {
            filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH_SHORT_TYPE_BLOCK);
        } else if ("sberequest".equals(ticketType.getRaw())) {
            filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH_SBE_ONLY_BLOCK);
        } else {
            filterBar.setFilterType(FilterUtils.FilterType.GLOBAL_SEARCH_WITHOUT_TYPE_BLOCK);
        }
    }
}
