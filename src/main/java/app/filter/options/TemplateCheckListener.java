/*
 * Keeps at most one template checkbox checked across the rows and reports each change to the
 * adapter's itemListener.
 */
package app.filter.options;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaldetra.myitsm.data.model.OtherTemplate;

public class TemplateCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final TemplateAdapter adapter;
    public final CheckBox        checkBox;
    public final OtherTemplate   template;

    public TemplateCheckListener(TemplateAdapter adapter, CheckBox checkBox, OtherTemplate template) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.template = template;
    }

    /**
     * Example: box A is stored and the user checks B. A.setChecked(false) runs A's listener, which
     * clears selectedBox and reports A unchecked. Back here, B is stored and B is reported
     * checked.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(adapter.selectedBox != null){
            adapter.selectedBox.setChecked(false);
        }
        if(isChecked) {
            adapter.selectedBox = checkBox;
        } else {
            adapter.selectedBox = null;
        }
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemCheck(template, isChecked);
        }
    }
}
