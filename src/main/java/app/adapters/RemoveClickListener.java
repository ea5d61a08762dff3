/*
 * Removes one fixed SectionItem from its adapter's list when the bound view is tapped, then
 * notifies the adapter so the list redraws without that item.
 */
package app.adapters;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class RemoveClickListener implements View.OnClickListener {

    public final SectionItem item;
    public final SectionItemAdapter adapter;

    public RemoveClickListener(SectionItemAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // ArrayList.remove(Object) removes only the first entry equal to the held item.
        SectionItemAdapter.getItems(adapter).remove(item);
        adapter.notifyDataSetChanged();
    }
}
