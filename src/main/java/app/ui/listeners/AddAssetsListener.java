/*
 * Bridges selection events from the related-ticket adapter to the add-related-assets fragment. One
 * callback opens the asset screen with the given extras, and the other refreshes the fragment's
 * selected-items text and rebuilds the options menu.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;

import app.adapters.TicketRelatedAdapter;

public class AddAssetsListener implements TicketRelatedAdapter.SelectionListener {
    public final AddRelatedAssetsFragment fragment;

    public AddAssetsListener(final AddRelatedAssetsFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onSelectionChanged(Bundle ticketExtras) {
        final Intent intent = TicketType.ASSET.generateActivityIntent();
        // A null intent from the asset ticket type means nothing is launched.
        if (intent != null) {
            intent.putExtras(ticketExtras);
            fragment.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSelectionChanged() {
        fragment.updateSelectedText();
        fragment.getActivity().invalidateOptionsMenu();
    }
}
