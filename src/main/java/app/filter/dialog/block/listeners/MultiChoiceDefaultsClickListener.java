/*
 * Handles a click on one default entry of a MultiChoiceDialog. Clicking the EventType.ALL entry
 * sets every default to the opposite of that entry's current state. Clicking any other entry flips
 * only that entry and its checkbox. Afterwards the select-all label, if present, shows
 * deselect-all when all defaults are checked and select-all otherwise.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

import app.filter.base.ChoiceBlock.Criterion;

public class MultiChoiceDefaultsClickListener implements View.OnClickListener {

    public final MultiChoiceDialog dialog;
    public final Criterion item;
    public final MultiChoiceDialog.ItemViewHolder choice;

    public MultiChoiceDefaultsClickListener(MultiChoiceDialog dialog, Criterion item, MultiChoiceDialog.ItemViewHolder choice) {
        this.dialog = dialog;
        this.item = item;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        // if event type - checks ALL or uncheck All
        if (item.values.get(0) instanceof EventType && item.values.get(0).equals(EventType.ALL)) {
            // The target state comes from the ALL entry alone. If ALL was checked, every default
            // becomes unchecked, whatever its own state was.
            boolean checked = !item.checked;
            for (int i = 0; i < MultiChoiceDialog.getFilterBlock(dialog).getDefaultsSize(); i++) {
                MultiChoiceDialog.getFilterBlock(dialog).getDefaultAt(i).checked = checked;
                // notifyChanged fires once per default inside the loop, while
                // notifyOnDefaultChanged fires once after the loop ends.
                MultiChoiceDialog.getFilterBlock(dialog).notifyChanged();
            }
            MultiChoiceDialog.getFilterBlock(dialog).notifyOnDefaultChanged();
        } else {
            // The checkbox is set from the state before the toggle, so the view and the criterion
            // end up in agreement.
            choice.checkBox.setChecked(!item.checked);
            item.toggle();
        }
        if (MultiChoiceDialog.getSelectAllView(dialog) != null) {
            if (MultiChoiceDialog.checkAllDefaultsSelected(dialog)) {
                MultiChoiceDialog.getSelectAllView(dialog).setText(R.string.deselect_all);
            } else {
                MultiChoiceDialog.getSelectAllView(dialog).setText(R.string.select_all);
            }
        }
    }
}
