/*
 * Row click handler that passes its item to the adapter's item listener as a plain item click;
 * without a listener the click does nothing.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class SectionItemSelectListener implements View.OnClickListener {
    public final FilterableTicketAdapter adapter;
    public final SectionItem item;

    public SectionItemSelectListener(FilterableTicketAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(item);
        }
    }
}
