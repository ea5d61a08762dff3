/*
 * Relays the adapter's selection-change callbacks, both with and without a selection bundle, to
 * whatever object the fragment holds as its item-selected listener. A call is forwarded only when
 * that object implements the same selection interface; otherwise it is dropped silently.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.zaldetra.myitsm.fragments.AddRelatedItemsListFragment;

import app.adapters.TicketRelatedAdapter;

public class AddRelatedItemsCallbackForwarder implements TicketRelatedAdapter.SelectionListener {
    /**
     * AddRelatedItemsListFragment to invoke methods on.
     */
    public final AddRelatedItemsListFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f AddRelatedItemsListFragment to invoke methods on.
     */
    public AddRelatedItemsCallbackForwarder(AddRelatedItemsListFragment f) {
        fragment = f;
    }

    @Override
    public void onSelectionChanged() {
        // instanceof is false for null, so a missing listener also yields null here and the call
        // is skipped.
        TicketRelatedAdapter.SelectionListener listener = fragment.itemSelectedListener instanceof TicketRelatedAdapter.SelectionListener ? (TicketRelatedAdapter.SelectionListener) fragment.itemSelectedListener : null;
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onSelectionChanged(Bundle selection) {
        TicketRelatedAdapter.SelectionListener listener = fragment.itemSelectedListener instanceof TicketRelatedAdapter.SelectionListener ? (TicketRelatedAdapter.SelectionListener) fragment.itemSelectedListener : null;
        if (listener != null) {
            listener.onSelectionChanged(selection);
        }
    }
}
