/*
 * Lets the user search purchase orders by text and opens MatchToPOActivity for the chosen order.
 * performSearch cancels the previous request through the service, then either clears the results
 * for empty text or starts searchPO. updateResults copies the stored searchResponse into the
 * adapter. searchHandler and searchRunnable allow a search to run later on the UI thread, and the
 * static accessors expose these fields to the listener classes. onValue receives the chosen order
 * and forwards the tag list from this screen's own intent.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import androidx.core.view.MenuItemCompat;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.POSearchResponse;
import com.zaldetra.myitsm.data.model.response.PurchaseOrderObject;

import app.listeners.POSearchCollapseListener;
import app.listeners.POSearchQueryListener;
import app.listeners.POSearchDataListener;
import app.adapters.PurchaseOrderAdapter;
import app.callbacks.ValueListener;
import app.resources.StringResources;
import app.icon.TextDrawable;
import app.util2.DataServiceConnection;

import java.util.Arrays;
import java.util.List;

public class POSearchActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback, ValueListener {

    public InProgress<POSearchResponse[]> searchRequest;
    public PurchaseOrderAdapter resultsAdapter;
    public DataServiceConnection presenter;
    public POSearchResponse searchResponse;
    public MenuItem searchItem;
    public ListView resultsList;
    /**
     * Latest query text. searchRunnable reads it when it runs, not when it is posted, so a delayed
     * search uses the newest text; onCreateOptionsMenu also restores it into the search view.
     */
    public String searchText;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    public Handler searchHandler = new Handler();
    /**
     * Runs a search for the current search text on the UI thread.
     */
    public final Runnable searchRunnable = () -> runOnUiThread(() -> performSearch(searchText));

    /**
     * Returns the value it stores so callers can use it inline; setSearchResponse follows the same
     * pattern.
     */
    public static String setSearchText(POSearchActivity activity, String searchText) {
        activity.searchText = searchText;
        return searchText;
    }

    public static void startSearch(POSearchActivity activity, String searchText) {
        activity.performSearch(searchText);
    }

    public static void refreshResults(POSearchActivity activity) {
        activity.updateResults();
    }

    public static Runnable getSearchRunnable(POSearchActivity activity) {
        return activity.searchRunnable;
    }

    public static Handler getSearchHandler(POSearchActivity activity) {
        return activity.searchHandler;
    }

    public static POSearchResponse setSearchResponse(POSearchActivity activity, POSearchResponse searchResponse) {
        activity.searchResponse = searchResponse;
        return searchResponse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_search);
        setHomeUpIndicator();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_search_po);

        resultsList = (ListView) findViewById(R.id.poSearchList);
        resultsList.setEmptyView(findViewById(android.R.id.empty));

        // onServiceBound does nothing here, so binding alone starts no search; searches begin only
        // from a query.
        presenter = new DataServiceConnection(this, this);
        if(presenter.isBound()) {
            onServiceBound();
        } else {
            presenter.bind();
        }

        resultsAdapter = new PurchaseOrderAdapter(this);
        resultsList.setAdapter(resultsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_po_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        Resources resources = SmartItUtils.appContext.getResources();
        TextDrawable searchIcon = new TextDrawable(resources.getString(StringResources.ic_search));
        SmartItUtils.styleIcon(searchIcon);
        searchItem.setIcon(searchIcon);
        // Expanded so the search field is open as soon as the menu appears.
        searchItem.expandActionView();
        MenuItemCompat.setOnActionExpandListener(searchItem, new POSearchCollapseListener(this));
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Both calls keep the field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        // remove the default magnifying glass
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setImageDrawable(null);

        // add our own hint to the search field
        AutoCompleteTextView autocompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autocompleteTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        autocompleteTextView.setHint(R.string.title_search_po);

        searchView.setOnQueryTextListener(new POSearchQueryListener(this, searchView));

        // Restores a previous query when the menu is rebuilt. Passing false fills the field
        // without submitting it.
        if(!TextUtils.isEmpty(searchText)) {
            String temp = searchText;
            searchItem.expandActionView();
            searchView.setQuery(temp, false);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null && presenter.isBound()) {
            // The pending search is cancelled before unbinding so its listener no longer reports
            // to this finishing activity.
            presenter.getProvider().unsubscribe(searchRequest);
            presenter.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void updateResults() {

        // A null response or null object array clears the adapter's list. Otherwise the array is
        // wrapped in a fixed-size list backed by it. The adapter is notified in every case.
        if(searchResponse != null && searchResponse.getObjects() != null) {
            List results = Arrays.asList(searchResponse.getObjects());
            if (results == null) {
                if (resultsAdapter.purchaseOrders != null) {
                    resultsAdapter.purchaseOrders = null;
                }
            } else {
                resultsAdapter.purchaseOrders = results;
            }
        } else {
            if (resultsAdapter.purchaseOrders != null) {
                resultsAdapter.purchaseOrders = null;
            }
        }
        resultsAdapter.notifyDataSetChanged();
    }

    public final void performSearch(String searchText) {
        // Cancels the previous request first so only the latest query's results reach the list.
        presenter.getProvider().unsubscribe(searchRequest);
        if(TextUtils.isEmpty(searchText)) {
            // Empty text clears the results locally without contacting the service.
            searchResponse = null;
            updateResults();
        } else {
            // The request handle is kept so a later search or onDestroy can cancel it.
            searchRequest = presenter.getProvider().searchPO(searchText, new POSearchDataListener(this));
        }
    }

    @Override
    public void onValue(Object value) {
            PurchaseOrderObject purchaseOrder = (PurchaseOrderObject) value;
            Intent poMatchIntent = new Intent();
            poMatchIntent.setClass(POSearchActivity.this, MatchToPOActivity.class);
            poMatchIntent.putExtra("extraParams", purchaseOrder);
            // The tag list received by this screen is forwarded unchanged so MatchToPOActivity can
            // match against it. onActivityResult is empty, so the result of request 1001 is
            // ignored.
            poMatchIntent.putExtra("extraData", getIntent().getSerializableExtra("extraData"));
            startActivityForResult(poMatchIntent, 1001);
    }
    public static void triggerSearch(POSearchActivity activity, String searchText) { activity.performSearch(searchText); }
}
