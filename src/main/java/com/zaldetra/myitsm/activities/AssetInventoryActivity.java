/*
 * Drives a picker that lists inventory locations and lets the user put the current asset into the
 * chosen one. Searches go out through a bound DataServiceConnection. Each search replaces the
 * stored progress handle, and the response comes back to inventoryListener. Filters arrive as an
 * InventoryFilterRequest from another screen and are summarised in advancedSearchText. Saving
 * sends the selected Inventory with the asset's reconciliation and class ids, and that reply goes
 * to an AssetInventoryUpdateListener. The asset, result list, filter and selected row are written
 * to the saved-instance Bundle and read back in onCreate, so a recreated activity keeps its state.
 */
package com.zaldetra.myitsm.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.adapters.InventoryAdapter;
import app.listeners.AssetInventoryHandler;
import app.listeners.AssetInventoryListener;
import app.listeners.AssetInventorySearchClickListener;
import app.listeners.AssetInventorySearchListener;
import app.listeners.AssetInventoryUpdateListener;
import app.listeners.AssetInventoryNoOpCallback;
import app.listeners.InventoryDataListener;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Inventory;
import com.zaldetra.myitsm.data.model.request.InventoryFilterRequest;
import com.zaldetra.myitsm.data.model.response.AssetInventoryUpdateResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.InventoryResponse;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class AssetInventoryActivity extends com.zaldetra.myitsm.activities.AppBaseActivity {

	public static final String TAG = AssetInventoryActivity.class.getName();
	
	public ListView listView;
    public ArrayList<Inventory> inventories = new ArrayList<>();
	
	/**
	 * Built with this activity, like the handler, the data listener and the other listener objects
	 * below, so those helpers can reach the activity's state.
	 */
	public final InventoryAdapter.InventorySelectionListener itemCheckListener = new AssetInventoryListener(this);
	public DataServiceConnection requestManager;
	
	public AssetItemObject assetItem;
    public InventoryAdapter adapter;
    public ProgressDialog progressDialog;
    public SearchView searchView;
    public TextView searchResultMessage;
    public TextView advancedSearchText;
    public InventoryFilterRequest filterRequest;
    
    /**
     * Index of the selected row, where -1 means no row. It is restored from the saved state and
     * copied into adapter.selectedPosition, which onPrepareOptionsMenu reads to enable or disable
     * Save.
     */
    public int checkedPosition = -1;
    
    /**
     * Handles for the in-flight search and save requests. They are passed to unsubscribe before a
     * new search and in onDestroy.
     */
    public InProgress<InventoryResponse[]> inventoryProgress;
    public InProgress<AssetInventoryUpdateResponse[]> putInventoryProgress;

    public final DataListener<InventoryResponse[]> inventoryListener = new InventoryDataListener(this);
    
    public final Handler handler = new AssetInventoryHandler(this);
    
    /**
     * Exposed through getSearchDelay.
     */
    public int searchDelayMs = 750;

    /**
     * Builds the filter text by reflecting over every field declared on the request's runtime
     * class. Each field with a non-null value whose toString is non-empty is counted, except the
     * one named "name". Only the first two such values are written out. For example, four filled
     * fields append the first two values and then the and_count_other format filled with 4 - 2 =
     * 2. No filter gives an empty string.
     */
    public String buildFilterSummary() throws IllegalAccessException {
        StringBuilder builder = new StringBuilder();
        if (filterRequest != null) {
            int count = 0;
            boolean showAdvancedText = false;
            Field[] fields = filterRequest.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.get(filterRequest) != null && !TextUtils.isEmpty(field.get(filterRequest).toString()) && field.getName() != "name") {
                    count++;
                    if (count <= 2) {
                        builder.append(" ");
                        builder.append(field.get(filterRequest).toString());
                    } else {//show only two inputs
                        showAdvancedText = true;
                    }
                }
            }
            if (showAdvancedText) {
                builder.append(" ");
                builder.append(String.format(getString(R.string.and_count_other), count - 2));
            }
        }
        return builder.toString();
    }
	
    /**
     * Drops any search still in flight so its late reply cannot land in the freshly cleared list.
     */
    public final void search() {
        if (inventoryProgress!=null) {
            requestManager.getProvider().unsubscribe(inventoryProgress);
        }
        listView.setVisibility(View.VISIBLE);
        inventories.clear();

        // If clone throws, the exception is swallowed and copy stays the same object as
        // filterRequest.
        InventoryFilterRequest copy = filterRequest;
        // make a copy of request to remove paramters with ALL value before sending to server
        try{
            copy =(InventoryFilterRequest) filterRequest.clone();
        }catch(Exception e){

        }
        // A site, support company, organization or owner group whose name matches the "all" string
        // (ignoring case) is removed, so the server gets no constraint for it. Empty or missing
        // names are left as they are.
        if(copy.getSite() !=null && !TextUtils.isEmpty(copy.getSite().getName()) &&  getResources().getString(R.string.all).equalsIgnoreCase(copy.getSite().getName()))
            copy.setSite(null);
        if(copy.getSupportCompany() !=null && !TextUtils.isEmpty(copy.getSupportCompany().getName()) &&  getResources().getString(R.string.all).equalsIgnoreCase(copy.getSupportCompany().getName()))
            copy.setSupportCompany(null);
        if(copy.getSupportOrganization() !=null && !TextUtils.isEmpty(copy.getSupportOrganization().getName()) &&  getResources().getString(R.string.all).equalsIgnoreCase(copy.getSupportOrganization().getName()))
            copy.setSupportOrganization(null);
        if(copy.getSupportOwnerGroup() !=null && !TextUtils.isEmpty(copy.getSupportOwnerGroup().getName()) &&  getResources().getString(R.string.all).equalsIgnoreCase(copy.getSupportOwnerGroup().getName()))
            copy.setSupportOwnerGroup(null);

        // The result is delivered to inventoryListener, and the returned handle is kept so the
        // request can be cancelled later.
        inventoryProgress = requestManager.getProvider().inventorySearch(inventoryListener, copy);

    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 60201 returns a new filter under "extraParams", which replaces the
			// current one. The summary is refreshed before the search runs, so if the reflection
			// throws, the search is skipped as well.
			if (requestCode == 60201) {
                filterRequest = (InventoryFilterRequest) data.getExtras().get("extraParams");
                try {
                    advancedSearchText.setText(buildFilterSummary());
                    search();
                } catch (IllegalAccessException e) {
                    if (SmartItUtils.loggingEnabled) {
                        UiHelpers.logError(new StringBuilder(), TAG, " onActivityResult", SmartItUtils.logger, e);
                    }
                }
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asset_inventory);

		getActionBarCompat().setTitle(R.string.put_into_inventory);
		getActionBarCompat().setDisplayShowTitleEnabled(true);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
		
		// The connection is bound here and unbound in onDestroy. Searches and saves go through its
		// provider.
		requestManager = new DataServiceConnection(this, new AssetInventoryNoOpCallback(this));
        
		requestManager.bind();
		
		Bundle extras = getIntent().getExtras();
		
		listView = (ListView)findViewById(R.id.searchInventoryListView);
		searchResultMessage = (TextView)findViewById(R.id.search_result_message);
		advancedSearchText = (TextView)findViewById(R.id.advancedSearchValueTextView);
		advancedSearchText.setOnClickListener(new AssetInventorySearchClickListener(this));

		// restore serializable list of application state if it exists
        if (savedInstanceState != null) {
            assetItem = (AssetItemObject) savedInstanceState.getSerializable("asset");
            inventories = (ArrayList<Inventory>) savedInstanceState.getSerializable("savedInventories");
            filterRequest = (InventoryFilterRequest) savedInstanceState.getSerializable("extraParams");
            checkedPosition = savedInstanceState.getInt("checkedposition", -1);

        	// recreate activity the way it was when it was destroyed
            try {
                advancedSearchText.setText(buildFilterSummary());
            } catch (IllegalAccessException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("AssetInventoryActivity", "onCreate", e);
                }
            }
			adapter = new InventoryAdapter<>(inventories);
			adapter.selectedPosition = checkedPosition;
            listView.setAdapter(adapter);
        } else if (extras != null) {
			assetItem = (AssetItemObject) extras.getSerializable("asset");
	    }
			
		searchView = (SearchView)findViewById(R.id.searchInventory);

		// handle user input
		searchView.setOnQueryTextListener(new AssetInventorySearchListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit, menu);

        int textColor = getResources().getColor(R.color.actionBarTextColorHex);

        MenuIconHelper.tintMenuIcons(menu, textColor, null);

		return true;
	}

	@Override
	public void onDestroy() {

		// Cleanup runs only while the connection is still bound, because the provider is reached
		// through it.
		if (requestManager.isBound()) {
			requestManager.getProvider().unsubscribe(inventoryProgress);
			requestManager.getProvider().unsubscribe(putInventoryProgress);

			requestManager.unbind();
		}
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        if (id == android.R.id.home || id == R.id.action_cancel ) {
            finish();
        } else if (id == R.id.action_save ) {
        	progressDialog = ProgressDialog.show(AssetInventoryActivity.this, "", this.getString(R.string.please_wait));
            int adapterPosition = adapter.selectedPosition;
            Inventory inventory = (Inventory) adapter.items.get(adapterPosition);
        	putInventoryProgress = requestManager.getProvider().
        			putAssetIntoInventory(inventory, assetItem.getReconciliationId(), assetItem.getClassId(), new AssetInventoryUpdateListener(this));
        }
        // Every item, handled or not, also goes on to the base class.
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem save = menu.findItem(R.id.action_save);
		// A missing adapter or a selection of -1 disables Save, which keeps the save path from
		// reading an unselected row.
		if (adapter!=null && adapter.selectedPosition > -1) {
			save.setEnabled(true);
		} else {
			save.setEnabled(false);
		}
		return true;
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreate. When there is no adapter, no position
        // is stored and onCreate falls back to -1.
        savedInstanceState.putSerializable("savedInventories", inventories);
        savedInstanceState.putSerializable("extraParams", filterRequest);
        // keep the asset so saving still works after the activity is recreated
        savedInstanceState.putSerializable("asset", assetItem);
        if (adapter!=null)
        	savedInstanceState.putInt("checkedposition", adapter.selectedPosition);
    }
	
	/**
	 * Returns results under "extraParams" and the search flag under "extraMessage", then closes.
	 * results must be Serializable, or the cast throws ClassCastException.
	 */
	public void finishWithResult(Object results, boolean search) {
    	Intent i = new Intent();
    	i.putExtra("extraParams" , (Serializable)results);
    	i.putExtra("extraMessage", search);
    	setResult(RESULT_OK, i);
    	finish();
	}

    /**
     * Static accessors that take the activity as an explicit argument and read or replace its
     * fields, or rerun search.
     */
    public static InventoryAdapter getAdapter(AssetInventoryActivity activity) { return activity.adapter; }
    public static AssetItemObject getAsset(AssetInventoryActivity activity) { return activity.assetItem; }
    public static InventoryFilterRequest getFilterRequest(AssetInventoryActivity activity) { return activity.filterRequest; }
    public static Handler getHandler(AssetInventoryActivity activity) { return activity.handler; }
    public static ArrayList<Inventory> getInventories(AssetInventoryActivity activity) { return activity.inventories; }
    public static InventoryAdapter.InventorySelectionListener getItemCheckListener(AssetInventoryActivity activity) { return activity.itemCheckListener; }
    public static ListView getListView(AssetInventoryActivity activity) { return activity.listView; }
    public static ProgressDialog getProgressDialog(AssetInventoryActivity activity) { return activity.progressDialog; }
    public static int getSearchDelay(AssetInventoryActivity activity) { return activity.searchDelayMs; }
    public static TextView getSearchResultMessage(AssetInventoryActivity activity) { return activity.searchResultMessage; }
    public static void refreshSearch(AssetInventoryActivity activity) { activity.search(); }
    public static void setAdapter(AssetInventoryActivity activity, InventoryAdapter value) { activity.adapter = value; }
    public static void setFilterRequest(AssetInventoryActivity activity, InventoryFilterRequest value) { activity.filterRequest = value; }
    public static void setInventories(AssetInventoryActivity activity, ArrayList<Inventory> value) { activity.inventories = value; }
}
