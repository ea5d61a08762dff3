/*
 * Row click handler that forwards the clicked view and its item to the adapter's item listener,
 * cast to a resources-section listener; it does nothing when no listener is set.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

import app.ui.listeners.ResourcesSectionListener;

public class SectionItemClickListener2 implements View.OnClickListener {
    public final FilterableTicketAdapter adapter;
    public final SectionItem item;

    public SectionItemClickListener2(FilterableTicketAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            // An item carrying any relationship type is reported as coming from relations.
            boolean isFromRelations = item.getRelationshipType() != null;
            ((ResourcesSectionListener) adapter.itemListener).onSectionSelected(v, item, isFromRelations);
        }
    }
}
