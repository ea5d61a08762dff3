/*
 * Shows one customer's assets as a list and opens an asset's profile when its row is tapped. The
 * customer id comes from the arguments, and binding the DataServiceConnection leads to
 * onServiceBound. That method requests all assets for the customer through AssetsDataListener, but
 * only when no array is held yet. The loaded array is saved as parcelables and restored on
 * recreation, so the list can be shown again without a new request.
 */
package com.zaldetra.myitsm.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.ui.listeners.AssetsDataListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.text.UiHelpers;

import java.util.Arrays;
import java.util.List;


public class AssetsFragment extends BaseListFragment implements DataServiceConnection.BindingCallback
{
    public static final String TAG = AssetsFragment.class.getName();

    /**
     * Null until assets are loaded or restored; once it is non-null, onServiceBound makes no
     * request.
     */
    public AssetItemObject[] assets;

    public DataServiceConnection assetsPresenter;

    public String customerId;

    public InProgress<AssetResponse[]> assetsRequest;

    public final DataListener<AssetResponse[]> assetsListener = new AssetsDataListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createListView(inflater, container, savedInstanceState);

        // getArguments() must be non-null here.
        this.customerId = getArguments().getString("extraCustomer");
        this.assetsPresenter = new DataServiceConnection(getActivity(), this);

        // Binds each time the view is created; onDestroyView unbinds it.
        this.assetsPresenter.bind();

        if (savedInstanceState != null) {
            // getParcelableArray returns Parcelable[], which cannot be cast to AssetItemObject[]
            // as a whole, so each element is cast one by one.
            Parcelable[] data = savedInstanceState.getParcelableArray("savedListData");
            if (data != null) {
                this.assets = new AssetItemObject[data.length];
                for (int i = 0; i < data.length; i++) {
                    this.assets[i] = ((AssetItemObject) data[i]);
                }
            }
        }
        if (this.assets != null) {
            this.progressToggle.setState(ProgressShowToggle.State.CONTENT);
            setListAdapter(new AssetsAdapter(getActivity(), Arrays.asList(this.assets)));
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Only a bound connection has a provider to unsubscribe from.
        if (this.assetsPresenter.isBound()) {
            this.assetsPresenter.getProvider().unsubscribe(this.assetsRequest);
            this.assetsPresenter.unbind();
        }
    }

    @Override
    public void onListItemClick(ListView list, View content, int position, long id)
    {
        // Any exception while building or starting the intent is logged when logging is enabled
        // and otherwise ignored.
        try {
            AssetItemObject item = (AssetItemObject)list.getItemAtPosition(position);
            if (item != null) {
                String assetsType = item.getType();
                String itemId = item.getReconciliationId();
                String classId = item.getClassId();
                Bundle bundle = new Bundle();
                // The profile gets the reconciliation id, the fixed type "asset" and the class id,
                // with the asset type passed as a separate extra.
                bundle.putString("extraId", itemId);
                bundle.putString("extraType", "asset");
                bundle.putString("classId", classId);
                Intent profileIntent = new Intent(MyITSMApplication.instance, AssetProfileActivity.class);
                profileIntent.putExtras(bundle);
                profileIntent.putExtra("extraAssetType", assetsType);
                startActivity(profileIntent);
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, ex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // May store null when nothing was loaded; onCreateView checks for null when restoring.
        outState.putParcelableArray("savedListData", this.assets);
    }

    @Override
    public void onServiceBound()
    {
        if (this.assets == null)
            this.assetsRequest = this.assetsPresenter.getProvider().assetAll(this.assetsListener, new PersonRequest(this.customerId));
    }

    /**
     * Caches a row's four text views so recycled rows skip the findViewById lookups.
     */
    private static class AssetViewHolder
    {
        public TextView nameView;

        public TextView descriptionView;

        public TextView relationView;

        public TextView relationNameView;
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    public static class AssetsAdapter extends ArrayAdapter<AssetItemObject> {
        public AssetsAdapter(Context context, List<AssetItemObject> assets) {
            super(context, 0, assets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AssetsFragment.AssetViewHolder holder;
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.customer_profile_assets_item, parent, false);
                holder = new AssetsFragment.AssetViewHolder();
                holder.nameView = ((TextView)convertView.findViewById(R.id.assets_name));

                holder.descriptionView = ((TextView)convertView.findViewById(R.id.assets_name_description));
                holder.relationView = ((TextView)convertView.findViewById(R.id.assets_relation));
                holder.relationNameView = ((TextView)convertView.findViewById(R.id.assets_relation_name));

                convertView.setTag(holder);
            } else {
                holder = (AssetsFragment.AssetViewHolder)convertView.getTag();
            }

            AssetItemObject data = (AssetItemObject)getItem(position);
            if (data == null) {
                return convertView;
            }
            holder.nameView.setText(data.getName());

            String date = "";
            // The description is the asset type label, followed by ", " and the received date when
            // one exists.
            if (data.getReceivedDate() != null) {
                date = UiHelpers.newStringBuilder(", ").append(data.getReceivedDate()).toString();
            }
            String type = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType("asset").getAssetTypes(), data.getType());
            holder.descriptionView.setText(type + date);
            boolean hiddenRelation = false;
            // A null role hides both the role and the owner name views.
            if (data.getRole() != null) {
                holder.relationView.setText(data.getRole().getDisplayString());
            } else {
                hiddenRelation = true;
            }
            Person owner = data.getOwner();
            String lastName;
            // lastName holds the owner's first name and name the last name; null parts become "",
            // so the format gets the first name, then the last name.
            if ((!hiddenRelation) && (owner != null)) {
                lastName = owner.getFirstName();
                String name = owner.getLastName();

                if (name == null) {
                    name = "";
                }
                if (lastName == null) {
                    lastName = "";
                }
                holder.relationNameView.setText(getContext().getString(R.string.formatted_name, new Object[] { lastName, name }));
            }

            // Visibility is set both ways because rows are recycled and may carry an earlier
            // state.
            if (hiddenRelation) {
                holder.relationView.setVisibility(View.GONE);
                holder.relationNameView.setVisibility(View.GONE);
            } else {
                holder.relationView.setVisibility(View.VISIBLE);
                holder.relationNameView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Static access to the asset array, taking the fragment as an argument.
     */
    public static AssetItemObject[] getAssets(AssetsFragment fragment) { return fragment.assets; }
    public static void setAssets(AssetsFragment fragment, AssetItemObject[] value) { fragment.assets = value; }
}
