/*
 * Forwards each click on a checkbox to its SelectionHelper, which then updates the selected names
 * from that box.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxClickListener implements View.OnClickListener {
    public final SelectionHelper owner;

    public CheckBoxClickListener(SelectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SelectionHelper.onCheckChanged(owner, (CheckBox) v);
    }
}
