/*
 * Shows the CIs impacted by a record in two selectable sections and relates the chosen ones to
 * that record. splitAssets sorts incoming assets into services and other assets and sets
 * totalCount. refreshAdapterSections then rebuilds the list sections from those two lists, so the
 * two calls must run in that order. Each selection change updates selectedCount and then
 * updateSelectionViews, which redraws the counters and invalidates the menu so the link item shows
 * the count. Linking sends one bulk relation update through the data service bound in
 * onCreateView, and finishWithResult reports OK only when result is "dismiss".
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.text.UiHelpers;
import app.ui.listeners.ImpactedCIActionClickListener;
import app.ui.listeners.ImpactedCIClickListener;
import app.ui.listeners.ImpactedCIDialogListener;
import app.ui.listeners.ImpactedCIDismissJobListener;
import app.ui.listeners.ImpactedCIItemListener;
import app.ui.listeners.ImpactedCIRefreshAction;
import app.ui.listeners.ImpactedCISelectionListener;
import app.ui.listeners.ImpactedCIStatusListener;
import app.util2.DataServiceConnection;
import app.filter.options.AssetItemAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.ImpactedCIResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImpactedCIListFragment extends AppBaseFragment implements ConfirmationDialog.ConfirmationListener, SectionAdapter.SectionClickListener
{
    /**
     * Top-level list adapter. refreshAdapterSections replaces its sections wholesale, and it
     * reports section checks back to this fragment.
     */
    public SectionAdapter adapter;
    public ListView ciListView;

    public TextView matchedCountView;
    public TextView selectCountView;
    public TextView deselectCountView;
    public TextView selectAllButton;
    public TextView deselectAllButton;
    public LinearLayout selectLayout;
    public LinearLayout deselectLayout;

    /**
     * Count shown in the link menu item. It is changed by the listener helpers, selectAll,
     * deselectAll and setSectionSelected, and it is restored from saved state.
     */
    public int selectedCount;
    /**
     * Sum of both section list sizes, set only by splitAssets; a value of 0 makes select-all
     * unclickable.
     */
    public int totalCount;

    public String recordId;
    public String recordType;

    public ProgressDialog progressDialog;
    public DataServiceConnection jobHelper;
    public InProgress<ImpactedCIResponse[]> jobResponse;


    /**
     * Outcome string read by finishWithResult; only "dismiss" yields RESULT_OK.
     */
    public String result;

    /**
     * Assets read by getSelectedAssets and setAllSelected, and written to the saved instance
     * state.
     */
    public ArrayList<AssetItemObject> searchedAssets;

    /**
     * Assets whose isService flag is true; otherImpactedAssets holds those whose flag is false.
     */
    public ArrayList<AssetItemObject> highestImpactedServices;
    public ArrayList<AssetItemObject> otherImpactedAssets;


    public ImpactedCIListFragment() {
        // The lists start empty rather than null, so getSelectedAssets and updateSelectionViews
        // work before any data arrives. The empty result makes finishWithResult report
        // RESULT_CANCELED.
        this.selectedCount = 0;
        this.totalCount = 0;
        this.searchedAssets = new ArrayList<>();
        this.highestImpactedServices = new ArrayList<>();
        this.otherImpactedAssets = new ArrayList<>();
        this.result = "";
    }

    // Static helpers through which the listener classes reach the fragment's state.
    public static DataServiceConnection getDataConnection(ImpactedCIListFragment fragment) {
        return fragment.jobHelper;
    }

    public static ProgressDialog getProgressDialog(ImpactedCIListFragment fragment) {
        return fragment.progressDialog;
    }

    public static void deselectAll(ImpactedCIListFragment fragment) {
        // Clears the flags on searchedAssets and zeroes the count before redrawing.
        fragment.setAllSelected(false);
        fragment.selectedCount = 0;
        fragment.updateSelectionViews();
    }

    /**
     * Returns the count from before the increment; for example, it returns 2 when the count goes
     * from 2 to 3.
     */
    public static int incrementSelectedCount(ImpactedCIListFragment fragment) {
        return fragment.selectedCount++;
    }

    /**
     * Returns the count from before the decrement; for example, it returns 3 when the count goes
     * from 3 to 2.
     */
    public static int decrementSelectedCount(ImpactedCIListFragment fragment) {
        return fragment.selectedCount--;
    }

    public static SectionAdapter getAdapter(ImpactedCIListFragment fragment) {
        return fragment.adapter;
    }

    public static void requestDismissJob(ImpactedCIListFragment fragment) {
        fragment.dismissJob();
    }

    public static InProgress getJobResponse(ImpactedCIListFragment fragment) {
        return fragment.jobResponse;
    }

    public static String getRecordType(ImpactedCIListFragment fragment) {
        return fragment.recordType;
    }

    public static String getRecordId(ImpactedCIListFragment fragment) {
        return fragment.recordId;
    }

    public static ArrayList getSearchedAssets(ImpactedCIListFragment fragment) {
        return fragment.searchedAssets;
    }

    public static void refreshSections(ImpactedCIListFragment fragment) {
        fragment.refreshAdapterSections();
    }

    public static void refreshSelectionViews(ImpactedCIListFragment fragment) {
        fragment.updateSelectionViews();
    }

    public static void selectAll(ImpactedCIListFragment fragment) {
        fragment.setAllSelected(true);
        // Sets the count straight to totalCount instead of counting the flagged assets.
        fragment.selectedCount = fragment.totalCount;
        fragment.updateSelectionViews();
    }

    public static ProgressDialog setProgressDialog(ImpactedCIListFragment fragment, ProgressDialog progressDialog) {
        fragment.progressDialog = progressDialog;
        return progressDialog;
    }

    /**
     * Only sorts the assets into the two lists; refreshSections must follow for the sections to
     * show them.
     */
    public static void assignAssets(ImpactedCIListFragment fragment, ArrayList assets) {
        fragment.splitAssets(assets);
    }

    public static void showAssetProfile(ImpactedCIListFragment fragment, AssetItemObject asset) {
        fragment.openAssetProfile(asset);
    }

    public static String setResultValue(ImpactedCIListFragment fragment, String result) {
        fragment.result = result;
        return result;
    }

    public static InProgress setJobResponse(ImpactedCIListFragment fragment, InProgress jobResponse) {
        fragment.jobResponse = jobResponse;
        return jobResponse;
    }

    public static ArrayList setSearchedAssets(ImpactedCIListFragment fragment, ArrayList assets) {
        fragment.searchedAssets = assets;
        return assets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so it outlives view recreation, and
        // its section checks come back here.
        this.adapter = new SectionAdapter();
        this.adapter.sectionListener = this;
        // Required so that onCreateOptionsMenu is called and the select menu is inflated.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_cis, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_cis, container, false);
        // Record id and type come from the host's extras; without extras they stay null and are
        // passed as null in later requests.
        Bundle extras = UiHelpers.getIntentExtras(this);
        if(extras != null) {
            this.recordId = extras.getString("extraId");
            this.recordType = extras.getString("extraType");
        }

        this.ciListView = (ListView)view.findViewById(R.id.cis_assets_listview);
        this.ciListView.setAdapter(this.adapter);

        View filterView = view.findViewById(R.id.show_filter);
        // The filter is hidden but keeps its layout space.
        filterView.setVisibility(View.INVISIBLE);

        // The connection's callback is ImpactedCIRefreshAction rather than this fragment, so any
        // work done on binding happens in that class.
        this.jobHelper = new DataServiceConnection(this.getActivity(), new ImpactedCIRefreshAction(this));
        this.jobHelper.bind();

        this.matchedCountView = (TextView) view.findViewById(R.id.ci_asset_matched_count);

        this.selectLayout = (LinearLayout)view.findViewById(R.id.select_layout);
        this.selectCountView = (TextView)view.findViewById(R.id.ci_asset_select_count);
        this.selectAllButton = (TextView)view.findViewById(R.id.ci_asset_select_all);
        // Select-all and deselect-all each get their own listener class, which holds this
        // fragment.
        this.selectAllButton.setOnClickListener(new ImpactedCIClickListener(this));

        this.deselectLayout = (LinearLayout)view.findViewById(R.id.deselect_layout);
        this.deselectCountView = (TextView)view.findViewById(R.id.ci_asset_deselect_count);
        this.deselectAllButton = (TextView)view.findViewById(R.id.ci_asset_deselect_all);
        this.deselectAllButton.setOnClickListener(new ImpactedCIActionClickListener(this));

        // After recreation, the count and the searched assets come back under the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.selectedCount = savedInstanceState.getInt("selectedAssetCount");
            this.searchedAssets = (ArrayList<AssetItemObject>)savedInstanceState.getSerializable("searchedAssets");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // onCreateView binds a new connection each time, so each view releases its own.
        if (this.jobHelper.isBound()) {
            this.jobHelper.getProvider().unsubscribe(this.jobResponse);
            this.jobHelper.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the select item is handled here. It asks for confirmation, and yes goes to
        // ImpactedCIDialogListener.
        if(item.getItemId() != R.id.action_select) {
            return super.onOptionsItemSelected(item);
        } else {
            AlertDialog dialog = (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.impact_analysis).setView(SmartItUtils.createSectionLabel(this.getActivity(), R.string.impact_analysis_relate_confirmation)).setPositiveButton(R.string.yes, new ImpactedCIDialogListener(this)).setNegativeButton(R.string.no, null).create();
            dialog.show();
            SmartItUtils.setAlertDialogTitleColor(dialog);
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The title is reset to the link label, and then the count is appended; with 3 selected it
        // reads as the label followed by " (3)". Resetting first stops the count from being
        // appended again on each call.
        MenuItem saveMenuItem = menu.findItem(R.id.action_select);
        saveMenuItem.setTitle(this.getString(R.string.linked_items_link));
        if(saveMenuItem.getTitle().toString().equals(this.getString(R.string.linked_items_link))) {
            saveMenuItem.setTitle(saveMenuItem.getTitle().toString() + " (" + this.selectedCount + ")");
        }

        // The item is enabled only when selectedCount is non-zero.
        boolean enabled = selectedCount != 0;
        if(enabled) {
            saveMenuItem.setEnabled(true);
        } else {
            saveMenuItem.setEnabled(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("searchedAssets", this.searchedAssets);
        outState.putInt("selectedAssetCount", this.selectedCount);
    }

    /**
     * Builds a new list of the searchedAssets entries whose selected flag is set, in list order;
     * an empty searchedAssets gives an empty list.
     */
    public final List<AssetItemObject> getSelectedAssets() {
        ArrayList selectedAssets = new ArrayList<>();
        Iterator selected = this.searchedAssets.iterator();

        while(selected.hasNext()) {
            AssetItemObject asset = (AssetItemObject)selected.next();
            if(asset.isItemSelected()) {
                selectedAssets.add(asset);
            }
        }

        return selectedAssets;
    }

    /**
     * With any selection, the user must confirm discarding. Otherwise result becomes "Cancelled",
     * which finishWithResult reports as RESULT_CANCELED.
     */
    public void onBackPressed() {
        if(this.selectedCount > 0) {
            ConfirmationDialog.newFromFragment(this, R.string.discard_changes, R.string.relate_ci_warning, R.string.continue_text, android.R.string.cancel).showDialog();
        } else {
            this.result = "Cancelled";
            this.finishWithResult();
        }

    }

    public void onLinkClicked() {
        // With nothing selected, this finishes at once with the current result. With a selection
        // but an unbound connection, nothing happens.
        List selectedAssets = this.getSelectedAssets();
        if(selectedAssets.size() > 0) {
            if(this.jobHelper.isBound()) {
                ArrayList relations = new ArrayList<>();
                Iterator relationRequest = selectedAssets.iterator();

                // Each selected asset becomes one relation: its reconciliation id, the asset type,
                // the linked-item tag, IMPACTS as the relationship and this record as the parent.
                // For example, 3 selected assets give 3 relations in a single request.
                while(relationRequest.hasNext()) {
                    AssetItemObject id = (AssetItemObject)relationRequest.next();
                    Relation updateRecord = new Relation();
                    updateRecord.setId(id.getReconciliationId());
                    updateRecord.setType(TicketType.ASSET);
                    updateRecord.setTag("linkeditem");
                    updateRecord.setRelationshipType(RelationshipType.IMPACTS);
                    updateRecord.setParentId(this.recordId);
                    relations.add(updateRecord);
                }

                // The parent Id is typed as a change whatever recordType holds.
                BulkupdateRelationsRequest request = new BulkupdateRelationsRequest(new Id[]{new Id(this.recordId, TicketType.CHANGE)}, (Relation[])relations.toArray(new Relation[relations.size()]));
                // The progress dialog is kept in the field, where getProgressDialog can reach it.
                this.progressDialog = ProgressDialog.show(this.getActivity(), this.getString(R.string.please_wait), this.getString(R.string.impact_analysis_relate));
                this.jobHelper.getProvider().bulkupdateRelations(request, new ImpactedCIStatusListener(this));
            }
        } else {
            this.finishWithResult();
        }

    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which, Parcelable data) {
        dialog.dismiss();
        switch(which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, so confirming finishes with the current
            // result; any other button only closes the dialog.
            case -1:
                this.finishWithResult();
            default:
        }
    }

    /**
     * The connection must already be bound, because the provider is fetched without a check. The
     * returned job handle is not stored.
     */
    public final void dismissJob() {
        ImpactJobRequest request = new ImpactJobRequest();
        request.setCommand("dismiss");
        this.jobHelper.getProvider().runImpactAnalysisJob(this.recordType, this.recordId, request, new ImpactedCIDismissJobListener(this));
    }

    public void finishWithResult() {
        // The intent carries no extras, so callers get only the result code.
        Intent result = new Intent();
        if(this.result == "dismiss") {
            this.getActivity().setResult(Activity.RESULT_OK, result);
        } else {
            this.getActivity().setResult(Activity.RESULT_CANCELED, result);
        }

        this.getActivity().finish();
    }

    public final void updateSelectionViews() {
        // With nothing to select, select-all stops taking clicks and its row is dimmed to 20%
        // opacity.
        if(this.totalCount == 0) {
            this.selectAllButton.setClickable(false);
            this.selectLayout.setAlpha(0.2F);
        } else {
            this.selectAllButton.setClickable(true);
            this.selectLayout.setAlpha(1.0F);
        }

        // The deselect row is shown only while at least one searched asset is selected; otherwise
        // it is removed from the layout.
        if(this.getSelectedAssets().size() > 0) {
            this.deselectAllButton.setVisibility(View.VISIBLE);
            this.deselectLayout.setVisibility(View.VISIBLE);
        } else {
            this.deselectAllButton.setVisibility(View.GONE);
            this.deselectLayout.setVisibility(View.GONE);
        }

        // Counters appear in parentheses; for example, a totalCount of 5 shows "(5)". The deselect
        // counter counts flagged searched assets rather than using selectedCount.
        this.selectCountView.setText(UiHelpers.newStringBuilder("(").append(Integer.toString(this.totalCount)).append(")").toString());
        this.deselectCountView.setText(UiHelpers.newStringBuilder("(").append(Integer.toString(this.getSelectedAssets().size())).append(")").toString());
        this.matchedCountView.setText(UiHelpers.newStringBuilder("(").append(Integer.toString(this.totalCount)).append(")").toString());
        // Makes onPrepareOptionsMenu run again, so the link item's count and enabled state follow
        // the change.
        this.getActivity().invalidateOptionsMenu();
    }

    /**
     * A section is added for each non-null list, even an empty one, with services first. Each
     * section's item adapter gets its own listener class.
     */
    public final void refreshAdapterSections() {
        ArrayList sections = new ArrayList<>();
        if(this.highestImpactedServices != null) {
            AssetItemAdapter assetItems = new AssetItemAdapter(this.getActivity(), this.highestImpactedServices, false);
            assetItems.itemListener = new ImpactedCISelectionListener(this);
            // The third Section argument is the key that onSectionChecked matches on.
            sections.add(new Section(this.getString(R.string.label_highest_impacted_services).toUpperCase(), assetItems, "highest_impacted_services"));
        }

        if(this.otherImpactedAssets != null) {
            AssetItemAdapter otherItems = new AssetItemAdapter(this.getActivity(), this.otherImpactedAssets, false);
            otherItems.itemListener = new ImpactedCIItemListener(this);
            sections.add(new Section(this.getString(R.string.label_other_impacted_assets).toUpperCase(), otherItems, "other_impacted_assets"));
        }

        // The new sections replace the old ones in one step before the list is told to redraw.
        this.adapter.sections = sections;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionChecked(Section section, Boolean checked) {
        // Checks on a section with any other key are ignored.
        if(section.subtitle.equals("highest_impacted_services")) {
            this.setSectionSelected(checked.booleanValue(), "highest_impacted_services");
        } else if(section.subtitle.equals("other_impacted_assets")) {
            this.setSectionSelected(checked.booleanValue(), "other_impacted_assets");
        }

    }

    @Override
    public void onSectionClick(Section section) {
    }

    public final void splitAssets(ArrayList<AssetItemObject> assets) {
        // New lists are made on each call, so earlier contents are dropped rather than merged.
        this.highestImpactedServices = new ArrayList<>();
        this.otherImpactedAssets = new ArrayList<>();
        Iterator iterator = assets.iterator();

        while(iterator.hasNext()) {
            AssetItemObject asset = (AssetItemObject)iterator.next();
            // Assets with no isService value go into neither list and are not counted. For
            // example, 2 services, 3 other assets and 1 asset without the flag give a totalCount
            // of 5.
            if(asset.getIsService() != null) {
                if(asset.getIsService().booleanValue()) {
                    this.highestImpactedServices.add(asset);
                } else {
                    this.otherImpactedAssets.add(asset);
                }
            }
        }

        this.totalCount = this.otherImpactedAssets.size() + this.highestImpactedServices.size();
    }

    public final void setAllSelected(boolean selected) {
        Iterator iterator = this.searchedAssets.iterator();

        while(iterator.hasNext()) {
            AssetItemObject searchedAsset = (AssetItemObject)iterator.next();
            // Writes the flag field directly on each searched asset; the two section lists are not
            // iterated here.
            searchedAsset.isSelected = selected;
        }

        this.adapter.notifyDataSetChanged();
    }

    public final void setSectionSelected(boolean selected, String section) {
        // Any key other than the services key selects or clears the other-assets list.
        if(section.equals("highest_impacted_services")) {
            Iterator servicesIterator = this.highestImpactedServices.iterator();

            while(servicesIterator.hasNext()) {
                AssetItemObject searchedAsset = (AssetItemObject)servicesIterator.next();
                searchedAsset.isSelected = selected;
            }
        } else {
            Iterator assetsIterator = this.otherImpactedAssets.iterator();

            while(assetsIterator.hasNext()) {
                AssetItemObject otherAsset = (AssetItemObject)assetsIterator.next();
                otherAsset.isSelected = selected;
            }
        }

        // The count is rebuilt from both lists rather than adjusted. For example, 2 selected
        // services and 1 selected other asset give 3, whichever section changed.
        int selectedCount1 = 0;
        Iterator countIterator = this.highestImpactedServices.iterator();

        AssetItemObject asset;
        while(countIterator.hasNext()) {
            asset = (AssetItemObject)countIterator.next();
            if(asset.isItemSelected()) {
                ++selectedCount1;
            }
        }

        countIterator = this.otherImpactedAssets.iterator();

        while(countIterator.hasNext()) {
            asset = (AssetItemObject)countIterator.next();
            if(asset.isItemSelected()) {
                ++selectedCount1;
            }
        }

        this.selectedCount = selectedCount1;
        this.updateSelectionViews();
        this.adapter.notifyDataSetChanged();
        this.getActivity().invalidateOptionsMenu();
    }

    public final void openAssetProfile(AssetItemObject asset) {
        Intent details = new Intent(this.getActivity(), AssetProfileActivity.class);
        details.putExtra("extraId", asset.getReconciliationId());
        // The type is always "asset", and the class id travels with the reconciliation id.
        details.putExtra("extraType", "asset");
        details.putExtra("classId", asset.getClassId());
        this.startActivity(details);
    }

}
