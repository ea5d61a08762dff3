/*
 * Removes one fixed details item through the adapter's owning fragment when clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class ItemClickListener implements View.OnClickListener {
    private final RecorderDetailsFragment.DetailsAdapter adapter;
    private final DetailsItem item;

    public ItemClickListener(RecorderDetailsFragment.DetailsAdapter adapter, DetailsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The item is captured at construction, so a recycled row needs a new listener for its new
        // item.
        adapter.fragment.removeItem(item);
    }
}
