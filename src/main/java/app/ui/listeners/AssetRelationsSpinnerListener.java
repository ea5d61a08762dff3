/*
 * Reacts to the relationship-type spinner on the create-relation screen by storing the chosen
 * position and type in the fragment, relabelling the direction label and adjusting the parent
 * spinner. Position 0 is the prompt row, so it only restores the default label.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;

public class AssetRelationsSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final AssetRelationsCreateFragment fragment;
    private final ArrayAdapter adapter;

    public AssetRelationsSpinnerListener(AssetRelationsCreateFragment fragment, ArrayAdapter arrayAdapter) {
        this.fragment = fragment;
        adapter = arrayAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AssetRelationsCreateFragment.setSelectedTypePosition(fragment, position);
        // The options menu is rebuilt on every selection, position 0 included, so it can reflect
        // the newly stored position.
        fragment.getActivity().invalidateOptionsMenu();

        // The stored relationship type is not cleared here, so it keeps the value from any earlier
        // real selection.
        if (position == 0) {
            AssetRelationsCreateFragment.getDirectionLabel(fragment).setText(fragment.getString(R.string.linked_items_relationship_type));
            return;
        }

        QueryMenuItem type = (QueryMenuItem) adapter.getItem(position);
        if (type == null) {
            return;
        }
        AssetRelationsCreateFragment.setSelectedRelationshipType(fragment, type.getValue());
        AssetRelationsCreateFragment.getDirectionLabel(fragment).setText(type.getLabel());
        // A non-directional type moves the parent spinner to position 2 without touching its
        // enabled state or alpha. A directional type restores it to enabled, fully opaque and
        // position 0.
        if (!type.isDirection()) {
            AssetRelationsCreateFragment.getParentSpinner(fragment).setSelection(2);
        } else {
            AssetRelationsCreateFragment.getParentSpinner(fragment).setEnabled(true);
            AssetRelationsCreateFragment.getParentSpinner(fragment).setAlpha(1);
            AssetRelationsCreateFragment.getParentSpinner(fragment).setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
