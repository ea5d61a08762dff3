/*
 * Click handler bound to one details item; a click asks the owning adapter's fragment to remove
 * that item.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class RecorderDetailsClickListener implements View.OnClickListener {
    public final RecorderDetailsFragment.DetailsAdapter owner;
    public final DetailsItem item;

    public RecorderDetailsClickListener(RecorderDetailsFragment.DetailsAdapter owner, DetailsItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The item captured at construction is the one removed, whichever view was clicked.
        owner.fragment.removeItem(item);
    }
}
