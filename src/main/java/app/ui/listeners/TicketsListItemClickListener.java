/*
 * Forwards item clicks unchanged to the tickets list fragment's own onItemClick.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.TicketsListFragment;

public class TicketsListItemClickListener implements AdapterView.OnItemClickListener {
    public final TicketsListFragment fragment;

    public TicketsListItemClickListener(TicketsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        this.fragment.onItemClick(parent, view, position, id);
    }
}
