/*
 * Shows a searchable list of assets in a child list fragment so the user can relate them to an
 * asset, or pick one in swap mode. A filter bar, a keyword box and filter-dialog results all feed
 * `filterModel`. That model is pushed into `consoleConfiguration`, and its model is handed to the
 * list through `applyFilter`. The `action` value, restored in `onCreate`, decides which menu, scan
 * row and swap hint appear. Mode 0 sends the listed items to `AssetRelationsCreateActivity`. Mode
 * 2 requests details of the first listed asset through the bound `DataServiceConnection`, and the
 * answer goes to `assetDetailsListener`. Static accessors at the end read and write its fields
 * from outside the class.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetRelationsCreateActivity;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetRequest;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import app.adapters.TicketRelatedAdapter;
import app.callbacks.BundleCallback;
import app.ui.listeners.AddAssetsListener;
import app.ui.listeners.AddRelatedAssetsEditorListener;
import app.ui.listeners.AddRelatedAssetsSwapListener;
import app.ui.listeners.AddRelatedAssetsTextWatcher;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AddRelatedAssetsFragment extends AppBaseFragment implements
	FilterDialog.FilterCallback, BaseRelatedItemsListFragment.ReloadListener, BaseRelatedItemsListFragment.ItemSelectedListener,
	FilterBarFragment.RefreshListener, BundleCallback
{
	public TextView filterWord;
	public TextView selectedItemsText;
	public TextView swapAssetInfo;
	public EditText itemSearch;


	/**
	 * Replaced from the "extraType" argument in `onCreateView`. `ASSET` makes the advanced search
	 * row visible and allows the generic label in `updateSelectedText`.
	 */
	public TicketType ticketType = TicketType.ASSET;
	public BaseRelatedItemsListFragment mSearchItemsListFragment;
	public AssetFilterModel filterModel;
	public Person supportGroup;
	public String ticketId;
	public String searchKeyword = "";
	/**
	 * While true and the type is `ASSET`, the header shows the plain assets text instead of a
	 * count. `onFilterApplied` and `clearFilters` set it false, and nothing here sets it back.
	 */
	public boolean showDefaultLabel = true;
	public FilterBarFragment mFilterBarFragment;
	public LinearLayout advancedSearchLayout;
	public LinearLayout searchByScan;

	public AssetConsoleConfiguration consoleConfiguration;

	public AssetItemObject asset;
	public Map<String, ArrayList<AssetRelation>> extraData;

	public DataServiceConnection dataService;
	public ProgressDialog progressDialog;

	/**
	 * These listeners are built once per instance, each holding this fragment, and are re-attached
	 * to the list fragment on every view creation.
	 */
	public final TicketRelatedAdapter.SelectionListener itemsListener = new AddAssetsListener(this);
	public final TextView.OnEditorActionListener editorActionListener = new AddRelatedAssetsEditorListener(this);
	/**
	 * Mode flag read in `onCreate`, from saved state first and then from arguments, defaulting to
	 * 0. Only 0 and 2 get a menu; 2 also shows the scan row, swap hint and next action.
	 */
	public int action = 0;
	public InProgress<AssetDetailResponse[]> assetDetailsCall;
	public final DataListener<AssetDetailResponse[]> assetDetailsListener = new AddRelatedAssetsSwapListener(this);
	/**
	 * False only while `clearFilters` empties the search box, so code reading
	 * `isTextChangeEnabled` can tell that change came from here.
	 */
	public boolean textChangeEnabled = true;
	public TextWatcher searchTextWatcher = new AddRelatedAssetsTextWatcher(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_add_related_assets, null);

		if (dataService != null && dataService.isBound())
		{
			dataService.unbind();
		}
		dataService = new DataServiceConnection(getActivity());
		// Bound on every view creation after releasing any earlier binding, whose pending details
		// call still reports back; onDestroy unbinds only if still bound and cancels any pending
		// details call first.
		dataService.bind();

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			this.ticketType = TicketType.fromRaw(arguments.getString("extraType"));
			this.supportGroup = (Person) IntentDataHelper.get(arguments, "extraSupportGroup");
			this.asset = (AssetItemObject) arguments.getSerializable("extraAsset");
			this.extraData = (Map<String, ArrayList<AssetRelation>>) arguments.getSerializable("extraData");
			this.ticketId = arguments.getString("extraId");
		}

		// The list fragment is looked up by tag so a surviving instance keeps its contents; only a
		// newly made one receives this fragment's arguments.
		FragmentManager fm = getFragmentManager();
		mSearchItemsListFragment = (BaseRelatedItemsListFragment) fm.findFragmentByTag("mSearchItemsListFragment");
		if (mSearchItemsListFragment == null)
		{
			mSearchItemsListFragment = new AddRelatedAssetsListFragment();
			mSearchItemsListFragment.setArguments(arguments);
		}
		mSearchItemsListFragment.setSelectionListener(itemsListener);
		mSearchItemsListFragment.setReloadListener(this);
		mSearchItemsListFragment.setItemSelectedListener(this);

		fm.beginTransaction()
				.replace(R.id.search_layout, mSearchItemsListFragment, "mSearchItemsListFragment")
				.commit();

		itemSearch = (EditText) view.findViewById(R.id.item_search);
		itemSearch.setOnEditorActionListener(editorActionListener);
		itemSearch.addTextChangedListener(searchTextWatcher);
		advancedSearchLayout = (LinearLayout) view.findViewById(R.id.advanced_search_layout);
		selectedItemsText = (TextView) view.findViewById(R.id.selected_items_text);
		searchByScan = (LinearLayout) view.findViewById(R.id.search_by_scan);
		// Swap mode only, and `swapAssetInfo` is assigned nowhere else, so later uses of it must
		// stay behind the same `action == 2` check. Tapping the scan row reruns the list search
		// with the current keyword and a true flag.
		if (action == 2)
		{
			searchByScan.setVisibility(View.VISIBLE);
			swapAssetInfo = (TextView) view.findViewById(R.id.swap_asset_info);
			swapAssetInfo.setVisibility(View.VISIBLE);
			searchByScan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mSearchItemsListFragment.onSearchChanged(searchKeyword, true);
				}
			});
		}

		// Restored view: the filter model comes from the saved bundle, and the search box and
		// keyword are cleared so the list is not narrowed by stale text.
		if (savedInstanceState != null)
		{
			filterModel = (AssetFilterModel) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.model");
			Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
			bundle.putString("extraId", ticketId);
			bundle.putString("extraType", ticketType.getRaw());

			if (consoleConfiguration != null)
			{
				bundle.putString("filter", SerializationUtils.GSON.toJson(consoleConfiguration.getModel()));
			}

			if (itemSearch != null)
			{
				itemSearch.setText("");
				searchKeyword = "";
			}

			updateSelectedText();

			mSearchItemsListFragment.setSelectionListener(itemsListener);
			mSearchItemsListFragment.setReloadListener(this);
		}
		else
		{
			// First creation: the configuration is built once from the support group. Its default
			// model is adopted only when no `filterModel` exists yet, then set back so both hold
			// the same model object.
			if (consoleConfiguration == null)
			{
				consoleConfiguration = new AssetConsoleConfiguration(supportGroup, false);
				if (filterModel == null)
				{
					filterModel = (AssetFilterModel) consoleConfiguration.getModel();
				}
				consoleConfiguration.setModel(filterModel);
			}
		}

		if (ticketType == TicketType.ASSET)
		{
			advancedSearchLayout.setVisibility(View.VISIBLE);
		}

		updateSelectedText();
		setHasOptionsMenu(true);

		// A fresh filter bar replaces any earlier one under the same tag on each view creation. It
		// is registered as a `RefreshListener` so its refresh reaches `onRefresh`, which does the
		// rest of its setup.
		mFilterBarFragment = new FilterBarFragment();
		mFilterBarFragment.setFilterType(FilterUtils.FilterType.ADVANCED_CI_WITHOUT_SEARCH_KEYWORD);
		mFilterBarFragment.setFilterCallback((FilterBarFragment.RefreshListener) this);
		fm.beginTransaction()
				.replace(R.id.filter_indicator_placeholder, mFilterBarFragment, "mFilterBarFragment")
				.commit();

		return view;
	}

	/**
	 * Completes filter bar setup. It re-points the bar's callback to the `FilterCallback` side so
	 * applied filters arrive in `onFilterApplied`, then hands it the current model and support
	 * group.
	 */
	@Override
	public void onRefresh()
	{
		if (consoleConfiguration == null)
		{
			consoleConfiguration = new AssetConsoleConfiguration(supportGroup, false);
			if (filterModel == null)
			{
				filterModel = (AssetFilterModel) consoleConfiguration.getModel();
			}
			consoleConfiguration.setModel(filterModel);
		}

		mFilterBarFragment.setTargetFragment(this, 0);
		mFilterBarFragment.setFilterCallback((FilterDialog.FilterCallback) this);
		mFilterBarFragment.setFilterType(FilterUtils.FilterType.ADVANCED_CI_WITHOUT_SEARCH_KEYWORD);
		mFilterBarFragment.setFilterModel(consoleConfiguration.getModel());
		mFilterBarFragment.setPerson(supportGroup);

		try
		{
			// `getView` is null until the bar's view exists; `updateFilterWord` still runs because
			// it checks `filterWord` itself. A `NullPointerException` here is logged rather than
			// thrown.
			View filterBarView = mFilterBarFragment.getView();
			if (filterBarView != null)
			{
				filterBarView.findViewById(R.id.show_filter).setVisibility(View.GONE);
				filterWord = (TextView) filterBarView.findViewById(R.id.filter_word);
				filterWord.setVisibility(View.VISIBLE);
			}

			updateFilterWord();
			mFilterBarFragment.setShowCriteria(false);
		}
		catch (NullPointerException e)
		{
			if (SmartItUtils.loggingEnabled)
			{
				SmartItUtils.logger.error("AddRelatedAssetsFrg  exception occured ", e);
			}
		}

	}

	/**
	 * Called after the list reloads. `invalidateOptionsMenu` makes `onPrepareOptionsMenu` recount
	 * items and show or hide the link/next action.
	 */
	@Override
	public void onReload()
	{
		updateFilterWord();
		updateSelectedText();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 carries a filter result; 2001 means the relations screen returned, so this screen
		// closes too. 2002 only logs. 101 closes only on `RESULT_OK`, passing `data` on as this
		// activity's result.
		if (requestCode == 1001)
		{
			AssetFilterModel model = (AssetFilterModel) IntentDataHelper.get(data, "filter.utils.extra.result");
			onFilterApplied(model);
		}
		else if (requestCode == 2001)
		{
			getActivity().finish();
		}
		else if (requestCode == 2002)
		{
			if (SmartItUtils.loggingEnabled)
			{
				SmartItUtils.logger.info("{}, return to the wizard ", "AddRelatedAssetsFrg");
			}
		}
		else if (requestCode == 101)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The instance is retained across configuration changes, so fields such as
		// `consoleConfiguration`, `filterModel` and `dataService` survive. That is why
		// `onCreateView` checks them before rebuilding and unbinds an earlier connection.
		setRetainInstance(true);

		if (savedInstanceState != null)
		{
			action = savedInstanceState.getInt("extraAction", 0);
		}
		else
		{
			Bundle bundle = getArguments();
			if (bundle != null)
			{
				action = bundle.getInt("extraAction", 0);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		if (action == 0)
		{
			inflater.inflate(R.menu.fragment_add_related_items, menu);
			menu.findItem(R.id.action_link).setVisible(false);
		}
		else if (action == 2)
		{
			inflater.inflate(R.menu.fragment_swap_asset, menu);
			menu.findItem(R.id.action_next).setVisible(false);
		}
		MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (dataService.isBound())
		{
			dataService.getProvider().unsubscribe(assetDetailsCall);
			dataService.unbind();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			return true;
		}

		if (action == 0)
		{
			if (item.getItemId() == R.id.action_link)
			{
				// `queryItems(null)` supplies the listed items as parcels, sent with the asset and
				// relations map. `action` is 0 inside this branch, so request code 2001 is used
				// and the return closes this screen.
				final ArrayList parcels = mSearchItemsListFragment.queryItems(null);
				final Intent intent = new Intent(getActivity(), AssetRelationsCreateActivity.class);

				intent.putExtra("extraAction", 0);
				intent.putParcelableArrayListExtra("linked items result", parcels)
						.putExtra("extraAsset", (Serializable) asset)
						.putExtra("extraData", (Serializable) extraData);
				if (action == 1)
				{
					startActivityForResult(intent, 2002);
				}
				else
				{
					startActivityForResult(intent, 2001);
				}
				return true;
			}
			else if (item.getItemId() == R.id.action_cancel)
			{
				getActivity().finish();
				return true;
			}
		}
		else if (action == 2)
		{
			if (item.getItemId() == R.id.action_next)
			{
				// Only the first listed asset is used. Any earlier details call is unsubscribed
				// before the new one, so `assetDetailsListener` hears only the latest request;
				// `progressDialog` is exposed through `getProgressDialog`.
				final ArrayList parcels = mSearchItemsListFragment.queryItems(null);
				if (parcels != null && !parcels.isEmpty())
				{
					AssetItemObject newAsset = ((AssetItemObject) parcels.get(0));
					if (dataService != null)
					{
						progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
						dataService.getProvider().unsubscribe(assetDetailsCall);
						assetDetailsCall = dataService.getProvider().assetDetails(assetDetailsListener,
								new AssetRequest(newAsset.getReconciliationId(), newAsset.getClassId()));
					}
				}
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Keeps the single action item of the current mode in step with the list: for example, 0
		// items hides "link" in mode 0, and 3 items shows it.
		if (action == 0 || action == 2)
		{
			// Show the action item only when the list has items
			if (mSearchItemsListFragment != null && mSearchItemsListFragment.getItemCount() > 0)
			{
				if (action == 0)
				{
					menu.findItem(R.id.action_link).setVisible(true);
				}
				else
				{
					menu.findItem(R.id.action_next).setVisible(true);
				}
			}
			else
			{
				if (action == 0)
				{
					menu.findItem(R.id.action_link).setVisible(false);
				}
				else
				{
					menu.findItem(R.id.action_next).setVisible(false);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// `action` is stored under the same key `onCreate` reads, so the mode survives recreation;
		// `filterModel` is read back in `onCreateView`.
		IntentDataHelper.put(outState, supportGroup, "filter.utils.extra.supportgroup");
		IntentDataHelper.put(outState, filterModel, "filter.utils.extra.model");
		outState.putInt("extraAction", action);
	}

	@Override
	public void onSaveFilters()
	{
	}

	@Override
	public void onResult(String requestKey, Bundle result)
	{
	}

	/**
	 * Replaces the model with an empty one in both the filter bar and the configuration. The
	 * search box is cleared while `textChangeEnabled` is false, and the label switches from the
	 * default text to a count.
	 */
	public void clearFilters()
	{

		showDefaultLabel = false;

		filterModel = new AssetFilterModel();
		mFilterBarFragment.setFilterModel(filterModel);
		consoleConfiguration.setModel(filterModel);
		textChangeEnabled = false;
		itemSearch.setText("");
		searchKeyword = "";
		textChangeEnabled = true;

		updateFilterWord();
	}

	/**
	 * Same items, asset and relations as the link intent, but marked with action 1 for whoever
	 * receives the bundle.
	 */
	public Bundle buildResultBundle()
	{
		Bundle bundle = new Bundle();
		ArrayList parcels = mSearchItemsListFragment.queryItems(null);
		bundle.putInt("extraAction", 1);
		bundle.putParcelableArrayList("linked items result", parcels);
		bundle.putSerializable("extraAsset", asset);
		bundle.putSerializable("extraData", (Serializable) extraData);
		return bundle;
	}

	public boolean hasLinkedItems()
	{
		return mSearchItemsListFragment != null && mSearchItemsListFragment.getItemCount() > 0;
	}

	/**
	 * Runs the list search with whatever model the configuration holds, passing an empty string as
	 * the second argument.
	 */
	public void searchItems()
	{
		mSearchItemsListFragment.applyFilter(consoleConfiguration.getModel(), "");
	}

	/**
	 * Copies the box text into the model's keywords before searching, so it needs `filterModel` to
	 * be set, which `onCreateView` or `onFilterApplied` does.
	 */
	public final void applyKeywordSearch()
	{
		searchKeyword = itemSearch.getText().toString();
		filterModel.setKeywords(searchKeyword);
		consoleConfiguration.setModel(filterModel);

		mSearchItemsListFragment.applyFilter(consoleConfiguration.getModel(), "");
	}

	/**
	 * With type `ASSET` and the default label still on, the text is the plain assets string.
	 * Otherwise the count format is filled with the list size, e.g. 4 items gives that string with
	 * 4.
	 */
	public void updateSelectedText()
	{
		if (ticketType == TicketType.ASSET && showDefaultLabel)
		{
			selectedItemsText.setText(R.string.assets);
		}
		else
		{
			selectedItemsText.setText(String.format(getString(R.string.linked_items_selected_count),
					mSearchItemsListFragment.getItemCount()));
		}
	}

	/**
	 * Does nothing until `onRefresh` has found the bar's word view. A non-empty model shows its
	 * checked-item count; a null or empty one shows the none-selected label.
	 */
	public final void updateFilterWord()
	{
		if (filterWord != null)
		{
			if (filterModel != null && !filterModel.isEmpty())
			{
				filterWord.setText(getString(R.string.linked_items_selected_count, filterModel.getCheckedItemCount()));
			}
			else
			{
				filterWord.setText(R.string.label_none_selected);
			}
		}
	}

	/**
	 * Order matters: keywords are joined into the box before `applyKeywordSearch`, because that
	 * method reads the box back into the model. Keywords "a" and "b" become "a,b" and are set
	 * again. Without this step the old box text would replace them.
	 */
	@Override
	public void onFilterApplied(FilterModel filterModel)
	{
		showDefaultLabel = false;

		this.filterModel = (AssetFilterModel) filterModel;
		mFilterBarFragment.setPerson(supportGroup);
		mFilterBarFragment.setFilterModel(filterModel);
		consoleConfiguration.setModel(filterModel);
		if (this.filterModel.getKeywords() != null && !this.filterModel.getKeywords().isEmpty())
		{
			String commaSeparatedKeywords = TextUtils.join(",", this.filterModel.getKeywords());
			itemSearch.setText(commaSeparatedKeywords);
		}
		updateFilterWord();

		applyKeywordSearch();
	}

	@Override
	public void onClearFilters()
	{
		resetFilterAndSearch(true);
	}

	/**
	 * Passing false clears the filters without running a new search.
	 */
	public void resetFilterAndSearch(boolean search)
	{
		clearFilters();

		if (search)
		{
			searchItems();
		}
	}

	/**
	 * Swap mode only: a selected position above 0 hides the hint, and position 0 or below shows
	 * it.
	 */
	@Override
	public void onItemSelected(int position)
	{
		if (action == 2)
		{
			if (position > 0)
			{
				swapAssetInfo.setVisibility(View.GONE);
			}
			else
			{
				swapAssetInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Static accessors over the public fields; the keyword setter returns the value it assigns.
	 */
	public static EditText getItemSearch(AddRelatedAssetsFragment fragment)
	{
		return fragment.itemSearch;
	}

	public static ProgressDialog getProgressDialog(AddRelatedAssetsFragment fragment)
	{
		return fragment.progressDialog;
	}

	public static AssetItemObject getAsset(AddRelatedAssetsFragment fragment)
	{
		return fragment.asset;
	}

	public static boolean isTextChangeEnabled(AddRelatedAssetsFragment fragment)
	{
		return fragment.textChangeEnabled;
	}

	public static String getSearchKeyword(AddRelatedAssetsFragment fragment)
	{
		return fragment.searchKeyword;
	}

	public static BaseRelatedItemsListFragment getRelatedItemsFragment(AddRelatedAssetsFragment fragment)
	{
		return fragment.mSearchItemsListFragment;
	}

	public static String setSearchKeyword(AddRelatedAssetsFragment fragment, String searchKeyword)
	{
		return fragment.searchKeyword = searchKeyword;
	}

	// Runs the keyword search once the data service is bound, otherwise binds it first
	public static void searchWhenReady(AddRelatedAssetsFragment fragment)
	{
		if (fragment.dataService.isBound())
		{
			fragment.applyKeywordSearch();
		}
		else
		{
			// Binding here does not itself run the search; `applyKeywordSearch` runs only when a
			// call finds the service already bound.
			fragment.dataService.bind();
		}
	}
}
