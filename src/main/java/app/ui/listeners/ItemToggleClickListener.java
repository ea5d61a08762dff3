/*
 * Toggles one details item's flag and clears the flag on every other item, so at most one item
 * stays flagged.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;


public class ItemToggleClickListener implements View.OnClickListener {
    private final RecorderDetailsFragment.DetailsAdapter adapter;
    private final DetailsItem item;

    public ItemToggleClickListener(RecorderDetailsFragment.DetailsAdapter adapter, DetailsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        for (DetailsItem i : adapter.fragment.items) {
            // Items are matched with equals, so an item equal to the target keeps its flag.
            if (!i.equals(item)) {
                i.setFlagged(false);
            }
        }
        item.setFlagged(!item.isFlagged());
        // Refreshes the views so every row's flag state is redrawn.
        adapter.notifyDataSetChanged();
    }
}
