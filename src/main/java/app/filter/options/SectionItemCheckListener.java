/*
 * Checkbox click handler that reports an item's new checked state to the adapter's itemListener,
 * or does nothing when it is null. It must be attached to a CheckBox, because the view is cast to
 * one.
 */
package app.filter.options;

import android.view.View;
import android.widget.CheckBox;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class SectionItemCheckListener implements View.OnClickListener {

    public final OutageSectionAdapter adapter;
    public final SectionItem item;

    public SectionItemCheckListener(OutageSectionAdapter adapter, SectionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemCheck(item, ((CheckBox)view).isChecked());
        }
    }

}
