/*
 * Lets the user pick a new status and status reason for an asset, then either sends the change to
 * the server or hands the edited asset back to the hosting activity. onActivityCreated binds the
 * data service, reads the asset and two flags from the arguments, filters the status list from
 * asset metadata and fills the status spinner. The listener objects are built with this fragment
 * and reach its fields through the static accessors. On save, the saveStatus flag chooses between
 * an update request, whose response arrives through updateListener, and an immediate local result.
 * onDestroyView drops the pending update and unbinds the service.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.AssetProfileEditStatusActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AssetStatus;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.fragments.AppBaseFragment;

import app.adapters.ItemListAdapter;
import app.asset.listeners.AssetStatusSaveDataListener;
import app.asset.listeners.CompanyChangedListener;
import app.asset.listeners.StatusReasonSelectedListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditAssetStatusFragment extends AppBaseFragment {

  /**
   * Created and bound in onActivityCreated and released in onDestroyView; its provider issues the
   * update request.
   */
  public DataServiceConnection requestManager;
  public Spinner statusReasonSpinner;
  public Spinner statusSpinner;

  /**
   * Both listener fields are built with a reference to this fragment and read or change its state
   * through the static accessors below.
   */
  public final DataServiceConnection.BindingCallback requestListener =
      new CompanyChangedListener(this);
  public final DataListener<AssetUpdateResponse[]> updateListener =
      new AssetStatusSaveDataListener(this);
  /**
   * Held weakly so that this reference alone does not keep the activity reachable; it is set at
   * the end of onActivityCreated and used to return results.
   */
  public WeakReference<AssetProfileEditStatusActivity> activityRef;
  public AssetItemObject assetItem;
  /**
   * When true, Save sends an update request to the server; when false, the edited asset is
   * returned to the activity with no request.
   */
  public boolean saveStatus;
  /**
   * Together with an In Inventory status choice, this makes the update request also ask to remove
   * the asset from inventory.
   */
  public boolean inventoryOperation;
  public StatusAdapter statusAdapter;
  /**
   * Created empty in onActivityCreated and exposed to the listeners through getStatusReasons;
   * nothing in this class adds to it.
   */
  public ArrayList<TicketMetadataStatusReason> statusReasons;
  /**
   * A reason whose label and name are both the "select" prompt text; it is exposed to the
   * listeners through getPlaceholderReason.
   */
  public TicketMetadataStatusReason placeholderReason;
  /**
   * Stays null until a listener installs an adapter through setSelectedStatusReason or
   * setStatusReasonAdapter, and Save treats null as having no reason list.
   */
  public StatusReasonAdapter statusReasonAdapter;
  /**
   * Kept so onDestroyView can unsubscribe from an update that is still in flight.
   */
  public InProgress<AssetUpdateResponse[]> updateRequest;

  // Accessors used by the listener classes.
  public static AssetItemObject getAssetItem(EditAssetStatusFragment fragment) {
    return fragment.assetItem;
  }

  public static Spinner getStatusSpinner(EditAssetStatusFragment fragment) {
    return fragment.statusSpinner;
  }

  public static StatusAdapter getStatusAdapter(EditAssetStatusFragment fragment) {
    return fragment.statusAdapter;
  }

  public static ArrayList getStatusReasons(EditAssetStatusFragment fragment) {
    return fragment.statusReasons;
  }

  public static TicketMetadataStatusReason getPlaceholderReason(EditAssetStatusFragment fragment) {
    return fragment.placeholderReason;
  }

  public static Spinner getStatusReasonSpinner(EditAssetStatusFragment fragment) {
    return fragment.statusReasonSpinner;
  }

  /**
   * Returns the reason adapter itself, the same value as getStatusReasonAdapter.
   */
  public static StatusReasonAdapter getSelectedStatusReason(EditAssetStatusFragment fragment) {
    return fragment.statusReasonAdapter;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The connection is created even when there is no view, so onDestroyView always has a
    // connection to release once this method has run.
    requestManager = new DataServiceConnection(getActivity(), requestListener);
    requestManager.bind();

    // The arguments must exist and must hold the asset parcel under "asset"; a missing boolean
    // reads as false.
    assetItem = getArguments().getParcelable("asset");
    saveStatus = getArguments().getBoolean("saveStatus");
    inventoryOperation = getArguments().getBoolean("inventoryOperation");

    // Without a view, the spinners and adapters stay null, and Save then finds no selected status.
    if (getView() != null) {
      View view = getView();

      statusSpinner = (Spinner) view.findViewById(R.id.assets_status);
      statusReasonSpinner = (Spinner) view.findViewById(R.id.assets_status_reason);

      statusReasons = new ArrayList<>();

      placeholderReason = new TicketMetadataStatusReason();
      String placeholderText = getResources().getString(R.string.dialog_select_with_hyphen);
      placeholderReason.setLabel(placeholderText);
      placeholderReason.setName(placeholderText);

      TicketMetadata assetMetadata = MetadataRepository.getTicketMetadataByType("asset");

      // Copied into a new list so that the removal below changes only what this screen offers, not
      // the list held by the metadata.
      List<TicketMetadataItem> statuses = new ArrayList<>(assetMetadata.getStatuses());

      // Drop the "In Inventory" status when the asset's subtype is put into inventory.
      Iterator<TicketMetadataItem> iterator = assetMetadata.getAssetTypes().iterator();
      while (iterator.hasNext()) {
        TicketMetadataItem assetType = iterator.next();

        // The asset type is matched by name, then its subtype by name against the asset's class
        // id.
        if (assetType.getName().equals(assetItem.getAssetType())) {

            for (TicketMetadataItem subtypeField : assetType.getSubType()) {
                if (subtypeField.getName().equals(assetItem.getClassId())) {

                    // Only a subtype flagged as put into inventory loses the In Inventory option.
                    if (subtypeField.getIsPutIntoInventory()) {
                        int inventoryIndex = -1;
                        Iterator<TicketMetadataItem> statusIterator = statuses.iterator();
                        while (statusIterator.hasNext()) {
                            TicketMetadataItem status = statusIterator.next();
                            // The loop keeps the index of the last matching entry, taken through
                            // indexOf, and at most one entry is removed; for example, statuses A,
                            // In Inventory, B give index 1 and leave A, B.
                            if (status.getName() != null &&
                                    status.getName().equals(AssetStatus.IN_INVENTORY.getRaw())) {
                                inventoryIndex = statuses.indexOf(status);
                            }
                        }

                        if (inventoryIndex != -1) {
                            statuses.remove(inventoryIndex);
                        }

                    }
                }
            }
        }
      }

      statusAdapter = new StatusAdapter(getActivity(), statuses);
      statusSpinner.setAdapter(statusAdapter);
      // statusNames follows adapter order, so the index of the asset's current status value is its
      // spinner position; a value not in the list gives -1.
      statusSpinner.setSelection(
          statusAdapter.statusNames.indexOf(assetItem.getStatus().getValue()));
      statusSpinner.setOnItemSelectedListener(new StatusReasonSelectedListener(this));
    }

    // The host must be an AssetProfileEditStatusActivity, or this cast throws ClassCastException.
    activityRef = new WeakReference<>((AssetProfileEditStatusActivity) getActivity());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    getActivity().getMenuInflater().inflate(R.menu.view_save, menu);
    MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.asset_profile_edit_status, container, false);
  }

  @Override
  public void onDestroyView() {
    // requestManager is null only if onActivityCreated never ran.
    if (requestManager != null) {
      // The provider is reached through the connection, so the update is unsubscribed before the
      // connection is released.
      requestManager.getProvider().unsubscribe(updateRequest);
      requestManager.unbind();
    }

    super.onDestroyView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
      case R.id.action_cancel:
        getActivity().finish();
        return true;

      case R.id.action_save:
        if (saveStatus) {
          // The request identifies the asset by reconciliation id, class id, id and instance id,
          // in that order.
          AssetAllRequestBuilder builder =
              new AssetAllRequestBuilder(
                  assetItem.getReconciliationId(),
                  assetItem.getClassId(),
                  assetItem.getId(),
                  assetItem.getInstanceId());

          TicketMetadataItem selectedStatus = getSelectedSpinnerItem(statusSpinner, statusAdapter);
          String status = selectedStatus == null ? null : selectedStatus.getName();
          builder.setStatus(status);

          // With no reason adapter installed the reason is sent as an empty string; with one
          // installed but nothing selected, it is sent as null.
          if (statusReasonAdapter != null) {
            TicketMetadataStatusReason reason =
                getSelectedSpinnerItem(statusReasonSpinner, statusReasonAdapter);
            builder.setStatusReason(reason == null ? null : reason.getName());
          } else {
            builder.setStatusReason("");
          }

          // equalsIgnoreCase returns false for a null status, so an empty status selection never
          // asks for inventory removal.
          if (AssetStatus.IN_INVENTORY.getRaw().equalsIgnoreCase(status)
              && inventoryOperation) {
            builder.setRemoveFromInventory(true);
          }

          // The server's answer comes back through updateListener, not here.
          sendAssetUpdate(builder);
        } else {

          String status = null;
          TicketMetadataItem selectedStatus = getSelectedSpinnerItem(statusSpinner, statusAdapter);
          if (selectedStatus != null) status = selectedStatus.getName();

          // On the local path a fresh Status replaces the asset's status, and the reason is set
          // only when non-empty, so a missing or empty reason stays unset.
          Status newStatus = new Status();
          newStatus.setValue(status);

          // statusReasonAdapter may still be null here, and getSelectedSpinnerItem then returns
          // null.
          TicketMetadataStatusReason selectedReason = getSelectedSpinnerItem(statusReasonSpinner, statusReasonAdapter);
          String statusReason = selectedReason == null ? null : selectedReason.getName();

          if(!TextUtils.isEmpty(statusReason)) {
            newStatus.setReason(statusReason);
          }

          assetItem.setStatus(newStatus);
          activityRef.get().returnResult(assetItem, true);
        }
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public static StatusReasonAdapter setSelectedStatusReason(EditAssetStatusFragment fragment,
      StatusReasonAdapter adapter) {
    fragment.statusReasonAdapter = adapter;
    return adapter;
  }

  /**
   * The in-flight request is stored for onDestroyView; updateListener receives the response.
   */
  public void sendAssetUpdate(AssetAllRequestBuilder builder) {
    updateRequest = requestManager.getProvider()
        .updateAssetAll(updateListener, builder.createAssetAllRequest());
  }

  /**
   * Returns null when the spinner or adapter is missing, nothing is selected (position -1) or the
   * adapter is empty; otherwise, for example, position 2 in a three-item adapter gives the third
   * item.
   */
  public final <T> T getSelectedSpinnerItem(Spinner spinner, ArrayAdapter<T> adapter) {
    return spinner == null
        || adapter == null
        || spinner.getSelectedItemPosition() < 0
        || adapter.getCount() <= 0
        ? null : adapter.getItem(spinner.getSelectedItemPosition());
  }

  /**
   * Passes an asset from a listener to the activity, with the same true flag as the local save
   * path; notifyActivityAsset calls through to it.
   */
  public static void deliverResult(EditAssetStatusFragment fragment, AssetItemObject object) {
    fragment.activityRef.get().returnResult(object, true);
  }

  /**
   * Spinner adapter over status metadata; statusNames holds each item's name in the same order, so
   * a status name can be turned into a spinner position.
   */
  public static class StatusAdapter extends ItemListAdapter<TicketMetadataItem> {
    public final List<String> statusNames;


    public StatusAdapter(Context ctx, List<TicketMetadataItem> objects) {
      super(ctx, 0, objects);
      statusNames = new ArrayList<>();

      for (FieldLabel item : objects) {
        statusNames.add(item.getName());
      }
    }

    @Override
    public void bindViewHolder(ItemTextHolder holder, int position) {
      TicketMetadataItem item = getItem(position);
      if (item != null) {
        holder.label.setText(item.getLabel());
      }
      // The colour is set even when the item is null, so every row is drawn in black.
      holder.label.setTextColor(Color.BLACK);
    }
  }

  /**
   * Mirrors StatusAdapter for reasons, with reasonNames parallel to the items.
   */
  public static class StatusReasonAdapter extends ItemListAdapter<TicketMetadataStatusReason> {
    public final List<String> reasonNames;

    public StatusReasonAdapter(
        Context ctx, List<TicketMetadataStatusReason> objects) {
      super(ctx, 0, objects);
      reasonNames = new ArrayList<>();

      for (TicketMetadataStatusReason item : objects) {
        reasonNames.add(item.getName());
      }
    }

    @Override
    public void bindViewHolder(ItemTextHolder holder, int position) {
      TicketMetadataStatusReason item = getItem(position);
      if (item != null) {
        holder.label.setText(item.getLabel());
      }
      holder.label.setTextColor(Color.BLACK);
    }
  }

    /**
     * These three are aliases with the same effect as getSelectedStatusReason, deliverResult and
     * setSelectedStatusReason.
     */
    public static StatusReasonAdapter getStatusReasonAdapter(EditAssetStatusFragment fragment) { return fragment.statusReasonAdapter; }
    public static void notifyActivityAsset(EditAssetStatusFragment fragment, AssetItemObject object) { deliverResult(fragment, object); }
    public static void setStatusReasonAdapter(EditAssetStatusFragment fragment, StatusReasonAdapter value) { fragment.statusReasonAdapter = value; }
}
