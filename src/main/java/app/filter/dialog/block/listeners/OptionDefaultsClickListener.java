/*
 * Handles a click on one default entry of a MultiChoiceWithOptionDialog. Clicking the
 * EventType.ALL entry sets every default to the opposite of that entry's current state. Any other
 * entry flips only itself and its checkbox. No select-all label is touched here.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

import app.filter.base.ChoiceBlock.Criterion;

public class OptionDefaultsClickListener implements View.OnClickListener {

    public final MultiChoiceWithOptionDialog dialog;
    public final Criterion item;
    public final MultiChoiceWithOptionDialog.ItemViewHolder choice;

    public OptionDefaultsClickListener(MultiChoiceWithOptionDialog dialog, Criterion item, MultiChoiceWithOptionDialog.ItemViewHolder choice) {
        this.dialog = dialog;
        this.item = item;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        // if event type - checks ALL or uncheck All
        if (item.values.get(0) instanceof EventType && item.values.get(0).equals(EventType.ALL)) {
            // If ALL was checked, every default becomes unchecked, and if it was unchecked, every
            // default becomes checked.
            boolean checked = !item.checked;
            for (int i = 0; i < MultiChoiceWithOptionDialog.getFilterBlock(dialog).getDefaultsSize(); i++) {
                MultiChoiceWithOptionDialog.getFilterBlock(dialog).getDefaultAt(i).checked = checked;
                MultiChoiceWithOptionDialog.getFilterBlock(dialog).notifyChanged();
            }
            // This fires the block's mOnDefaultsChanged observable once, after all defaults have
            // been set.
            MultiChoiceWithOptionDialog.getFilterBlock(dialog).mOnDefaultsChanged.notifyChanged();
        } else {
            // The checkbox takes the state from before the toggle, so it matches the criterion
            // once toggle runs.
            choice.checkBox.setChecked(!item.checked);
            item.toggle();
        }
    }
}
