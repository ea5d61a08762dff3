/*
 * Makes the tapped sort order the only selected one: it clears every selection, marks the tapped
 * item and redraws the list.
 */
package app.dialog.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.dialogs.SortOrderFragment;

public class SortOrderItemClickListener implements AdapterView.OnItemClickListener {

    public final SortOrderFragment fragment;

    public SortOrderItemClickListener(SortOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first keeps at most one item selected. Without it, earlier choices would stay
        // marked.
        SortOrderFragment.clearSelections(fragment);
        SortOrderFragment.SortOrderItem item = (SortOrderFragment.SortOrderItem) SortOrderFragment
            .getAdapter(fragment)
            .getItem(position);
        item.selected = true;
        // Without this notification the list would keep showing the old selection state.
        SortOrderFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
