/*
 * Records the owner relationship type chosen in a spinner on EditAssetProfileFragment. The item is
 * taken at the selected position from the fragment's relationship type adapter, not from the
 * AdapterView passed in.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EditAssetProfileFragment fragment;

    public ItemSelectedListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterOne, View view, int position, long id) {
        EditAssetProfileFragment.setOwnerRelationshipType(fragment, EditAssetProfileFragment.getRelationshipTypeAdapter(fragment)
                    .getItem(position));
    }

    /**
     * Losing the selection leaves the last recorded relationship type unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterOne) {

    }

}
