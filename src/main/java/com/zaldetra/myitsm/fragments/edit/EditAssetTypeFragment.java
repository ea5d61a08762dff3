/*
 * Lets the user pick an asset type and subtype, then moves on to the profile editor.
 * onActivityCreated marks both labels as required, sorts the asset types from metadata with
 * LabelComparator and shows them in a spinner. An AssetSubTypeSelectionListener is attached to
 * type selections, and the subtype adapter is supplied from outside through
 * setAssetSubtypeAdapter. Next reads both selections and asks the host EditAssetProfileActivity to
 * show the profile fragment with them.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.fragments.AppBaseFragment;

import app.adapters.StatusSpinnerAdapter;
import app.asset.listeners.AssetSubTypeSelectionListener;
import app.asset.listeners.LabelComparator;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EditAssetTypeFragment extends AppBaseFragment {

  /**
   * Stays null when the host is some other activity, and Next then does nothing.
   */
  public EditAssetProfileActivity activity;

  public Spinner assetTypeSpinner;
  public Spinner assetSubtypeSpinner;
  public StatusSpinnerAdapter assetTypeAdapter;
  public StatusSpinnerAdapter assetSubtypeAdapter;
  /**
   * A raw Comparator built with this fragment, used only to order the asset types for the type
   * spinner.
   */
  public Comparator comparator = new LabelComparator(this);

  // Accessors used by the listener classes.
  public static StatusSpinnerAdapter getAssetTypeAdapter(EditAssetTypeFragment fragment) {
    return fragment.assetTypeAdapter;
  }

  public static StatusSpinnerAdapter getAssetSubtypeAdapter(EditAssetTypeFragment fragment) {
    return fragment.assetSubtypeAdapter;
  }

  public static Spinner getAssetSubtypeSpinner(EditAssetTypeFragment fragment) {
    return fragment.assetSubtypeSpinner;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (getActivity() instanceof EditAssetProfileActivity) {
      activity = (EditAssetProfileActivity) getActivity();
    }

    // The asterisk resource is appended to each label and the result is rendered as HTML, so any
    // markup in that resource takes effect.
    String asterisk = getResources().getString(R.string.red_asterisk);

    // Let's put that little red star next to Type here.
    String assetTypeText = getResources().getString(R.string.type) + asterisk;
    // getView must be non-null here; it is the layout inflated in onCreateView.
    TextView typeTextView = (TextView) getView().findViewById(R.id.assets_type_text);
    typeTextView.setText(Html.fromHtml(assetTypeText));

    String assetSubtypeText = getResources().getString(R.string.subtype) + asterisk;
    TextView subtypeTextView = (TextView) getView().findViewById(R.id.assets_subtype_text);
    subtypeTextView.setText(Html.fromHtml(assetSubtypeText));

    assetTypeSpinner = (Spinner) getView().findViewById(R.id.assets_type);
    assetSubtypeSpinner = (Spinner) getView().findViewById(R.id.assets_subtype);

    //pull asset type info from the ticket metadata
    ArrayList<TicketMetadataItem> assetTypes =
        MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes();
    // If the metadata has no asset types, no type adapter is made, and Next later returns early.
    if (assetTypes != null) {
      // The returned list is sorted in place before it backs the adapter.
      Collections.sort(assetTypes, comparator);
      assetTypeAdapter =
          new StatusSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item,
              assetTypes, assetTypeSpinner);
      assetTypeSpinner.setAdapter(assetTypeAdapter);

      // The first type in sorted order starts out selected.
      assetTypeSpinner.setSelection(0);
    }

    // The listener is attached even when no type adapter was set.
    assetTypeSpinner.setOnItemSelectedListener(new AssetSubTypeSelectionListener(this));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    getActivity().getMenuInflater().inflate(R.menu.activity_asset_edit_type, menu);
    MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex),
        null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.asset_profile_edit_type, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:
        // Home goes through onBackPressed, so the activity's own back handling applies.
        getActivity().onBackPressed();
        return true;

      case R.id.action_next:
        // Next is consumed but does nothing until the host activity, the type adapter and the
        // subtype adapter all exist.
        if (activity == null || assetTypeAdapter == null || assetSubtypeAdapter == null) return true;

        // The selected type's name is wrapped in double quotes before AssetType.fromRaw, so a name
        // Server becomes "Server" with its quotes; both spinners must hold TicketMetadataItem
        // entries for these casts.
        AssetType assetType = AssetType.fromRaw("\"" + ((TicketMetadataItem) assetTypeSpinner.getSelectedItem()).getName() + "\"");
        String assetSubType = ((TicketMetadataItem) assetSubtypeSpinner.getSelectedItem()).getName();
        Bundle typeResultBundle = EditAssetProfileActivity.createEditBundle(null, assetType, assetSubType, true);
        // The type and subtype go to the host inside a bundle built by createEditBundle.
        activity.showProfileFragment(typeResultBundle);
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public static StatusSpinnerAdapter setAssetSubtypeAdapter(EditAssetTypeFragment fragment,
      StatusSpinnerAdapter adapter) {
    fragment.assetSubtypeAdapter = adapter;
    return adapter;
  }

}
