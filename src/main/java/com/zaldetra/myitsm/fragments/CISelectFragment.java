/*
 * Lets the user pick configuration items from a list and returns the choice to the host activity.
 * onCreateView builds CIAssetModel rows from intent extras or saved state, binds a data service
 * and, in related mode, loads assets once it is bound. The filter view, the select-all and
 * deselect-all controls and the per-row icons change the shared searchedAssets list and the
 * adapter's selectedCount, and updateSelectionViews then refreshes those controls and the menu.
 * Applying or clearing a filter reloads through loadAssets. The select menu item sets a
 * relationship type on the host activity, and relateSelected packs the selection, all rows and the
 * filter into the activity result.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.ui.listeners.CISelectListener;
import app.util2.DataServiceConnection;
import app.icon.HighlightSpan;
import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CISelectEditActivity;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.CIRelatedFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class CISelectFragment
		extends AppBaseFragment
		implements FilterDialog.FilterCallback, ConfirmationDialog.ConfirmationListener {
	public static interface CISelectCallback {

	}

	/**
	 * Reconciliation ids of assets shown disabled; filled from the extra only when extraAssetType
	 * is selectCIs, and matched in populateAssets.
	 */
	public HashSet<String> ciIds = null;
	/**
	 * Handle of the latest asset load, kept so onDestroy can unsubscribe it.
	 */
	public InProgress<AssetResponse[]> assetRequest;
	/**
	 * True switches to related-outage behaviour: the RELATED_OUTAGE filter type, a
	 * CIRelatedFilterModel, the cioutages entity and an automatic load once the service is bound.
	 */
	public boolean relatedMode;

	/**
	 * Row models shared with the adapter; populateAssets refills this same instance, so the
	 * adapter built over it keeps seeing the rows.
	 */
	public ArrayList<CIAssetModel> searchedAssets;
	public CIAssetAdapter adapter;
	public TextView selectAllText;
	public TextView deselectAllText;
	public TextView matchedCountText;
	public TextView selectCountText;
	public TextView deselectCountText;
	public DataServiceConnection loader;
	public LinearLayout deselectLayout;
	public LinearLayout selectLayout;
	public ListView assetsListView;
	public int matchedCount = 0;
	/**
	 * Counter shown in the select and deselect labels; the selection logic and the menu use
	 * adapter.selectedCount instead.
	 */
	public int selectedCount = 0;
	/**
	 * Set by every filter apply or clear and returned to the caller as extraWereFiltersChanged.
	 */
	public boolean filtersChanged;
	public FilterModel filterModel;
	public Person supportGroup;
	public String createdByTicketId;
	public TicketType createdByTicketType;
	public View filterView;

	/**
	 * Writes both the select and deselect labels from the fragment's selectedCount and the matched
	 * label from matchedCount, each in the bracketed count format.
	 */
	public final void refreshCounts() {
		selectCountText.setText(getString(R.string.count_with_brackets, selectedCount));
		deselectCountText.setText(getString(R.string.count_with_brackets, selectedCount));
		matchedCountText.setText(getString(R.string.count_with_brackets, matchedCount));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code the filter view uses to start FilterTitlesActivity, so only
		// that activity's result is applied here.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
			filterModel = (FilterModel) IntentDataHelper.get(data, "filter.utils.extra.result");
			onFilterApplied(filterModel);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.select_cis, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.select_cis, container, false);

		Bundle bundle = UiHelpers.getIntentExtras(this);
		if (bundle != null) {
			relatedMode = bundle.getBoolean("relateditem_outage_create", false);
			supportGroup = (Person) IntentDataHelper.get(bundle, "filter.utils.extra.supportgroup");
			createdByTicketId = bundle.getString("extra created by ticket id");
			createdByTicketType = (TicketType) bundle.getSerializable("extra created by ticket type");
			// After recreation the filter and rows come from the state written by
			// onSaveInstanceState; the selection flags travel inside the serialized row models.
			if (null != savedInstanceState) {
				filterModel = (FilterModel) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.model");
				searchedAssets = (ArrayList<CIAssetModel>) savedInstanceState.getSerializable("searchedAssets");
			} else {
				// On a fresh start the caller's extraParams become the rows, extraAsset marks
				// which are selected and, for selectCIs, extra_ci_ids marks which are disabled;
				// these are the keys relateSelected writes, so a result can be fed back in.
				filterModel = (FilterModel) IntentDataHelper.get(bundle, "filter.utils.extra.model");
				HashSet<AssetItemObject> assets = null;
				if (bundle.containsKey("extraAsset")) {
					assets = (HashSet<AssetItemObject>) bundle.getSerializable("extraAsset");
				}
				if ("selectCIs".equalsIgnoreCase(bundle.getString("extraAssetType"))) {
					ciIds = (HashSet<String>) bundle.get("extra_ci_ids");

				}
				populateAssets(bundle.<AssetItemObject>getParcelableArrayList("extraParams"), assets, ciIds);
				//If matching assets is still 0, but there are assets poppulated, assign the matching assets to be the
				//size of the assets
				if (matchedCount == 0 && searchedAssets != null) {
					matchedCount = searchedAssets.size();
				}
			}
		}
		assetsListView = (ListView) view.findViewById(R.id.cis_assets_listview);
		// The adapter wraps searchedAssets itself, so populateAssets has to run before this line
		// to create the list.
		adapter = new CIAssetAdapter(getActivity(), searchedAssets);

		filterView = view.findViewById(R.id.show_filter);
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterType filterType = FilterType.ADVANCED_CI_SEARCH;
				if (relatedMode) {
					filterType = FilterType.RELATED_OUTAGE;
				}
				// Tablets get the filter as a dialog hosted by this fragment; phones get an
				// activity whose result comes back through onActivityResult with code 1001.
				if (SmartItUtils.isTablet(getActivity())) {
					FilterTitlesDialog dialogFragment = FilterTitlesDialog.newInstanceWithArguments(filterModel,
							filterType,
							supportGroup,
							null, null);
					SmartItUtils.showClearAllDialog(CISelectFragment.this, dialogFragment);
				} else {
					Intent intent = new Intent(getActivity(), FilterTitlesActivity.class);
					IntentDataHelper.put(intent, filterModel, "filter.utils.extra.model");
					intent.putExtra("filter.utils.extra.type", filterType);
					IntentDataHelper.put(intent, supportGroup, "filter.utils.extra.supportgroup");
					startActivityForResult(intent, 1001);
				}
			}
		});

		assetsListView.setAdapter(adapter);

		// loadAssets needs the bound provider, so the automatic related-mode load waits for this
		// callback and is skipped when rows already came from extras or saved state.
		loader = new DataServiceConnection(getActivity(), new DataServiceConnection.BindingCallback() {
			@Override
			public void onServiceBound() {
				if (relatedMode && (searchedAssets == null || searchedAssets.isEmpty())) {
					loadAssets();
				}
			}
		});
		loader.bind();

		matchedCountText = (TextView) view.findViewById(R.id.ci_asset_matched_count);
		selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
		selectCountText = (TextView) view.findViewById(R.id.ci_asset_select_count);
		selectAllText = (TextView) view.findViewById(R.id.ci_asset_select_all);
		selectAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects every enabled row, then recounts, so the adapter count equals the number
				// of enabled rows and updateSelectionViews hides select-all and shows
				// deselect-all.
				setAllSelected(true);
				adapter.selectedCount = countSelected(searchedAssets);
				selectedCount = adapter.selectedCount;
				updateSelectionViews();
			}
		});

		deselectLayout = (LinearLayout) view.findViewById(R.id.deselect_layout);
		deselectCountText = (TextView) view.findViewById(R.id.ci_asset_deselect_count);
		deselectAllText = ((TextView) view.findViewById(R.id.ci_asset_deselect_all));
		deselectAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the flags on enabled rows and zeroes the count; disabled rows keep their
				// state.
				resetSelection(false);
			}
		});

		if (relatedMode) {
			((TextView) view.findViewById(R.id.matchedCIsTextView)).setText(R.string.related_cis);
		}
		// After recreation the saved count is used as is; otherwise it is recounted from the rows
		// that are selected and enabled.
		if (null != savedInstanceState) {
			adapter.selectedCount = savedInstanceState.getInt("selectedAssetCount", 0);
		} else {
			adapter.selectedCount = countSelected(searchedAssets);
		}
		// The label counter starts at the number of enabled rows; for example, five rows with two
		// disabled give three.
		selectedCount = countEnabled(searchedAssets);
		updateSelectionViews();
		refreshCounts();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribes the pending load before unbinding, while the provider is still reachable.
		if (loader != null && loader.isBound()) {
			loader.getProvider().unsubscribe(assetRequest);
			loader.unbind();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_select:
				// Related mode skips the choice and always uses RELATED_TO; the cast requires the
				// host activity to be a CISelectEditActivity.
				if (relatedMode) {
					CISelectEditActivity activity = ((CISelectEditActivity) getActivity());
					activity.setRelationshipType(RelationshipType.RELATED_TO);
				} else {
					// Otherwise the eight relationship types go to CITypeSelectDialog as
					// serializable arguments, and the picked type is set on the host activity from
					// there.
					final ArrayList<CIType> items = new ArrayList();
					items.add(new CIType(getString(R.string.related_to), RelationshipType.RELATED_TO));
					items.add(new CIType(getString(R.string.upgrades), RelationshipType.UPGRADES));
					items.add(new CIType(getString(R.string.repairs), RelationshipType.REPAIRS));
					items.add(new CIType(getString(R.string.impacts), RelationshipType.IMPACTS));
					items.add(new CIType(getString(R.string.installs), RelationshipType.INSTALLS));
					items.add(new CIType(getString(R.string.moves), RelationshipType.MOVES));
					items.add(new CIType(getString(R.string.changes), RelationshipType.CHANGES));
					items.add(new CIType(getString(R.string.removes), RelationshipType.REMOVES));
					CITypeSelectDialog dialog = new CITypeSelectDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("extraAsset", items);
					dialog.setArguments(bundle);
					dialog.show(getFragmentManager(), "ci_dialog");
				}
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem actionDone = menu.findItem(R.id.action_select);
		// Appends the count only while the title still equals the plain link text, so a title that
		// already carries a count is not extended again; for example, 3 selected gives the link
		// text followed by (3).
		if (actionDone.getTitle().toString().equals(getString(R.string.link_upper_case))) {
			actionDone.setTitle(actionDone.getTitle().toString() + " " + "(" + adapter.selectedCount + ")");
		}
		// The select item stays disabled until at least one enabled row is selected.
		boolean enabled = adapter.selectedCount != 0;
		if (enabled) {
			actionDone.setEnabled(true);
		} else {
			actionDone.setEnabled(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the keys that onCreateView reads back when savedInstanceState is present.
		outState.putSerializable("searchedAssets", searchedAssets);
		outState.putInt("selectedAssetCount", adapter.selectedCount);
		IntentDataHelper.put(outState, filterModel, "filter.utils.extra.model");
	}

	public void confirmDiscard() {
		// With a selection pending, the user must confirm before leaving; either way
		// relateSelected(null) returns the result with no relationship type.
		if (adapter.selectedCount > 0) {
			ConfirmationDialog.newFromFragment(this,
					R.string.discard_changes,
					R.string.relate_ci_warning,
					R.string.continue_text,
					android.R.string.cancel).showDialog();
		} else {
			relateSelected(null);
		}
	}

	public final void loadAssets() {
		String entity = "cisearch";
		// The cioutages entity is used only when related mode holds a CIRelatedFilterModel, which
		// then carries the creating ticket's id and raw type; otherwise the cisearch entity is
		// queried.
		if (this.relatedMode && filterModel instanceof CIRelatedFilterModel) {
			((CIRelatedFilterModel) filterModel).setRelated(relatedMode);
			((CIRelatedFilterModel) filterModel).setAttributeMap(new FilterAttributeMap(createdByTicketId,
					createdByTicketType != null ? createdByTicketType.getRaw() : null));
			entity = "cioutages";
		}
		// Results are sorted by name ascending and limited to the four fields below; the chunk
		// info is built from 0 and 100.
		IndexChunkInfo chunkInfo = new IndexChunkInfo(0, 100);
		SortInfo sortInfo = new SortInfo();
		sortInfo.setSortFieldName("name");
		sortInfo.setSortFieldOrder("ASC");

		final String[] fields = new String[] {"name", "desc", "status", "classId"};
		WorkItemsRequest request = new WorkItemsRequest(filterModel, chunkInfo, sortInfo, fields);
		// The listener handles the response; the returned handle replaces the previous one, so
		// only the latest request is unsubscribed in onDestroy.
		assetRequest = loader.getProvider().assets(new CISelectListener(CISelectFragment.this), request, entity);
	}

	@Override
	public void onClearFilters() {
		// A fresh model of the type that matches the mode keeps the related-mode branch of
		// loadAssets working after a clear.
		if (relatedMode) {
			this.filterModel = new CIRelatedFilterModel();
		} else {
			this.filterModel = new AssetFilterModel();
		}
		filtersChanged = true;
		loadAssets();
		// Passing true leaves the row flags alone because the rows are about to be replaced, but
		// zeroes the count at once.
		resetSelection(true);
	}

	@Override
	public void onSaveFilters() {
		// ignore
	}

	@Override
	public void onFilterApplied(FilterModel filterModel) {
		this.filterModel = filterModel;
		filtersChanged = true;
		loadAssets();
		resetSelection(true);
	}

	@Override
	public void onConfirmed(DialogInterface dialog, int result, Parcelable extraData) {
		dialog.dismiss();

		// Only the positive button finishes with the result; cancel just closes the dialog.
		if (result == DialogInterface.BUTTON_POSITIVE) {
			relateSelected(null);
		}
	}

	/**
	 * Finishes the host activity with RESULT_OK and a bundle holding the given relationship type,
	 * the selected enabled assets as a set, every row's asset in order as extraParams, the filter
	 * model and whether the filters changed.
	 */
	public void relateSelected(RelationshipType type) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("RelationshipType", type);
		ArrayList<AssetItemObject> extraParams = new ArrayList<AssetItemObject>();
		HashSet<AssetItemObject> list = new HashSet<>();
		for (CIAssetModel assetModel : searchedAssets) {
			// Disabled rows are never returned as selected but still go into extraParams, so
			// reopening with these extras shows the same rows.
			if (assetModel.isSelected && !assetModel.showDisabled) {
				list.add(assetModel.mAsset);
			}
			extraParams.add(assetModel.mAsset);
		}
		bundle.putSerializable("extraAsset", list);
		bundle.putSerializable("extraParams", extraParams);
		IntentDataHelper.put(bundle, filterModel, "filter.utils.extra.model");
		bundle.putBoolean("extraWereFiltersChanged", filtersChanged);
		data.putExtras(bundle);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Counts rows that are both selected and enabled; a null list gives 0.
	 */
	public final int countSelected(ArrayList<CIAssetModel> assets) {
		int count = 0;
		if (assets == null) {
			return count;
		}
		for (int i = 0; i < assets.size(); i++) {
			if (assets.get(i).isSelected && !assets.get(i).showDisabled) {
				count++;
			}
		}
		return count;
	}

	// Concatenates the tags, highlighting each one except for its last character
	public static SpannableStringBuilder styleTags(Resources resources, ArrayList<String> tags) {
		// Each span covers the tag minus its final character, and start advances by the full tag
		// length; for example, the tags abc; and de; give spans 0 to 3 and 4 to 6, with start
		// ending at 7.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int start = 0;
		for (String tag : tags) {
			int length = tag.length() - 1;
			builder.append(tag);
			builder.setSpan(new HighlightSpan(resources.getColor(R.color.alto), resources.getColor(R.color.dove_gray)),
					start, start + length, 33);
			start += length + 1;
		}
		return builder;
	}

	// Drops repeated assets, keeping the first occurrence of each
	public final void removeDuplicates(ArrayList<AssetItemObject> assets) {
		// Iterates over a snapshot so that removing from the list is safe, and each pass drops the
		// last equal copy; for example, A,B,A,A loses index 3 on the first A and index 2 on the
		// third, leaving A,B. Equality follows AssetItemObject.equals.
		for (Object asset : assets.toArray()) {
			if (assets.indexOf(asset) != assets.lastIndexOf(asset)) {
				assets.remove(assets.lastIndexOf(asset));
			}
		}
	}

	// Returns the number of assets that are not disabled
	public final int countEnabled(ArrayList<CIAssetModel> assets) {
		int count = 0;
		if (assets == null) {
			return count;
		}
		for (int i = 0; i < assets.size(); i++) {
			if (!assets.get(i).showDisabled) {
				count++;
			}
		}
		return count;
	}

	public final void populateAssets(
			ArrayList<AssetItemObject> items, HashSet<AssetItemObject> selectedItems, HashSet<String> disabledItem) {
		// Reuses the existing list when there is one, so an adapter already built on it sees the
		// new rows.
		if (searchedAssets == null) {
			searchedAssets = new ArrayList<CIAssetModel>();
		} else {
			searchedAssets.clear();
		}
		if (items != null) {
			for (AssetItemObject item : items) {
				CIAssetModel model = new CIAssetModel(item);
				// Selection is matched by AssetItemObject equality and disabling by reconciliation
				// id; a null set means nothing is selected or disabled.
				model.isSelected = selectedItems != null && selectedItems.contains(item);
				if (disabledItem != null && disabledItem.contains(item.getReconciliationId())) {
					model.showDisabled = true;
				} else {
					model.showDisabled = false;
				}
				searchedAssets.add(model);
			}
		}
	}

	public final void setAllSelected(boolean selected) {
		for (CIAssetModel model : searchedAssets) {
			// Disabled rows keep whatever flag they already had.
			if (!model.showDisabled) {
				model.isSelected = selected;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void updateSelectionViews() {
		// There are three states: with no enabled rows, select-all is greyed and deselect-all
		// hidden; with every enabled row selected, or exactly 100 selected, select-all is greyed
		// and deselect-all shown; otherwise select-all is enabled and deselect-all hidden.
		if (countEnabled(searchedAssets) == 0) {
			selectAllText.setClickable(false);
			selectLayout.setAlpha(0.2f);
			deselectAllText.setVisibility(View.GONE);
			deselectLayout.setVisibility(View.GONE);
		} else {
			if (adapter.selectedCount == countEnabled(searchedAssets) || adapter.selectedCount == 100) {
				selectAllText.setClickable(false);
				selectLayout.setAlpha(0.2f);
				deselectAllText.setVisibility(View.VISIBLE);
				deselectLayout.setVisibility(View.VISIBLE);
			} else {
				selectAllText.setClickable(true);
				selectLayout.setAlpha(1.0f);
				deselectAllText.setVisibility(View.GONE);
				deselectLayout.setVisibility(View.GONE);
			}
		}
		// Rebuilding the menu lets onPrepareOptionsMenu refresh the select item's count and
		// enabled state.
		getActivity().invalidateOptionsMenu();
	}

	public final void resetSelection(boolean reloading) {
		if (!reloading) {
			setAllSelected(false);
		}
		adapter.selectedCount = 0;
		updateSelectionViews();
	}

	/**
	 * Serializable so the list can pass through the dialog's arguments bundle.
	 */
	private static class CIType implements Serializable {
		public String displayName;
		public RelationshipType type;

		public CIType(String displayName, RelationshipType type) {
			this.displayName = displayName;
			this.type = type;
		}
	}

	public static class CITypeViewHolder {
		public TextView displayNameText;

		public CITypeViewHolder(View v) {
			displayNameText = (TextView) v.findViewById(R.id.ci_display_name);
		}
	}

	/**
	 * Shows each type's display name in a recycled row, keeping the holder in the view's tag.
	 */
	public static class CITypeAdapter extends ArrayAdapter<CIType> {

		public CITypeAdapter(Context context, ArrayList<CIType> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CITypeViewHolder holder;
			if (view == null) {
				view = UiHelpers.inflateAdapterLayout(CITypeAdapter.this, R.layout.ci_type_listview_item, parent, false);
				holder = new CITypeViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (CITypeViewHolder) view.getTag();
			}

			CIType item = getItem(position);
			holder.displayNameText.setText(item != null ? item.displayName : "");
			return view;
		}
	}

	public static class CITypeSelectDialog extends BaseDialogFragment {
		public ListView typeListView;
		public ArrayList<CIType> types;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read in onCreate so the list is ready when onCreateView builds the adapter.
			types = (ArrayList<CIType>) getArguments().getSerializable("extraAsset");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.ci_type_select_dialog_fragment, container, false);

			typeListView = (ListView) view.findViewById(R.id.ci_type_listview);
			typeListView.setAdapter(new CITypeAdapter(getActivity(), types));

			typeListView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CISelectEditActivity activity = ((CISelectEditActivity) getActivity());
					// Hands the chosen type to the host activity, which must be a
					// CISelectEditActivity, then closes the dialog.
					activity.setRelationshipType(types.get(position).type);
					getDialog().cancel();
				}
			});
			return view;
		}

		@Override
		public void onStart() {
			super.onStart();
			getDialog().setTitle(R.string.set_relationship_type_colon);
			Dialog dialog = getDialog();
			if (dialog != null) {
				SmartItUtils.setDialogTitleColor(dialog);
			}
		}
	}

	/**
	 * Serializable because the row list is stored in saved state, so isSelected and showDisabled
	 * survive recreation with it.
	 */
	public static class CIAssetModel implements Serializable {
		public AssetItemObject mAsset;
		public boolean isSelected;
		public boolean showDisabled;

		public CIAssetModel(AssetItemObject asset) {
			this.mAsset = asset;
		}

		public void toggleSelected() {
			this.isSelected = !this.isSelected;
		}
	}

	private static class CIAssetViewHolder {
		public TextView relateToText;
		public TextView tagsText;
		public FontIconTextView selectIcon;
		public TextView idText;
		public TextView nameText;

		public CIAssetViewHolder(View v) {
			this.nameText = (TextView) v.findViewById(R.id.ci_asset_name);
			this.tagsText = (TextView) v.findViewById(R.id.ci_tags);
			this.selectIcon = (FontIconTextView) v.findViewById(R.id.cis_asset_select);
			this.idText = (TextView) v.findViewById(R.id.ci_id);
			this.relateToText = (TextView) v.findViewById(R.id.ci_relate_to);
		}
	}

	/**
	 * Inner rather than static because rows read and change the fragment's searchedAssets and
	 * views.
	 */
	public class CIAssetAdapter extends ArrayAdapter<CIAssetModel> {
		/**
		 * Selection count that the fragment's selection logic and menu rely on.
		 */
		public int selectedCount;

		public CIAssetAdapter(Context context, ArrayList<CIAssetModel> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			CIAssetViewHolder holder;
			if (view == null) {
				view = UiHelpers.inflateAdapterLayout(CIAssetAdapter.this, R.layout.ci_list_item_with_tags, parent, false);
				holder = new CIAssetViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (CIAssetViewHolder) view.getTag();
			}

			final CIAssetModel item = getItem(position);

			if (item == null) {
				return view;
			}

			holder.nameText.setText(item.mAsset.getName());

			holder.tagsText.setText(styleTags(getResources(), item.mAsset.getTags()));
			// A selected row shows a teal pin even when disabled; an unselected enabled row shows
			// a grey thin circle; an unselected disabled row shows a pin in the disabled teal.
			if (item.isSelected) {
				holder.selectIcon.setText(R.string.ic_pin_circle);
				holder.selectIcon.setTextColor(getResources().getColor(R.color.teal_regular));
			} else if (!item.showDisabled) {
				holder.selectIcon.setText(R.string.ic_circle_thin_o);
				holder.selectIcon.setTextColor(getResources().getColor(R.color.dusty_gray));
			} else {
				holder.selectIcon.setTextColor(getResources().getColor(R.color.teal_disabled));
				holder.selectIcon.setText(R.string.ic_pin_circle);
			}

			if (!TextUtils.isEmpty(item.mAsset.getId())) {
				holder.idText.setText(getString(R.string.ci_id, item.mAsset.getId()));
				holder.idText.setVisibility(View.VISIBLE);
			} else {
				holder.idText.setVisibility(View.GONE);
			}

			if (null != item.mAsset.getOwnerRelationShipType()) {
				holder.relateToText.setText(item.mAsset.getOwnerRelationShipType().getDisplayString());
				holder.relateToText.setVisibility(View.VISIBLE);
			} else {
				holder.relateToText.setVisibility(View.GONE);
			}

			// The listener is rebuilt on each bind, so it captures this position and item; inside
			// this class, selectedCount means the adapter's field, not the fragment's.
			holder.selectIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Don't allow clicks to disabled items
					if (item.showDisabled) { return; }

					CISelectFragment.this.searchedAssets.get(position).toggleSelected();
					if (CISelectFragment.this.searchedAssets.get(position).isSelected) {
						selectedCount++;
					} else {
						selectedCount--;
					}
					updateSelectionViews();
					adapter.notifyDataSetChanged();
				}
			});

			// Opens the asset profile by reconciliation id and class id, whatever the row's
			// selection state.
			holder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AssetProfileActivity.class);

					intent.putExtra("extraId", item.mAsset.getReconciliationId());
					intent.putExtra("extraType", "asset");
					intent.putExtra("classId", item.mAsset.getClassId());

					startActivity(intent);
				}
			});

			return view;
		}
	}
}
