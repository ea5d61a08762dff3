/*
 * Observes a data set and, on each change, refreshes the MultiChoiceWithOptionDialog's default
 * entries through the static refreshDefaults hook.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

public class OptionDataObserver extends DataSetObserver {

    public final MultiChoiceWithOptionDialog dialog;

    public OptionDataObserver(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        MultiChoiceWithOptionDialog.refreshDefaults(dialog);
    }
}
