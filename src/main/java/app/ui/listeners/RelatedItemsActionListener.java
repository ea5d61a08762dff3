/*
 * Connects the related-items adapter and list to AddRelatedItemsFragment. A selection that carries
 * extras opens the activity for the ticket type chosen in the spinner. A selection without extras,
 * or an item-selected callback, refreshes the selected-items text and the options menu.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;
import com.zaldetra.myitsm.fragments.BaseRelatedItemsListFragment;

import app.adapters.TicketRelatedAdapter;

public class RelatedItemsActionListener implements TicketRelatedAdapter.SelectionListener, BaseRelatedItemsListFragment.ItemSelectedListener {
    public final AddRelatedItemsFragment fragment;

    public RelatedItemsActionListener(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(Bundle extras) {
        TicketType item = (TicketType) AddRelatedItemsFragment.getItemTypeSpinner(fragment).getSelectedItem();
        // When the chosen ticket type yields no intent, the selection opens nothing.
        Intent intent = item.generateActivityIntent();
        if (intent != null) {
            intent.putExtras(extras);
            fragment.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSelectionChanged() {
        fragment.updateSelectedItemsText();
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemSelected(int count) {
        // Delegates to the method above, so both kinds of callback refresh the fragment the same
        // way.
        onSelectionChanged();
    }
}
