/*
 * Reports a tap on a section row's circle to the adapter's itemListener as onItemCheck, passing
 * true when the item already has a relationship type.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class SectionItemCircleClickListener implements View.OnClickListener {

    public final SectionItemAdapter adapter;
    public final SectionItem selection;

    public SectionItemCircleClickListener(SectionItemAdapter adapter, SectionItem sectionItem) {
        this.adapter = adapter;
        this.selection = sectionItem;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            // A pinned or duplicate-of item passes true, and a regular item passes false.
            boolean removeCircle = selection.getRelationshipType() != null;
            adapter.itemListener.onItemCheck(selection, removeCircle);
        }
    }
}
