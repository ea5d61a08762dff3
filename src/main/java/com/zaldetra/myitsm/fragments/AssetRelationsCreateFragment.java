/*
 * Lets the user choose a relationship type and a parent direction for a set of linked assets
 * against a source asset. It then either sends the new relations to the data service (action 0) or
 * returns them to the calling activity as a result (action 1). The arguments supply the linked
 * items, the source asset, existing relations grouped by label, the action and a selection count.
 * Binding the DataServiceConnection calls onServiceBound, which requests the relationship types
 * that fill the type spinner. buildRelations turns the current spinner choices into AssetRelation
 * objects for both paths.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.google.gson.JsonObject;

import app.callbacks.BundleCallback;
import app.ui.listeners.AssetRelationsListener;
import app.ui.listeners.AssetRelationsSpinnerListener;
import app.ui.listeners.AssetRelationsTypeListener;
import app.ui.listeners.QueryMenuListener;
import app.ui.listeners.RobotoSpinnerAdapter;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.Map;

public class AssetRelationsCreateFragment extends AppBaseFragment implements DataServiceConnection.BindingCallback, BundleCallback
{
    public TextView					directionLabel;

    public LinearLayout				leftArrowLayout;

    public LinearLayout				rightArrowLayout;

    public ArrayList<AssetItemObject>	linkedItems;

    public QueryMenuItem[]			relationshipTypes;

    /**
     * Stays -1 until a type is chosen; position 0 is a hidden placeholder row, so only values
     * above 0 count as a real choice.
     */
    public int						selectedTypePosition	= Spinner.INVALID_POSITION;

    public Spinner					relationshipSpinner;

    public Spinner					parentSpinner;

    public AssetItemObject			sourceAsset;

    /**
     * 0 submits relations through the provider and drives the options menu; 1 returns them to the
     * caller through setResult; any other value leaves menu clicks to the superclass.
     */
    public int							action					= 0;

    /**
     * Shown on the source square only when no source asset was passed in.
     */
    public int							selectionCount;

    public String						selectedRelationshipType;

    /**
     * Existing relations keyed by direction label text; buildRelations uses it to leave out items
     * that are already related.
     */
    public Map<String, ArrayList<AssetRelation>> relationsByType;

    public DataServiceConnection		presenter;

    /**
     * Index in the parent spinner (0 this asset, 1 selected asset, 2 not applicable); stays 0
     * unless a saved state restores it.
     */
    public int							parentPosition;

    /**
     * Kept so onServiceBound can unsubscribe it before issuing a new type request.
     */
    public InProgress<QueryMenuItem[]>	relationshipTypesRequest;

    public ProgressDialog				progressDialog;

    public final DataListener<QueryMenuItem[]>	relationshipTypesListener	= new QueryMenuListener(this);

    /**
     * Kept so onDestroy can unsubscribe the pending link call.
     */
    public InProgress<StatusInfoResponse>		linkRequest;

    public Handler						handler	= new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The retained instance keeps relationshipTypes across configuration changes, so
        // setupRelationshipSpinner can reuse them instead of binding again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only action 0 gets this menu; the link item starts hidden and onPrepareOptionsMenu shows
        // it once a real type is chosen.
        if (this.action == 0) {
            inflater.inflate(R.menu.fragment_add_related_items, menu);
            MenuItem link = menu.findItem(R.id.action_link);
            link.setVisible(false);
        }

        MenuIconHelper.tintMenuIcons(menu,
                Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_asset_relations_create, null);
        this.presenter = new DataServiceConnection(getActivity(), this);

        if (getArguments() != null) {
            this.linkedItems = getArguments().getParcelableArrayList("linked items result");
            this.sourceAsset = ((AssetItemObject)getArguments().getSerializable("extraAsset"));
            this.relationsByType = ((Map)getArguments().getSerializable("extraData"));
            this.action = getArguments().getInt("extraAction", 0);
            this.selectionCount = getArguments().getInt("selection_count", 0);
        }

        // An empty list keeps the size() calls and loops below working when no items were passed.
        if (this.linkedItems == null) {
            this.linkedItems = new ArrayList();
        }

        this.relationshipSpinner = ((Spinner)v.findViewById(R.id.relationship_type_title));
        TextView selectedItemsCount = (TextView)v.findViewById(R.id.linkedItems_selected_count);
        this.parentSpinner = ((Spinner)v.findViewById(R.id.select_parent));
        selectedItemsCount.setText(getString(R.string.linked_items_selected_count, new Object[] {
            Integer.valueOf(this.linkedItems.size()) }));
        this.directionLabel = ((TextView)v.findViewById(R.id.direction_assetSquare_label));
        TextView targetAssetSquare = (TextView)v.findViewById(R.id.target_assetSquare_label);
        TextView sourceAssetSquare = (TextView)v.findViewById(R.id.source_assetSquare_label);

        targetAssetSquare.setText(getString(R.string.linked_items_selected_count, new Object[] { Integer.valueOf(this.linkedItems.size()) }));

        // With no source asset, the source square shows the selection count instead of a name.
        if (this.sourceAsset != null)
            sourceAssetSquare.setText(this.sourceAsset.getName());
        else {
            sourceAssetSquare.setText(getString(R.string.linked_items_selected_count,
                    new Object[] { Integer.valueOf(this.selectionCount) }));
        }
        this.rightArrowLayout = ((LinearLayout)v.findViewById(R.id.rightArrowLayout));
        this.leftArrowLayout = ((LinearLayout)v.findViewById(R.id.leftArrowLayout));
        // On recreation, the positions are restored and no bind happens here; otherwise action 0
        // binds to fetch relationship types.
        if (savedInstanceState != null) {
            this.selectedTypePosition = savedInstanceState.getInt("assetRelationsCreateFragment.saved.relationship.type");
            this.parentPosition = savedInstanceState.getInt("assetRelationsCreateFragment.saved.parent");
        }
        else if (this.action == 0) {
            this.presenter.bind();
        }
        setHasOptionsMenu(true);
        // Binds again when relationshipTypes is still null, which also covers action 1 on first
        // creation.
        setupRelationshipSpinner();
        this.parentSpinner.setAdapter(new RobotoSpinnerAdapter(this, getActivity(), R.layout.roboto_spinner_item,
                new String[] { getString(R.string.label_this_asset), getString(R.string.label_selected_asset),
                        getString(R.string.label_not_applicable) }));
        // Skipped only when the saved position was Spinner.INVALID_POSITION (-1).
        if (this.parentPosition != -1) {
            this.parentSpinner.setSelection(this.parentPosition);
        }
        this.parentSpinner.setOnItemSelectedListener(new AssetRelationsTypeListener(this));

        return v;
    }

    @Override
    public void onDestroy()
    {
        // Needs a bound provider; only the link request is released here.
        if ((this.presenter != null) && (this.presenter.isBound())) {
            this.presenter.getProvider().unsubscribe(this.linkRequest);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Drops the delayed finish posted by submitLink, so it cannot run once the fragment is
        // detached.
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (this.action == 0) {
            if (item.getItemId() == R.id.action_link) {
                submitLink();
                return true;
            }if ((item.getItemId() == R.id.action_cancel) || (item.getItemId() == android.R.id.home)) {
                getActivity().finish();
                return true;
            }
        } else if (this.action == 1) {
            if (item.getItemId() == R.id.action_link) {
                Intent resultIntent = new Intent();
                Bundle extras = new Bundle();
                extras.putSerializable("extraData", buildRelations());
                extras.putString("extraReconId", this.sourceAsset.getReconciliationId());
                extras.putString("extraType", TicketType.ASSET.getRaw());
                resultIntent.putExtras(extras);

                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
                return true;
            }if ((item.getItemId() == R.id.action_cancel) || (item.getItemId() == android.R.id.home)) {
                // 0 is the value of Activity.RESULT_CANCELED.
                int code = 0;
                getActivity().setResult(code);
                getActivity().finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        if (this.action == 0) {
            MenuItem link = menu.findItem(R.id.action_link);
            // Both -1 (nothing chosen) and 0 (placeholder row) keep the link action hidden.
            boolean isVisible = this.selectedTypePosition > 0;
            link.setVisible(isVisible);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Read back into selectedTypePosition and parentPosition by onCreateView.
        outState.putInt("assetRelationsCreateFragment.saved.relationship.type",
                this.relationshipSpinner.getSelectedItemPosition());
        outState.putInt("assetRelationsCreateFragment.saved.parent", this.parentSpinner.getSelectedItemPosition());
    }

    public void submitLink()
    {
        // Closes any dialog still showing, such as the one from the type request, before opening a
        // new one.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        // The count is taken before buildRelations, which removes already-related items from
        // linkedItems, so the listener and the warning report the original number. Example: 3
        // items, 1 already related, gives count 3 and 2 relations.
        int count = this.linkedItems.size();
        ArrayList<AssetRelation> relations = buildRelations();
        if ((relations != null) && (!relations.isEmpty())) {
            this.progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
            // The request is kept for onDestroy, and AssetRelationsListener receives both the
            // original count and the relations that were sent.
            this.linkRequest = this.presenter.getProvider().addAssetRelations(relations, this.sourceAsset.getReconciliationId(),
                    TicketType.ASSET)
                    .executeAsync(new AssetRelationsListener(this, count, relations));
        } else {
            // When nothing is left to add, a warning is shown and the activity closes after 1500
            // ms through the handler.
            MessageToaster.showWarning(getActivity(),
                    getString(R.string.asset_relation_failure_message, new Object[] { String.valueOf(count) }));
            this.handler.postDelayed(getActivity()::finish, 1500L);
        }
    }

    /**
     * Builds one relation per remaining linked item. It also changes linkedItems itself, and both
     * submitLink and the action 1 result path depend on that.
     */
    public ArrayList<AssetRelation> buildRelations() {
        ArrayList<AssetRelation> relations = new ArrayList();

        // Drop linked items that already have a relation under the current direction label
        ArrayList<AssetRelation> getRelations = this.relationsByType.get(this.directionLabel.getText());
        // A missing or empty entry for the label means no item is dropped.
        if ((getRelations != null) && (!getRelations.isEmpty())){
            for (int i = 0; i < getRelations.size(); i++) {
                for (int j = 0; j < this.linkedItems.size(); j++) {
                    // Items are matched to existing relations by instance id only.
                    if (getRelations.get(i).getRealObject().getInstanceId().equals(this.linkedItems.get(j).getInstanceId())) {
                        this.linkedItems.remove(j);
                    }
                }
            }
        }
        for (AssetItemObject item : this.linkedItems) {
            AssetRelation relation = new AssetRelation();
            relation.setType(TicketType.ASSET);
            relation.setRelationshipType(this.selectedRelationshipType);
            relation.setTag("linkeditem");

            // Parent position 1 (selected asset) under action 0 makes the source the child and the
            // linked item its parent. Positions 0 and 2 make the item the child of the source.
            // Action 1 sets only the item's id and no parent id; the caller receives the source's
            // reconciliation id separately.
            if (this.parentSpinner.getSelectedItemPosition() == 1) {
                if (this.action == 0) {
                    relation.setId(this.sourceAsset.getInstanceId());
                    relation.setParentId(item.getInstanceId());
                } else {
                    relation.setId(item.getInstanceId());
                }
            }
            else if (this.action == 0) {
                relation.setId(item.getInstanceId());
                relation.setParentId(this.sourceAsset.getInstanceId());
            } else {
                relation.setId(item.getInstanceId());
            }
            relations.add(relation);
        }
        return relations;
    }

    public boolean hasParentSelection() {
        // True for positions 1 and 2, and also for -1 when nothing is selected.
        return this.parentSpinner.getSelectedItemPosition() != 0;
    }

    /**
     * Returns "" for an empty list, the shared class id when every item has the same one, and the
     * fixed base class id as soon as any item differs. Example: classes A, A, B give the base id;
     * A, A give A.
     */
    public String getCommonClassId() {
        String classId = "";
        if (this.linkedItems.isEmpty()) {
            return classId;
        }
        classId = this.linkedItems.get(0).getClassId();
        // Starting at index 0 compares the first item with itself, which always matches.
        for (int i = 0; i < this.linkedItems.size(); i++) {
            if (!classId.equals(this.linkedItems.get(i).getClassId())) {
                classId = "BMC_ASSETBASE";
                return classId;
            }
        }
        return classId;
    }

    public boolean hasSelectedRelationshipType() {
        return this.selectedTypePosition > 0;
    }

    /**
     * With no types loaded yet, it binds so that onServiceBound fetches them; once types are set,
     * calling it again rebuilds the adapter and restores the chosen position.
     */
    public final void setupRelationshipSpinner() {
        if (this.relationshipTypes == null) {
            this.presenter.bind();
        } else {
            QueryMenuAdapter adapter = new QueryMenuAdapter(getActivity(), this.relationshipTypes);
            this.relationshipSpinner.setAdapter(adapter);
            if (this.selectedTypePosition != -1) {
                this.relationshipSpinner.setSelection(this.selectedTypePosition);
            } else {
                this.relationshipSpinner.setSelection(-1);
            }
            this.relationshipSpinner.setOnItemSelectedListener(new AssetRelationsSpinnerListener(this, adapter));
        }
    }

    /**
     * Keeps every type whose cardinality is anything other than "1-1"; filterRelationshipTypes
     * exposes it to outside callers.
     */
    public final ArrayList<QueryMenuItem> filterNonOneToOne(ArrayList<QueryMenuItem> allTypes)
    {
        ArrayList all11type = new ArrayList();
        for (int i = 0; i < allTypes.size(); i++) {
            if (!allTypes.get(i).getCardinality().equals("1-1")) {
                all11type.add(allTypes.get(i));
            }
        }
        return all11type;
    }

    @Override
    public void onServiceBound()
    {
        // Binding can happen both in onCreateView and in setupRelationshipSpinner, so any earlier
        // type request is released before a new one starts.
        this.presenter.getProvider().unsubscribe(this.relationshipTypesRequest);
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
        JsonObject reqData = new JsonObject();
        // classId1 is sent only when a source asset exists; classId2 is always the common class of
        // the linked items.
        if (this.sourceAsset != null) {
            reqData.addProperty("classId1", this.sourceAsset.getClassId());
        }
        reqData.addProperty("classId2", getCommonClassId());
        this.relationshipTypesRequest = this.presenter.getProvider().getRelationshipTypes(reqData, this.relationshipTypesListener);
    }

    /**
     * No bundle results are handled here.
     */
    @Override
    public void onResult(String requestId, Bundle result)
    {
    }

    /**
     * Spinner adapter that shows each QueryMenuItem by its label and treats position 0 as a
     * placeholder.
     */
    private static class QueryMenuAdapter extends ArrayAdapter<QueryMenuItem>
    {
        public QueryMenuAdapter(Context context, QueryMenuItem[] queries)
        {
            super(context, R.layout.simple_spinner_item, queries);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView textView;
            // The first entry is hidden from the drop-down list
            if (position == 0) {
                textView = new TextView(getContext());
                textView.setHeight(0);
                textView.setVisibility(View.GONE);
            } else {
                // Passing null instead of convertView keeps the zero-height hidden view from
                // position 0 from being reused for a visible row.
                textView = (TextView)super.getDropDownView(position, null, parent);
                QueryMenuItem item = (QueryMenuItem)getItem(position);
                textView.setText(item.getLabel());
            }

            parent.setVerticalScrollBarEnabled(false);
            return textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row; a null item leaves the text the recycled view already had.
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
            }
            TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
            QueryMenuItem item = (QueryMenuItem)getItem(position);
            if (item != null) {
                textView.setText(item.getLabel());
            }
            return convertView;
        }
    }

    /**
     * Static accessors let outside helpers read and change the fragment's views and state by
     * passing the fragment in; refreshRelationshipSpinner rebuilds the spinner after new types are
     * set.
     */
    public static TextView getDirectionLabel(AssetRelationsCreateFragment fragment) { return fragment.directionLabel; }
    public static Handler getHandler(AssetRelationsCreateFragment fragment) { return fragment.handler; }
    public static LinearLayout getLeftArrowLayout(AssetRelationsCreateFragment fragment) { return fragment.leftArrowLayout; }
    public static Spinner getParentSpinner(AssetRelationsCreateFragment fragment) { return fragment.parentSpinner; }
    public static ProgressDialog getProgressDialog(AssetRelationsCreateFragment fragment) { return fragment.progressDialog; }
    public static Spinner getRelationshipSpinner(AssetRelationsCreateFragment fragment) { return fragment.relationshipSpinner; }
    public static LinearLayout getRightArrowLayout(AssetRelationsCreateFragment fragment) { return fragment.rightArrowLayout; }
    public static void refreshRelationshipSpinner(AssetRelationsCreateFragment fragment) { fragment.setupRelationshipSpinner(); }
    public static void setRelationshipTypes(AssetRelationsCreateFragment fragment, QueryMenuItem[] value) { fragment.relationshipTypes = value; }
    public static void setSelectedRelationshipType(AssetRelationsCreateFragment fragment, String value) { fragment.selectedRelationshipType = value; }
    public static void setSelectedTypePosition(AssetRelationsCreateFragment fragment, int value) { fragment.selectedTypePosition = value; }

    public static ArrayList<QueryMenuItem> filterRelationshipTypes(AssetRelationsCreateFragment fragment, ArrayList<QueryMenuItem> allTypes) { return fragment.filterNonOneToOne(allTypes); }
}
