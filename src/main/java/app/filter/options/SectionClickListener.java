/*
 * A click handler that forwards a tap on a section row to the KnowledgeListAdapter's itemListener
 * as onItemClick(item). The listener is read at click time, so replacing it affects rows already
 * bound, and a null listener makes the click a no-op.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class SectionClickListener implements View.OnClickListener {

    public final KnowledgeListAdapter adapter;
    public final SectionItem item;

    public SectionClickListener(KnowledgeListAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        SelectionListener<SectionItem> itemListener = adapter.itemListener;
        if (itemListener != null) {
            itemListener.onItemClick(item);
        }
    }
}
