/*
 * Adapts a list of Foundation objects for the selectable list, using each item's id as its label
 * and its name as the displayed text.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.Foundation;

import app.adapters.SelectableListAdapter2;

import java.util.List;

public class FoundationAdapter extends SelectableListAdapter2 {
    public FoundationAdapter(FoundationsListener listener, List items) {
        super(items);
    }

    @Override
    public String getLabel(int position) {
        return ((Foundation)this.items.get(position)).getId();
    }

    @Override
    public void bindItem(ItemHolder holder, Object item) {
        holder.nameView.setText(((Foundation)item).getName());
    }
}
