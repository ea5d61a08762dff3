/*
 * Removes one row from the phone details list. It deletes the entry at the position captured when
 * the row was bound, and reports the removed asset and the change to the fragment's listener if
 * one is set. It then redraws the adapter.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

public class RecorderRemoveClickListener implements View.OnClickListener {
    public final RecorderDetailsFragment.PhoneDetailsAdapter owner;
    public final int position;
    public final AssetItemObject asset;

    public RecorderRemoveClickListener(RecorderDetailsFragment.PhoneDetailsAdapter owner,
                                       int position, AssetItemObject asset) {
        this.owner = owner;
        this.position = position;
        this.asset = asset;
    }

    @Override
    public void onClick(View v) {
        // The removal is by index, so the captured position must still match the list. After an
        // earlier removal, later positions shift down by one.
        this.owner.fragment.items.remove(this.position);
        if (this.owner.fragment.listener != null) {
            this.owner.fragment.listener.onServiceRemoved(this.asset);
            this.owner.fragment.listener.onDetailsChanged();
        }
        // The adapter is notified after the listener callbacks, so the list redraws even when no
        // listener is set.
        this.owner.notifyDataSetChanged();
    }
}
