/*
 * Observes a data set and, on each change, refreshes the MultiChoiceDialog's suggestion views
 * through the static refreshSuggestions hook.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class MultiChoiceRefreshObserver extends DataSetObserver {

    public final MultiChoiceDialog dialog;

    public MultiChoiceRefreshObserver(MultiChoiceDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        MultiChoiceDialog.refreshSuggestions(dialog);
    }
}
