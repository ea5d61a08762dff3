/*
 * Makes a tap anywhere on a capability row act like a tap on its checkbox: it flips the box, then
 * lets the SelectionHelper record the change.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.zaldetra.myitsm.R;

public class RowClickListener implements View.OnClickListener {
    public final SelectionHelper owner;

    public RowClickListener(SelectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // retrieve CheckBox
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.selectionCheckBox);
        // toggle
        checkBox.setChecked(!checkBox.isChecked());
        // update selection
        SelectionHelper.onCheckChanged(owner, checkBox);
    }
}
