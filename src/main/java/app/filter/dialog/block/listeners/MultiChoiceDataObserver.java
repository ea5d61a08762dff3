/*
 * Observes a data set and, on each change, asks the MultiChoiceDialog to refresh its default
 * entries through the static refreshDefaults hook.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class MultiChoiceDataObserver extends DataSetObserver {

    public final MultiChoiceDialog dialog;

    public MultiChoiceDataObserver(MultiChoiceDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        MultiChoiceDialog.refreshDefaults(dialog);
    }
}
