/*
 * Reacts to a new item type chosen in the spinner of AddRelatedItemsFragment. Relationship types
 * are updated on every selection. The results list is refreshed and the stored position replaced
 * only when the chosen position differs from the stored one.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

public class AddRelatedItemsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AddRelatedItemsFragment fragment;

    public AddRelatedItemsSpinnerListener(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddRelatedItemsFragment.updateRelationshipTypes(fragment, AddRelatedItemsFragment.getSelectedItemTypePosition(fragment) != position);

        // The test must run before the new position is stored; storing first would make it always
        // false and skip the refresh.
        if (AddRelatedItemsFragment.getSelectedItemTypePosition(fragment) != position) {
            AddRelatedItemsFragment.refreshListFragment(fragment, true);
            AddRelatedItemsFragment.setSelectedItemTypePosition(fragment, position);
        }
        // Runs whether or not the position changed, so the menu is rebuilt on every selection.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
