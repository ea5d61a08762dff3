/*
 * Selectable list of Foundation items that shows each name and uses the item's id as the row
 * label; the listener argument is accepted but not stored.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.Foundation;

import app.adapters.SelectableListAdapter2;

import java.util.List;

public class FoundationListAdapter extends SelectableListAdapter2<Foundation> {

    public FoundationListAdapter(AddPeopleDataListener listener, List<Foundation> results) {
        super(results);
    }

    @Override
    public String getLabel(int position) {
        return items.get(position).getId();
    }

    @Override
    public void bindItem(ItemHolder holder, Foundation item) {
        holder.nameView.setText(item.getName());
    }
}
