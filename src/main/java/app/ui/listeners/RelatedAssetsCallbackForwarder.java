/*
 * Relays selection events from the related-assets list to the fragment's result listener when one
 * is set. The event without arguments first tells the fragment's adapter that its data changed, so
 * the rows redraw. The bundle event is forwarded without touching the adapter.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.zaldetra.myitsm.fragments.AddRelatedAssetsListFragment;

import app.adapters.TicketRelatedAdapter;

/**
 * Forward events coming from the underlying list.
 */
public class RelatedAssetsCallbackForwarder implements TicketRelatedAdapter.SelectionListener {
    public final AddRelatedAssetsListFragment relatedAssetsFragment;

    public RelatedAssetsCallbackForwarder(AddRelatedAssetsListFragment fragment) {
        relatedAssetsFragment = fragment;
    }

    @Override
    public void onSelectionChanged() {
        relatedAssetsFragment.adapter.notifyDataSetChanged();
        if (relatedAssetsFragment.resultListener != null) {
            relatedAssetsFragment.resultListener.onSelectionChanged();
        }
    }

    @Override
    public void onSelectionChanged(Bundle data) {
        if (relatedAssetsFragment.resultListener != null) {
            relatedAssetsFragment.resultListener.onSelectionChanged(data);
        }
    }
}
