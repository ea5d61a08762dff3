/*
 * Row click handler that forwards the item to the adapter's itemListener.onItemClick. It reads the
 * listener at click time and does nothing when it is null.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class SectionItemClickListener implements View.OnClickListener {

    public final OutageSectionAdapter adapter;
    public final SectionItem item;

    public SectionItemClickListener(OutageSectionAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(item);
        }
    }

}
