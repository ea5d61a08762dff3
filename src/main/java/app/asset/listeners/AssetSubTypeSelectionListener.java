/*
 * Refills the asset subtype spinner whenever an asset type is chosen.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.adapters.StatusSpinnerAdapter;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.edit.EditAssetTypeFragment;

import java.util.ArrayList;
import java.util.Collections;

public class AssetSubTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final EditAssetTypeFragment fragment;

    public AssetSubTypeSelectionListener(EditAssetTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's asset type adapter, so that adapter must back the
        // spinner that fires this listener.
        TicketMetadataItem item = (TicketMetadataItem) EditAssetTypeFragment.getAssetTypeAdapter(fragment).getItem(position);
        ArrayList<TicketMetadataItem> subTypes = item.getSubType();
        // A type with no subtype list leaves the subtype spinner on its previous adapter.
        if (subTypes != null) {
            // Sorts the type's own list in place with the fragment's comparator, so the stored
            // item keeps the sorted order too.
            Collections.sort(subTypes, fragment.comparator);
            // A new adapter is built for each selection and stored on the fragment before it is
            // attached, so later lookups through the fragment see the current adapter.
            EditAssetTypeFragment.setAssetSubtypeAdapter(fragment, new StatusSpinnerAdapter(fragment.getActivity(), android.R.layout.simple_spinner_item, subTypes, EditAssetTypeFragment.getAssetSubtypeSpinner(fragment)));
            EditAssetTypeFragment.getAssetSubtypeSpinner(fragment).setAdapter(EditAssetTypeFragment.getAssetSubtypeAdapter(fragment));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
