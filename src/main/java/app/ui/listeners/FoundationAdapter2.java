/*
 * Selectable list adapter over Foundation objects. Each row shows the foundation's name while
 * getLabel returns its id, and only the existing selections reach the superclass.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.Foundation;

import app.adapters.SelectableListAdapter2;

import java.util.List;

public class FoundationAdapter2 extends SelectableListAdapter2<Object> {

    public FoundationAdapter2(FoundationsLoadListener listener, List existingSelections) {
        super(existingSelections);
    }

    @Override
    public String getLabel(int position) {
        // Items must be Foundation instances, or the cast throws.
        return ((Foundation) items.get(position)).getId();
    }

    @Override
    public void bindItem(ItemHolder holder, Object object) {
        Foundation foundation = (Foundation) object;
        holder.nameView.setText(foundation.getName());
    }
}
