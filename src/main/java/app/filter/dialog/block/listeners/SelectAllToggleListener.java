/*
 * Handles the select-all button of a MultiChoiceDialog, using the button's own label as its state.
 * A select-all label checks every default and switches the label to deselect-all. Any other label
 * unchecks every default and switches it back.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class SelectAllToggleListener implements View.OnClickListener {

    public final MultiChoiceDialog dialog;

    public SelectAllToggleListener(MultiChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The comparison is case-insensitive against the localized select_all string, so any other
        // text counts as the deselect case.
        if (this.dialog.getString(R.string.select_all).equalsIgnoreCase(
                MultiChoiceDialog.getSelectAllView(dialog).getText().toString())) {
            MultiChoiceDialog.getSelectAllView(dialog).setText(R.string.deselect_all);
            MultiChoiceDialog.setAllDefaultsChecked(dialog, true);
        } else {
            MultiChoiceDialog.getSelectAllView(dialog).setText(R.string.select_all);
            MultiChoiceDialog.setAllDefaultsChecked(dialog, false);
        }
    }
}
