package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

/**
 * Rebuilds the dialog's suggestions whenever the observed data set reports a change.
 */
public class OptionRefreshObserver extends DataSetObserver {

    public final MultiChoiceWithOptionDialog dialog;

    public OptionRefreshObserver(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        MultiChoiceWithOptionDialog.updateSuggestions(dialog);
    }
}
