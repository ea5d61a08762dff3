/*
 * Keeps the add-related-items screen in step with its relationship spinner. Each selection records
 * the position on the fragment and passes the selected RelationshipType to the list fragment.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

public class RelationshipSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AddRelatedItemsFragment fragment;

    public RelationshipSpinnerListener(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddRelatedItemsFragment.setSelectedRelationshipPosition(fragment, position);
        // Reads the item from the fragment's spinner rather than from parent. The cast requires
        // that spinner's adapter to hold RelationshipType items.
        AddRelatedItemsFragment.getListFragment(fragment).setRelationshipType((RelationshipType) AddRelatedItemsFragment
                .getRelationshipTypeSpinner(fragment).getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
